package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.phys.Vec3;

import org.junit.jupiter.api.Test;

/** Raid defence: a guarding golem marches toward a raid near it and tells its owner. */
class GolemRaidTest extends GolemTestBase {

    @Test
    void guardingGolemMarchesToTheRaidAndStopsWhenItEnds() {
        FortressGolemEntity golem = summon(null);
        run("golem guard");
        BlockPos center = new BlockPos(40, 64, 3);
        Raid raid = overworld.startRaid(center);
        Vec3 start = golem.m_20182_();
        List<String> chat = tick(100);
        assertTrue(chat.stream().anyMatch(l -> l.contains(Component.m_237115_("message.fortressgolem.raid").getString())), chat.toString());
        // each leg heads for a random spot within a right angle of the raid, so the march has a part toward it
        assertTrue(golem.m_20182_().m_82546_(start).m_82526_(Vec3.m_82512_(center).m_82546_(start)) > 0, "marched toward the raid");
        raid.stop();
        tick(20);
        assertNull(golem.getDefendingRaid(), "a raid that is over is not defended");
    }
}
