// Stand-in for Minecraft's NearestAttackableTargetGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.Comparator;
import java.util.EnumSet;
import java.util.function.Predicate;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;

/** Picks the nearest living entity of a class within follow range that passes the checks. */
public class NearestAttackableTargetGoal<T extends LivingEntity> extends TargetGoal {
    protected final Class<T> targetType;
    protected final int randomInterval;
    @Nullable protected LivingEntity target;
    @Nullable private final Predicate<LivingEntity> selector;

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, boolean mustSee) { this(mob, type, 10, mustSee, false, null); }

    public NearestAttackableTargetGoal(Mob mob, Class<T> type, int randomInterval, boolean mustSee, boolean mustReach,
                                       @Nullable Predicate<LivingEntity> selector) {
        super(mob, mustSee, mustReach);
        this.targetType = type;
        this.randomInterval = randomInterval;
        this.selector = selector;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (randomInterval > 0 && mob.m_217043_().m_188503_(randomInterval) != 0) return false;
        findTarget();
        return target != null;
    }

    protected AABB getTargetSearchArea(double range) { return mob.m_20191_().m_82377_(range, 4.0, range); }

    protected void findTarget() {
        double range = getFollowDistance();
        // The range check here ignores the target's visibility, unlike Minecraft's targeting
        // conditions, which shrink it for sneaking or invisible targets.
        target = mob.m_9236_().m_6443_(targetType, getTargetSearchArea(range),
                        e -> canAttack(e) && (selector == null || selector.test(e)) && mob.m_20280_(e) <= range * range)
                .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(target);
        targetMob = target;
        super.m_8056_();
    }
}
