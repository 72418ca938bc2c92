package com.renmeza.fortressgolem.entity.ai;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemState;
import com.renmeza.fortressgolem.entity.PortalPhase;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;

/**
 * Walks guarding and collecting golems back to their post when they have
 * strayed from it and have no target, raid or portal to deal with.
 */
public class ReturnToGuardPosGoal extends Goal {
    /** Distance from the post that still counts as being at it. */
    private static final double LEASH = 4.0D;

    private final FortressGolemEntity golem;
    private final double speed;

    public ReturnToGuardPosGoal(FortressGolemEntity golem, double speed) {
        this.golem = golem;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        BlockPos guard = golem.getGuardPos();
        return isStationed(golem.getGolemState())
                && guard != null
                // A patrolling guard is moved by the patrol goal instead.
                && !(golem.getGolemState() == GolemState.GUARD && golem.isPatrolling())
                && golem.getDefendingRaid() == null
                && golem.m_5448_() == null
                && golem.getPortalPhase() == PortalPhase.NONE
                && !guard.m_203195_(golem.m_20182_(), LEASH);
    }

    @Override
    public boolean m_8045_() {
        return isStationed(golem.getGolemState())
                && golem.m_5448_() == null
                && !golem.m_21573_().m_26571_();
    }

    private static boolean isStationed(GolemState state) {
        return state == GolemState.GUARD || state == GolemState.COLLECT;
    }

    @Override
    public void m_8056_() {
        BlockPos guard = golem.getGuardPos();
        // The path is set once; the goal ends when navigation is done.
        if (guard != null) {
            golem.m_21573_().m_26519_(guard.m_123341_() + 0.5D, guard.m_123342_(), guard.m_123343_() + 0.5D, speed);
        }
    }
}
