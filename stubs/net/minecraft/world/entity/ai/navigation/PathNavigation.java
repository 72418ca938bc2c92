// Stand-in for Minecraft's PathNavigation, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.navigation;

import javax.annotation.Nullable;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/**
 * "Pathfinding" as a straight line: moveTo sets a destination (a point or an entity it follows);
 * each tick the mob's move control is pointed at it until the mob is close enough, then it is done.
 */
public class PathNavigation {
    protected final Mob mob;
    protected final Level level;
    @Nullable private Entity targetEntity;
    private double tx, ty, tz;
    private double speedModifier;
    private boolean active;
    protected float maxDistanceToWaypoint = 0.5F;

    public PathNavigation(Mob mob, Level level) {
        this.mob = mob;
        this.level = level;
    }

    /** moveTo(x, y, z, speed). */
    public boolean m_26519_(double x, double y, double z, double speed) {
        targetEntity = null;
        tx = x; ty = y; tz = z;
        speedModifier = speed;
        active = true;
        return true;
    }

    /** moveTo(entity, speed): follows the entity's current position. */
    public boolean m_5624_(Entity entity, double speed) {
        if (entity == null || entity.m_213877_()) return false;
        targetEntity = entity;
        tx = entity.m_20185_(); ty = entity.m_20186_(); tz = entity.m_20189_();
        speedModifier = speed;
        active = true;
        return true;
    }

    /** isDone. */
    public boolean m_26571_() { return !active; }
    /** stop. */
    public void m_26573_() {
        active = false;
        targetEntity = null;
        mob.m_21566_().stop();
    }

    public void tick() {
        if (!active) return;
        if (targetEntity != null) {
            if (targetEntity.m_213877_() || targetEntity.m_9236_() != mob.m_9236_()) { m_26573_(); return; }
            tx = targetEntity.m_20185_(); ty = targetEntity.m_20186_(); tz = targetEntity.m_20189_();
        }
        double dx = tx - mob.m_20185_(), dy = ty - mob.m_20186_(), dz = tz - mob.m_20189_();
        double reach = Math.max(maxDistanceToWaypoint, mob.m_20205_() * 0.5F);
        if (targetEntity != null) reach += targetEntity.m_20205_() * 0.5F;
        if (dx * dx + dz * dz <= reach * reach && Math.abs(dy) < 1.5) {
            active = false;
            targetEntity = null;
            mob.m_21566_().stop();
            return;
        }
        mob.m_21566_().m_6849_(tx, ty, tz, speedModifier);
    }
}
