package com.renmeza.fortressgolem.entity.ai;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.entity.PortalPhase;

import java.util.EnumSet;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks a guarding golem along its patrol points one leg at a time, pausing at
 * each point and moving on when it stops getting closer to one. Movement uses
 * {@link DefendRaidGoal#moveToward}.
 */
public class GolemPatrolGoal extends Goal {
    /** Arrived once within this much horizontal distance of the point... */
    private static final double ARRIVED_HORIZONTAL = 3.5D;
    /** ...but only when not badly off in height. */
    private static final double ARRIVED_VERTICAL = 3.0D;
    /** Idle ticks at each patrol point before moving on. */
    private static final int PAUSE = 40;
    /** Ticks without closing in on the point before it is treated as unreachable. */
    private static final int STUCK = 60;

    private final FortressGolemEntity golem;
    private final double speed;
    private int pause;
    private int recalc;
    private int noProgress;
    private double bestDistance;

    public GolemPatrolGoal(FortressGolemEntity golem, double speed) {
        this.golem = golem;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        return golem.getGolemState() == GolemState.GUARD
                && golem.isPatrolling()
                && golem.m_5448_() == null
                && golem.getPortalPhase() == PortalPhase.NONE
                && golem.getDefendingRaid() == null;
    }

    @Override
    public boolean m_8045_() {
        return this.m_8036_();
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        this.pause = 0;
        this.resetLeg();
    }

    @Override
    public void m_8041_() {
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        List<BlockPos> points = golem.getPatrolPoints();
        if (points.isEmpty()) {
            golem.m_21573_().m_26573_();
            return;
        }
        BlockPos point = points.get(golem.getPatrolIndex() % points.size());
        double dx = point.m_123341_() + 0.5D - golem.m_20185_();
        double dz = point.m_123343_() + 0.5D - golem.m_20189_();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        boolean arrived = horizontal <= ARRIVED_HORIZONTAL
                && Math.abs(point.m_123342_() - golem.m_20186_()) <= ARRIVED_VERTICAL;

        if (horizontal < this.bestDistance - 0.5D) {
            this.bestDistance = horizontal;
            this.noProgress = 0;
        } else if (!arrived && ++this.noProgress >= STUCK) {
            // Hemmed in: give up on the leg rather than oscillating forever.
            arrived = true;
        }

        if (arrived) {
            golem.m_21573_().m_26573_();
            if (++this.pause >= PAUSE) {
                this.pause = 0;
                golem.advancePatrol();
                this.resetLeg();
            }
            return;
        }

        if (--this.recalc <= 0) {
            this.recalc = 20;
            DefendRaidGoal.moveToward(golem, point, this.speed);
        }
    }

    private void resetLeg() {
        this.recalc = 0;
        this.noProgress = 0;
        this.bestDistance = Double.MAX_VALUE;
    }
}
