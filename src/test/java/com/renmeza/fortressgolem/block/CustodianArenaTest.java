/*
 * Tests the Custodian vault built from a core block, a two-block gate and a stone floor, far from
 * the other tests' spots. The key opens both gate halves. A survival player inside starts the
 * boss, his intro cinematic, and the gate's closing. His death reopens the gate and records
 * progress, a heart and an advancement, and the gate seals again after a while. A creative player,
 * or no player near the core, starts nothing.
 */
package com.renmeza.fortressgolem.block;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.entity.boss.FirstCustodianEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The Custodian vault's core, gates and key, at the fight's start and end. */
class CustodianArenaTest extends BlockScene {
    /**
     * Set at x = 300, far from the spots other tests use.
     */
    private static final BlockPos CORE = new BlockPos(300, 64, 0);
    /**
     * The gate stands 18 blocks from the core and one block above it. A second gate block is
     * placed on top of it.
     */
    private static final BlockPos GATE = CORE.m_7918_(0, 1, 18);

    private boolean gateOpen(BlockPos p) {
        return overworld.m_8055_(p).m_61143_(CustodianGateBlock.OPEN);
    }

    private void buildVault() {
        // The floor centre is one above the core, so the 17 × 17 stone floor lies level with the
        // core. The core then replaces its centre block.
        floor(CORE.m_7494_(), 8);
        place(CORE, ModBlocks.CUSTODIAN_CORE.get());
        place(GATE, ModBlocks.CUSTODIAN_GATE.get());
        place(GATE.m_7494_(), ModBlocks.CUSTODIAN_GATE.get());
    }

    @Test
    void keyOpensEnteringClosesAndTheBossDeathReopens() {
        buildVault();
        // Standing 2 blocks further out than the gate, the player is outside the arena and
        // triggers nothing.
        player.m_6021_(GATE.m_123341_() + 0.5, GATE.m_123342_(), GATE.m_123343_() + 2.5); // outside the arena
        assertFalse(gateOpen(GATE));
        hold(ModItems.CUSTODIAN_KEY.get(), 1);
        use(GATE);
        // Using the key on the lower block must open the block above it too.
        assertTrue(gateOpen(GATE) && gateOpen(GATE.m_7494_()), "the key opens the whole gate");

        player.m_6021_(CORE.m_123341_() + 4.5, CORE.m_123342_() + 1, CORE.m_123343_() + 4.5);
        fight(100); // his first blow can land before his intro starts
        assertFalse(gateOpen(GATE) || gateOpen(GATE.m_7494_()), "the fight closes the gate");
        assertEquals(1, living(FirstCustodianEntity.class).size());

        FirstCustodianEntity boss = living(FirstCustodianEntity.class).get(0);
        assertTrue(boss.cinematic().isActive(), "the intro plays");
        // Holding jump must end the intro in fewer than 60 ticks. skipCinematic gives up at 200.
        assertTrue(skipCinematic(boss) < 60, "holding jump skips it");
        kill(boss);
        assertTrue(gateOpen(GATE) && gateOpen(GATE.m_7494_()), "his death opens the gate");
        assertTrue(CustodianProgress.get(game.server).hasDefeated(player.m_20148_(), CustodianBoss.CUSTODIAN));
        assertEquals(1, countOwnedOrLying(ModItems.CUSTODIAN_HEART.get()));
        assertTrue(advancementDone("custodian"));
        // After 620 more ticks the gate must be shut again.
        tick(620);
        assertFalse(gateOpen(GATE), "the vault seals itself again");
    }

    @Test
    void creativePlayersAndEmptyArenasStartNothing() {
        buildVault();
        player.setGameMode("creative");
        player.m_6021_(CORE.m_123341_() + 4.5, CORE.m_123342_() + 1, CORE.m_123343_() + 4.5);
        tick(100);
        assertTrue(living(FirstCustodianEntity.class).isEmpty());
        player.setGameMode("survival");
        player.m_6021_(CORE.m_123341_() + 40.5, CORE.m_123342_() + 1, CORE.m_123343_());
        tick(100);
        assertTrue(living(FirstCustodianEntity.class).isEmpty());
    }

    @Test
    void emptyHandDoesNotOpenTheGate() {
        buildVault();
        use(GATE);
        assertFalse(gateOpen(GATE));
    }
}
