/*
 * Tests the First Custodian's fight in an arena at HOME. awake builds the floor, puts the player 6
 * blocks away, spawns the boss and skips his intro. hurtUntil drives him into a phase with hits
 * worth a tenth of his max health. The tests follow his phases and minions, the return of fallen
 * floor tiles after he is saved and loaded again, and a duel in which a golem summoned from a
 * Fortress Core brings the Aureate Champion.
 */
package com.renmeza.fortressgolem.entity.boss;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** The First Custodian's phases, his minions, the golem duel and the Aureate Champion. */
class FirstCustodianTest extends BlockScene {
    private static final BlockPos HOME = new BlockPos(0, 64, 300);

    /**
     * Two fight ticks let the intro start so it can be checked and skipped, and callers get a boss
     * already fighting.
     */
    private FirstCustodianEntity awake() {
        floor(HOME, 12);
        player.m_6021_(HOME.m_123341_() + 6.5, HOME.m_123342_(), HOME.m_123343_() + 0.5);
        FirstCustodianEntity boss = spawn(ModEntities.FIRST_CUSTODIAN.get(), HOME.m_123341_() + 0.5, HOME.m_123342_(), HOME.m_123343_() + 0.5);
        fight(2);
        assertTrue(boss.cinematic().isActive(), "intro");
        skipCinematic(boss);
        return boss;
    }

    /** The player's hits until the boss enters the given phase. */
    private void hurtUntil(FirstCustodianEntity boss, int phase) {
        // Up to 100 rounds of a hit worth 10% of max health plus one tick. From full health, four
        // hits bring him to 60%, the level the phase-two check allows. If he never reaches the
        // phase, the loop stops at 100 and the caller's assertions report the failure.
        for (int i = 0; i < 100 && boss.getPhase() < phase; i++) {
            hit(boss, boss.m_21233_() * 0.1F);
            fight(1);
        }
    }

    @Test
    void phasesChangeWithHisHealthAndBringMinions() {
        FirstCustodianEntity boss = awake();
        assertTrue(BossTracker.anyLoaded() && !BossTracker.architectOrShadowLoaded());
        assertEquals(1, boss.getPhase());
        hurtUntil(boss, 2);
        assertTrue(boss.m_21223_() <= boss.m_21233_() * 0.6F);
        assertEquals(2, boss.getPhase());
        assertTrue(boss.isPaused(), "the phase-two scene plays");
        float health = boss.m_21223_();
        // hit returns false and his health stays the same while the phase-two scene has him
        // paused.
        assertFalse(hit(boss, 10.0F), "no damage while a scene plays");
        assertEquals(health, boss.m_21223_());
        skipCinematic(boss);
        // Waits up to 600 ticks for the first Runic Minion to appear.
        for (int i = 0; i < 600 && living(RunicMinionEntity.class).isEmpty(); i++) fight(1);
        assertFalse(living(RunicMinionEntity.class).isEmpty(), "phase two calls minions");
        hurtUntil(boss, 3);
        assertTrue(boss.m_21223_() <= boss.m_21233_() * 0.25F);
        assertEquals(3, boss.getPhase());
        kill(boss);
        assertTrue(living(RunicMinionEntity.class).isEmpty(), "his minions fall with him");
        assertEquals(1, countOwnedOrLying(ModItems.CUSTODIAN_HEART.get()));
    }

