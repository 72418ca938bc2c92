/*
 * Builds a dungeon boss room and checks how a nearby player triggers it. The room is a floor, a
 * DUNGEON_BOSS_SPAWNER tagged with a dungeon name, and a RUNIC_VAULT_GATE five blocks east. For
 * catacombs, a survival player coming near spawns the mini-boss, and its death opens the gate,
 * drops loot and records the dungeon. The lunar circle opens and drops at once, only once. A
 * creative player triggers nothing. The last test checks the gate's own mining and collision
 * rules.
 */
package com.renmeza.fortressgolem.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.entity.dungeon.SepulchreGuardianEntity;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;

import org.junit.jupiter.api.Test;

/** A runic dungeon's boss room. */
class DungeonSpawnerTest extends BlockScene {
    private static final BlockPos SPAWNER = new BlockPos(0, 64, -40);
    /**
     * Same level, five blocks east; the spawner opens this gate.
     */
    private static final BlockPos VAULT = SPAWNER.m_7918_(5, 0, 0);

    private DungeonBossSpawnerBlockEntity room(String dungeon) {
        floor(SPAWNER.m_7494_(), 6);
        CompoundTag data = new CompoundTag();
        // The Dungeon string selects the DungeonType, as getDungeon confirms for catacombs.
        data.m_128359_("Dungeon", dungeon);
        place(VAULT, ModBlocks.RUNIC_VAULT_GATE.get());
        return (DungeonBossSpawnerBlockEntity) placeWithData(SPAWNER, ModBlocks.DUNGEON_BOSS_SPAWNER.get(), data);
    }

    @Test
    void playerNearTheSpawnerStartsTheMiniBossWhoseDeathOpensTheVault() {
        DungeonBossSpawnerBlockEntity spawner = room("catacombs");
        assertEquals(DungeonType.CATACOMBS, spawner.getDungeon());
        tick(20);
        // Twenty ticks with the player far away must not spawn the boss.
        assertTrue(living(SepulchreGuardianEntity.class).isEmpty(), "nobody near yet");

        player.m_6021_(SPAWNER.m_123341_() + 3.5, SPAWNER.m_123342_() + 1, SPAWNER.m_123343_() + 0.5);
        tick(20);
        assertEquals(1, living(SepulchreGuardianEntity.class).size());
        SepulchreGuardianEntity boss = living(SepulchreGuardianEntity.class).get(0);
        // The boss carries its dungeon name under MiniBosses.TAG, the same name set on the
        // spawner.
        assertEquals("catacombs", boss.getPersistentData().m_128461_(MiniBosses.TAG));

        kill(boss);
        assertTrue(overworld.m_8055_(VAULT).m_61143_(RunicVaultGateBlock.OPEN));
        // Exactly one plan fragment and at least two shadow essences must be held by the player or
        // lying on the ground.
        assertEquals(1, countOwnedOrLying(ModItems.PLAN_FRAGMENT.get()));
        assertTrue(countOwnedOrLying(ModItems.ESSENCES.get(com.renmeza.fortressgolem.rune.RuneType.SHADOW).get()) >= 2);
        // Marking with 0 adds no bit, so a non-zero return shows a dungeon bit was already set.
        assertTrue(CustodianProgress.get(game.server).markDungeon(player.m_20148_(), 0) != 0,
                "the looted dungeon is recorded");
    }

    @Test
    void dungeonWithoutABossRewardsAtOnceAndOnlyOnce() {
        room("lunar_circle");
        player.m_6021_(SPAWNER.m_123341_() + 3.5, SPAWNER.m_123342_() + 1, SPAWNER.m_123343_() + 0.5);
        tick(20);
        assertTrue(overworld.m_8055_(VAULT).m_61143_(RunicVaultGateBlock.OPEN));
        int lying = drops().size();
        assertTrue(lying > 0);
        // Forty more ticks with the player still near must not drop the reward again.
        tick(40);
        assertEquals(lying, drops().size());
    }

    @Test
    void creativePlayerDoesNotTrigger() {
        room("tower");
        // In creative mode the room stays dormant: the gate stays shut and no FallenWatcherEntity
        // appears.
        player.setGameMode("creative");
        player.m_6021_(SPAWNER.m_123341_() + 3.5, SPAWNER.m_123342_() + 1, SPAWNER.m_123343_() + 0.5);
        tick(20);
        assertFalse(overworld.m_8055_(VAULT).m_61143_(RunicVaultGateBlock.OPEN));
        assertTrue(living(com.renmeza.fortressgolem.entity.dungeon.FallenWatcherEntity.class).isEmpty());
    }

    @Test
    void closedVaultGateCannotBeMinedAndAnOpenOneLetsPlayersThrough() {
        BlockPos gate = VAULT.m_7918_(0, 0, 3);
        place(gate, ModBlocks.RUNIC_VAULT_GATE.get());
        // A destroy progress of zero means the closed gate cannot be mined. Its collision shape is
        // solid until open() leaves it empty.
        assertEquals(0.0F, overworld.m_8055_(gate).getDestroyProgress(player, overworld, gate));
        assertFalse(overworld.m_8055_(gate).getCollisionShape(overworld, gate, null).m_83281_());
        RunicVaultGateBlock.open(overworld, gate);
        assertTrue(overworld.m_8055_(gate).getCollisionShape(overworld, gate, null).m_83281_());
    }
}
