// Stand-in for Minecraft's TargetGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import javax.annotation.Nullable;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.player.Player;

/** Base of the goals that choose the mob's target; keeps it while valid and within follow range. */
public abstract class TargetGoal extends Goal {
    protected final Mob mob;
    protected final boolean mustSee;
    private final boolean mustReach;
    @Nullable protected LivingEntity targetMob;
    protected int unseenMemoryTicks = 60;
    private int unseenTicks;

    public TargetGoal(Mob mob, boolean mustSee) { this(mob, mustSee, false); }

    public TargetGoal(Mob mob, boolean mustSee, boolean mustReach) {
        this.mob = mob;
        this.mustSee = mustSee;
        this.mustReach = mustReach;
    }

    protected double getFollowDistance() {
        return mob.getAttributes().hasAttribute(Attributes.f_22277_) ? mob.m_21133_(Attributes.f_22277_) : 16.0;
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) target = targetMob;
        if (target == null || !mob.m_6779_(target) || !target.m_6084_()) return false;
        if (target.m_9236_() != mob.m_9236_()) return false;
        if (mob.m_7307_(target)) return false;
        double range = getFollowDistance();
        if (mob.m_20280_(target) > range * range) return false;
        if (mustSee) {
            if (mob.m_142582_(target)) unseenTicks = 0;
            else if (++unseenTicks > unseenMemoryTicks) return false;
        }
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_() || p.m_150110_().invulnerable)) return false;
        mob.m_6710_(target);
        return true;
    }

    @Override public void m_8056_() { unseenTicks = 0; }

    @Override
    public void m_8041_() {
        mob.m_6710_(null);
        targetMob = null;
    }

    /** Whether the candidate may become the target (alive, attackable, not allied, seen if required). */
    protected boolean canAttack(@Nullable LivingEntity candidate) {
        if (candidate == null || candidate == mob || !candidate.m_6084_()) return false;
        if (candidate.m_9236_() != mob.m_9236_()) return false;
        if (!mob.m_6779_(candidate) || mob.m_7307_(candidate)) return false;
        if (candidate instanceof Player p && (p.m_5833_() || p.m_7500_() || p.m_150110_().invulnerable)) return false;
        if (!mob.m_21444_(candidate.m_20183_())) return false;
        // mustReach is stored but not checked in this stub; Minecraft's goal, when it is set, also
        // requires a path ending near the candidate.
        return !mustSee || mob.m_142582_(candidate);
    }
}
