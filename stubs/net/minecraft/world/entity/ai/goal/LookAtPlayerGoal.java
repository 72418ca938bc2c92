// Stand-in for Minecraft's LookAtPlayerGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.Comparator;
import java.util.EnumSet;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.player.Player;

/** Now and then looks at the nearest entity of a kind (usually a player) within a distance. */
public class LookAtPlayerGoal extends Goal {
    protected final Mob mob;
    @Nullable protected Entity lookAt;
    protected final float lookDistance;
    private int lookTime;
    protected final float probability;
    protected final Class<? extends LivingEntity> lookAtType;

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance) { this(mob, type, distance, 0.02F); }

    public LookAtPlayerGoal(Mob mob, Class<? extends LivingEntity> type, float distance, float probability) {
        this.mob = mob;
        this.lookAtType = type;
        this.lookDistance = distance;
        this.probability = probability;
        m_7021_(EnumSet.of(Flag.LOOK));
    }

    @Override
    public boolean m_8036_() {
        if (mob.m_217043_().m_188501_() >= probability) return false;
        if (mob.m_5448_() != null) lookAt = mob.m_5448_();
        else {
            // Unlike Minecraft, whose targeting conditions here also require the mob to see the
            // candidate and skip entities riding with it, this stub's filter checks only
            // aliveness, spectators and distance.
            lookAt = mob.m_9236_().m_6443_(lookAtType, mob.m_20191_().m_82377_(lookDistance, 3.0, lookDistance),
                            e -> e != mob && e.m_6084_() && !(e instanceof Player p && p.m_5833_())
                                    && mob.m_20280_(e) <= (double) lookDistance * lookDistance)
                    .stream().min(Comparator.comparingDouble(mob::m_20280_)).orElse(null);
        }
        return lookAt != null;
    }

    @Override
    public boolean m_8045_() {
        if (lookAt == null || !lookAt.m_6084_()) return false;
        if (mob.m_20280_(lookAt) > (double) lookDistance * lookDistance) return false;
        return lookTime > 0;
    }

    @Override public void m_8056_() { lookTime = 40 + mob.m_217043_().m_188503_(40); }
    @Override public void m_8041_() { lookAt = null; }

    @Override
    public void m_8037_() {
        if (lookAt != null && lookAt.m_6084_()) {
            mob.m_21563_().setLookAt(lookAt.m_20185_(), lookAt.m_20188_(), lookAt.m_20189_(), mob.getHeadRotSpeed(), mob.m_8132_());
            lookTime--;
        }
    }
}
