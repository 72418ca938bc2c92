// Stand-in for Minecraft's MoveTowardsRestrictionGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.phys.Vec3;

/** Walks back toward the restriction centre when the mob is outside its restriction. */
public class MoveTowardsRestrictionGoal extends Goal {
    private final PathfinderMob mob;
    private double wantedX, wantedY, wantedZ;
    private final double speedModifier;

    public MoveTowardsRestrictionGoal(PathfinderMob mob, double speed) {
        this.mob = mob;
        this.speedModifier = speed;
        m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        if (mob.isWithinRestriction()) return false;
        var c = mob.getRestrictCenter();
        Vec3 pos = DefaultRandomPos.m_148412_(mob, 16, 7,
                new Vec3(c.m_123341_() + 0.5, c.m_123342_(), c.m_123343_() + 0.5), Math.PI / 2.0);
        if (pos == null) return false;
        wantedX = pos.f_82479_; wantedY = pos.f_82480_; wantedZ = pos.f_82481_;
        return true;
    }

    @Override public boolean m_8045_() { return !mob.m_21573_().m_26571_(); }
    @Override public void m_8056_() { mob.m_21573_().m_26519_(wantedX, wantedY, wantedZ, speedModifier); }
}
