/*
 * Tests the Moss Golem's farming. The golem is spawned near a chest and crops on farmland. Each
 * test ticks the server ten at a time until the work shows or 80 steps pass, then checks the
 * chest, the crops or the owner's GolemStorage. The overworld farm positions are cleared after
 * each test, and the island test builds its field in the Refuge dimension and turns on a config
 * option only for its own run.
 */
package com.renmeza.fortressgolem.entity;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.registry.ModEntities;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.storage.GolemStorage;
import com.renmeza.fortressgolem.world.RefugeManager;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.Container;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.entity.HopperBlockEntity;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** A Moss Golem adopts a chest beside crops, harvests the ripe ones and delivers the harvest. */
class MossGolemTest extends GolemTestBase {

    /**
     * The chest sits four blocks from the ripe crop along z (-10 against -6), and the golem spawns
     * between them at 8.5, -7.5.
     */
    private static final BlockPos CHEST = new BlockPos(8, 64, -10);
    private static final BlockPos CROP = new BlockPos(8, 64, -6);
    /**
     * The young crop stands two blocks along x from the ripe one, in the same row.
     */
    private static final BlockPos YOUNG = new BlockPos(6, 64, -6);

    @AfterEach
    void clearFarm() {
        // Each fixed position is set back to Blocks.f_50016_, so the next test starts without this
        // farm's chest or crops.
        for (BlockPos p : new BlockPos[]{CHEST, CROP, YOUNG}) overworld.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * Scans the slots and stops at the first stack of the item; an empty container returns false.
     */
    private static boolean holds(Container chest, Item item) {
        for (int i = 0; i < chest.m_6643_(); i++) if (chest.m_8020_(i).m_150930_(item)) return true;
        return false;
    }

    @Test
    void mossGolemHarvestsRipeCropsIntoTheFarmChest() {
        overworld.m_7731_(CHEST, Blocks.f_50087_.m_49966_(), 3);
        // Each crop gets Blocks.f_50093_ below it, and then CROP is set to age 7 and YOUNG to age
        // 1.
        for (BlockPos crop : new BlockPos[]{CROP, YOUNG}) overworld.m_7731_(crop.m_7495_(), Blocks.f_50093_.m_49966_(), 3);
        overworld.m_7731_(CROP, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 7), 3);
        overworld.m_7731_(YOUNG, Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 1), 3);
        MossGolemEntity moss = spawn(ModEntities.MOSS_GOLEM.get(), 8.5, -7.5);

        Container chest = HopperBlockEntity.m_59390_(overworld, CHEST);
        int youngAge = 1;
        boolean harvested = false;
        // Runs up to 80 rounds of ten ticks and leaves once the chest holds something and the
        // young crop has grown.
        for (int i = 0; i < 80 && (chest.m_7983_() || youngAge == 1); i++) {
            tick(10);
            // youngAge keeps the highest age seen, so a later harvest that lowers the crop again
            // cannot undo the result.
            youngAge = Math.max(youngAge, overworld.m_8055_(YOUNG).m_61143_(CropBlock.f_52244_));
            // Any sighting of CROP below age 7 counts as a harvest, because a replanted crop
            // starts younger than ripe.
            harvested |= overworld.m_8055_(CROP).m_61143_(CropBlock.f_52244_) < 7;
        }
        assertEquals(CHEST, moss.getFarmChest(), "it adopts the chest with crops around it");
        assertTrue(harvested, "the ripe crop is harvested and replanted");
        assertTrue(youngAge > 1, "young crops are grown");
        assertTrue(holds(chest, Items.f_42405_) && holds(chest, Items.f_42404_),
                "the harvest, wheat and seeds, is delivered to the farm chest");
    }

    @Test
    void onTheOwnersIslandTheHarvestGoesToTheGolemStorage() {
        ServerLevel refugio = game.server.m_129880_(RefugeManager.REFUGIO);
        BlockPos origin = RefugeManager.ensureRefuge(refugio, player.m_20148_());
        BlockPos base = origin.m_7918_(200, 40, 200); // a field of the island, away from its buildings
        // A 13 by 13 stone layer, from -6 to +6 around base, gives the golem ground. The chest
        // goes one above it at -4 along z and the ripe crop at +2 along x.
        for (BlockPos p : BlockPos.m_121940_(base.m_7918_(-6, 0, -6), base.m_7918_(6, 0, 6))) {
            refugio.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
        refugio.m_7731_(base.m_7918_(0, 1, -4), Blocks.f_50087_.m_49966_(), 3);
        refugio.m_7731_(base.m_7918_(2, 0, 0), Blocks.f_50093_.m_49966_(), 3);
        refugio.m_7731_(base.m_7918_(2, 1, 0), Blocks.f_50092_.m_49966_().m_61124_(CropBlock.f_52244_, 7), 3);
        // The owner's storage is emptied first, so any item found in it later came from this
        // golem.
        GolemStorage.of(player).m_6211_();
        MossGolemEntity moss = ModEntities.MOSS_GOLEM.get().m_20615_(refugio);
        moss.m_7678_(base.m_123341_() + 0.5, base.m_123342_() + 1, base.m_123343_() + 0.5, 0.0F, 0.0F);
        refugio.m_7967_(moss);
        GolemConfig.MOSS_DELIVER_TO_STORAGE.set(true); // the config option the owner turns on
        // The finally block turns the option off even if ticking throws, so later tests do not run
        // with it on.
        try {
            for (int i = 0; i < 80 && GolemStorage.of(player).m_7983_(); i++) tick(10);
        } finally {
            GolemConfig.MOSS_DELIVER_TO_STORAGE.set(false);
        }
        assertFalse(GolemStorage.of(player).m_7983_(), "the harvest is stored for the island's owner");
    }
}
