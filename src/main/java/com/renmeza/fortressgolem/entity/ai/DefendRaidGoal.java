package com.renmeza.fortressgolem.entity.ai;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.PortalPhase;

import java.util.EnumSet;

import net.minecraft.core.BlockPos;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.util.DefaultRandomPos;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.phys.Vec3;

/**
 * Marches a golem toward the center of the raid it is defending until it is
 * close enough, as long as it has no target of its own.
 */
public class DefendRaidGoal extends Goal {

    /** Stop approaching once this close to the raid center. */
    private static final double CLOSE_ENOUGH = 12.0D;
    /** Beyond this distance the golem heads for a random position toward the target instead of the target itself. */
    private static final double FAR = 24.0D;

    private final FortressGolemEntity golem;
    private final double speed;
    private int recalc;

    public DefendRaidGoal(FortressGolemEntity golem, double speed) {
        this.golem = golem;
        this.speed = speed;
        this.m_7021_(EnumSet.of(Flag.MOVE));
    }

    @Override
    public boolean m_8036_() {
        Raid raid = golem.getDefendingRaid();
        return raid != null
                && golem.m_5448_() == null
                && golem.getPortalPhase() == PortalPhase.NONE
                && !raid.m_37780_().m_203195_(golem.m_20182_(), CLOSE_ENOUGH);
    }

    @Override
    public boolean m_8045_() {
        return m_8036_();
    }

    @Override
    public void m_8056_() {
        this.recalc = 0;
    }

    @Override
    public void m_8041_() {
        golem.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        Raid raid = golem.getDefendingRaid();
        if (raid == null) {
            return;
        }
        if (--recalc <= 0) {
            recalc = m_183277_(40);
            moveToward(golem, raid.m_37780_(), speed);
        }
    }

    /** Shared movement toward a block position, also used by the patrol goal. */
    public static void moveToward(FortressGolemEntity golem, BlockPos destination, double speed) {
        Vec3 dest = Vec3.m_82539_(destination);
        Vec3 moveTo = dest;
        if (golem.m_20182_().m_82557_(dest) > FAR * FAR) {
            Vec3 rough = DefaultRandomPos.m_148412_(golem, 16, 7, dest, Math.PI / 2.0D);
            if (rough != null) {
                moveTo = rough;
            }
        }
        golem.m_21573_().m_26519_(moveTo.f_82479_, moveTo.f_82480_, moveTo.f_82481_, speed);
    }
}