    @Test
    void floorThatFellBeforeAReloadComesBack() {
        FirstCustodianEntity boss = awake();
        List<BlockPos> tiles = new ArrayList<>();
        // A strip of Aureate Tiles, 21 along x (-10 to 10) and 3 along z (-11 to -9), is laid one
        // below HOME and recorded so the collapse can be watched.
        for (BlockPos p : BlockPos.m_121940_(HOME.m_7918_(-10, -1, -11), HOME.m_7918_(10, -1, -9))) {
            tiles.add(p.m_7949_());
            place(p.m_7949_(), ModBlocks.AUREATE_TILE.get());
        }
        hurtUntil(boss, 2);
        skipCinematic(boss);
        // Waits up to 400 ticks for any recorded tile to count as fallen.
        for (int i = 0; i < 400 && tiles.stream().noneMatch(this::fallen); i++) fight(1);
        List<BlockPos> fallen = tiles.stream().filter(this::fallen).toList();
        assertFalse(fallen.isEmpty(), "the floor collapses in phase two");

        // The boss is saved to a tag, removed, and replaced by a new entity loaded from that tag.
        // The tiles that fell before the save must still come back afterwards.
        CompoundTag saved = boss.m_20240_(new CompoundTag()); // the chunk unloads and loads again
        boss.m_146870_();
        fight(1);
        FirstCustodianEntity loaded = ModEntities.FIRST_CUSTODIAN.get().m_20615_(overworld);
        loaded.m_20258_(saved);
        overworld.m_7967_(loaded);
        // The restore runs six seconds after the collapse; the next collapse takes some tiles again.
        boolean back = false;
        // Runs 6 seconds (120 ticks) plus 5 and stops as soon as any recorded tile is back. One is
        // enough, because the next collapse may already have taken others again.
        for (int i = 0; i < 20 * 6 + 5 && !back; i++) {
            fight(1);
            back = fallen.stream().anyMatch(p -> !fallen(p));
        }
        assertTrue(back);
    }

    /**
     * A tile counts as fallen when m_60795_ is true for the block state at its position.
     */
    private boolean fallen(BlockPos tile) {
        return overworld.m_8055_(tile).m_60795_();
    }

    @Test
    void aGolemInTheArenaStartsTheDuelAndTheChampionComes() {
        // One Fortress Core used on the floor 3 blocks off on both axes summons the golem, and 40
        // ticks pass before it is fetched.
        hold(ModItems.FORTRESS_CORE.get(), 1);
        floor(HOME, 12);
        use(HOME.m_7918_(3, -1, 3));
        fight(40);
        FortressGolemEntity golem = living(FortressGolemEntity.class).get(0);
        FirstCustodianEntity boss = awake();
        fight(60);
        if (boss.isPaused()) skipCinematic(boss); // the duel scene
        fight(2);
        assertEquals(1, living(AureateChampionEntity.class).size(), "the champion joins the duel");
        AureateChampionEntity champion = living(AureateChampionEntity.class).get(0);
        assertTrue(golem.m_6084_());

        int minions = living(RunicMinionEntity.class).size();
        // Shots of 30% of max health, at most 20, until the champion drops below half: from full
        // health two shots leave it at 40%.
        for (int i = 0; i < 20 && champion.m_21223_() >= champion.m_21233_() * 0.5F; i++) {
            shoot(champion, champion.m_21233_() * 0.3F);
            fight(1);
        }
        fight(2);
        assertTrue(living(RunicMinionEntity.class).size() >= minions + 2, "below half the champion calls two minions");

        // Moved 60 blocks out, the champion must within two ticks have an m_20238_ value under 100
        // from the centre of HOME.
        champion.m_6021_(HOME.m_123341_() + 60.5, HOME.m_123342_(), HOME.m_123343_());
        fight(2);
        assertTrue(champion.m_20238_(net.minecraft.world.phys.Vec3.m_82512_(HOME)) < 100.0, "leashed back to the arena");
        kill(champion);
        assertFalse(champion.m_6084_());
        assertTrue(countOwnedOrLying(net.minecraft.world.item.Items.f_42417_) >= 2, "its gold drops");
        int respawn = com.renmeza.fortressgolem.config.GolemConfig.seconds(
                com.renmeza.fortressgolem.config.GolemConfig.CHAMPION_RESPAWN);
        // Runs the configured respawn time plus 5 ticks, restoring the golem each tick so the duel
        // is still going when the champion returns.
        for (int i = 0; i < respawn + 5; i++) {
            golem.m_21153_(golem.m_21233_()); // the player keeps their golem repaired through the duel
            fight(1);
        }
        assertEquals(1, living(AureateChampionEntity.class).size(), "while the golem duels, the champion returns");
    }
}
