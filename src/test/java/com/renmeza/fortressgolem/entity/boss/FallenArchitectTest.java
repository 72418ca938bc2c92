/*
 * Tests the Fallen Architect fight from the Architect Seal onward, using BlockScene helpers to
 * place blocks, hit, run the fight and count drops. awaken builds the arena and uses the seal with
 * the player standing 5.5 blocks away. The fight tests then skip the intro and break the energy
 * pillars before damaging the boss, because the pillars hold his shield. Further tests cover a
 * second use of the seal, a repeat victory, the reset after the player leaves, and the timing of a
 * telegraph mark.
 */
package com.renmeza.fortressgolem.entity.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.client.cinematic.ClientCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;

import org.junit.jupiter.api.Test;

/** The Architect Seal wakes the Fallen Architect and the fight runs to his end. */
class FallenArchitectTest extends BlockScene {
    static final BlockPos SEAL = new BlockPos(0, 64, 120);

    /**
     * The count check fails the test if the seal woke no Architect or more than one; the single
     * one is returned.
     */
    private FallenArchitectEntity awaken() {
        floor(SEAL.m_7494_(), 10);
        place(SEAL, ModBlocks.ARCHITECT_SEAL.get());
        player.m_6021_(SEAL.m_123341_() + 5.5, SEAL.m_123342_() + 1, SEAL.m_123343_() + 0.5);
        use(SEAL);
        assertEquals(1, living(FallenArchitectEntity.class).size());
        return living(FallenArchitectEntity.class).get(0);
    }

    /** Breaks every energy pillar with the player's hits. */
    private void breakPillars() {
        // Each pillar gets up to 50 rounds of a 1-point hit and 9 fight ticks, and the loop moves
        // on once it dies. The closing tick runs before callers count pillars or read the shield.
        for (EnergyPillarEntity pillar : living(EnergyPillarEntity.class)) {
            for (int i = 0; i < 50 && pillar.m_6084_(); i++) {
                hit(pillar, 1.0F);
                fight(9);
            }
        }
        tick(1);
    }

    @Test
    void sealWakesHimAndTheFightRunsToHisDefeat() {
        FallenArchitectEntity boss = awaken();
        assertTrue(BossTracker.architectOrShadowLoaded());
        tick(2);
        assertTrue(boss.cinematic().isActive() && boss.cinematic().isFull(), "first sight: the full intro");
        assertTrue(ClientCinematic.isActive(), "the client plays the scene");
        assertTrue(skipCinematic(boss) < 60);
        tick(2);
        assertFalse(ClientCinematic.isActive());
        // Once the intro is skipped, the living pillars must number exactly the configured
        // ARCHITECT_PILLARS.
        assertEquals(GolemConfig.ARCHITECT_PILLARS.get().intValue(), living(EnergyPillarEntity.class).size());
        assertTrue(boss.getShield() > 0);
        float full = boss.m_21223_();
        // A 20-point hit must leave his health unchanged while the pillars and shield stand.
        hit(boss, 20.0F);
        assertEquals(full, boss.m_21223_(), "the shield holds while pillars stand");

        breakPillars();
        assertEquals(0, boss.getShield());
        fight(220); // a minion wave comes
        assertFalse(living(RunicMinionEntity.class).isEmpty());
        // A hit of 60% of max health puts him below half, and two fight ticks later two new
        // pillars must stand.
        hit(boss, boss.m_21233_() * 0.6F);
        fight(2);
        assertEquals(2, living(EnergyPillarEntity.class).size(), "below half two more pillars rise");

        breakPillars();
        kill(boss);
        // The kill must record the defeat, drop one set of plans and, on this first defeat, one
        // Lightning Tome.
        assertTrue(CustodianProgress.get(game.server).hasDefeated(player.m_20148_(), CustodianBoss.ARCHITECT));
        assertEquals(1, countOwnedOrLying(ModItems.ARCHITECT_PLANS.get()));
        assertEquals(1, countOwnedOrLying(ModItems.LIGHTNING_TOME.get()), "first kill: the tome");
        assertTrue(advancementDone("architect"));
        assertTrue(living(RunicMinionEntity.class).isEmpty());
        assertFalse(BossTracker.architectOrShadowLoaded());
    }

    @Test
    void aSecondSealUseWakesNoSecondArchitectAndSeenIntroIsShort() {
        // Marking the intro as seen before waking makes it short. The second use of the seal must
        // add no Architect.
        CustodianProgress.get(game.server).markCinematicSeen(player.m_20148_(), CustodianBoss.ARCHITECT);
        FallenArchitectEntity boss = awaken();
        use(SEAL);
        assertEquals(1, living(FallenArchitectEntity.class).size());
        tick(2);
        assertFalse(boss.cinematic().isFull());
    }

    @Test
    void aRepeatVictoryBringsNoSecondTome() {
        // Progress already records a defeat, so this victory must drop the plans but no Lightning
        // Tome.
        CustodianProgress.get(game.server).defeat(player, CustodianBoss.ARCHITECT);
        FallenArchitectEntity boss = awaken();
        tick(2);
        skipCinematic(boss);
        tick(2);
        breakPillars();
        kill(boss);
        assertEquals(1, countOwnedOrLying(ModItems.ARCHITECT_PLANS.get()));
        assertEquals(0, countOwnedOrLying(ModItems.LIGHTNING_TOME.get()));
    }

    @Test
    void emptyArenaResetsTheFight() {
        FallenArchitectEntity boss = awaken();
        tick(2);
        skipCinematic(boss);
        breakPillars();
        hit(boss, 50.0F);
        assertTrue(boss.m_21223_() < boss.m_21233_());
        // The player is moved 60 blocks away and 610 ticks pass with the arena empty. The boss
        // must return to full health with the configured pillar count.
        player.m_6021_(SEAL.m_123341_() + 60.5, SEAL.m_123342_() + 1, SEAL.m_123343_());
        tick(610);
        assertEquals(boss.m_21233_(), boss.m_21223_());
        assertEquals(GolemConfig.ARCHITECT_PILLARS.get().intValue(), living(EnergyPillarEntity.class).size());
    }

    @Test
    void telegraphWarnsForItsTimeThenFiresAndGoes() {
        // A red circle of size 3 with a 20-tick warning must still be alive after 20 ticks and
        // gone 10 ticks later, after firing.
        TelegraphEntity mark = TelegraphEntity.circle(overworld, player.m_20182_(), 3.0F, TelegraphEntity.RED, 20);
        assertEquals(TelegraphEntity.CIRCLE, mark.getShape());
        assertEquals(3.0F, mark.getSize());
        tick(20);
        assertTrue(mark.m_6084_(), "still warning");
        tick(10);
        assertFalse(mark.m_6084_(), "gone after it fired");
        // A 200-tick mark fired by hand after 2 ticks must be gone within 9 more, long before its
        // own warning would run out.
        TelegraphEntity early = TelegraphEntity.circle(overworld, player.m_20182_(), 3.0F, TelegraphEntity.RED, 200);
        tick(2);
        early.fire();
        tick(9);
        assertFalse(early.m_6084_(), "fired early, gone early");
    }
}
