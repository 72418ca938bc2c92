/*
 * Checks what a dungeon reward gives the player and what it records in CustodianProgress.
 * lunarReward builds a lunar-circle spawner on a floor, puts the player beside it and ticks until
 * the reward drops, then returns the dropped stacks. The explorer test also rolls the bastion's
 * boss loot table directly, as its spawner rolls it for the looter, to mark the fifth dungeon.
 */
package com.renmeza.fortressgolem.dungeon;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.block.BlockScene;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.PlanType;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** The dungeon chest and plan fragment loot functions, rolled when a dungeon's reward drops. */
class DungeonLootTest extends BlockScene {
    private static final BlockPos SPAWNER = new BlockPos(60, 64, -60);

    private CustodianProgress progress() {
        return CustodianProgress.get(game.server);
    }

    /** The lunar circle has no mini-boss: its reward rolls as soon as the player comes near. */
    private List<ItemStack> lunarReward() {
        floor(SPAWNER.m_7494_(), 4);
        CompoundTag data = new CompoundTag();
        data.m_128359_("Dungeon", "lunar_circle");
        placeWithData(SPAWNER, ModBlocks.DUNGEON_BOSS_SPAWNER.get(), data);
        // The player stands 3.5 blocks east of the spawner and one block up, and ten ticks are
        // given for the reward to roll.
        player.m_6021_(SPAWNER.m_123341_() + 3.5, SPAWNER.m_123342_() + 1, SPAWNER.m_123343_() + 0.5);
        tick(10);
        return drops();
    }

    @Test
    void fragmentIsOneThePlayerLacksAndIsRecorded() {
        // All three gauntlets parts and shield part 1 are already owned, so the test expects the
        // fragment to be the next missing piece, shield part 2.
        progress().addPlanPart(player.m_20148_(), PlanType.GAUNTLETS, 1);
        progress().addPlanPart(player.m_20148_(), PlanType.GAUNTLETS, 2);
        progress().addPlanPart(player.m_20148_(), PlanType.GAUNTLETS, 3);
        progress().addPlanPart(player.m_20148_(), PlanType.SHIELD, 1);
        List<ItemStack> fragments = lunarReward().stream().filter(s -> s.m_150930_(ModItems.PLAN_FRAGMENT.get())).toList();
        assertEquals(1, fragments.size());
        assertEquals(PlanType.SHIELD, PlanFragmentItem.plan(fragments.get(0)));
        assertEquals(2, PlanFragmentItem.part(fragments.get(0)));
        // The dropped part is also recorded as owned in progress.
        assertTrue(progress().hasPlanPart(player.m_20148_(), PlanType.SHIELD, 2));
    }

    @Test
    void fifthLootedDungeonMakesARunicExplorer() {
        // Four of the five dungeons are marked directly, leaving the bastion as the fifth.
        for (DungeonType t : new DungeonType[]{DungeonType.TOWER, DungeonType.CATACOMBS, DungeonType.CASTLE, DungeonType.SANCTUARY}) {
            progress().markDungeon(player.m_20148_(), t.bit());
        }
        assertTrue(!advancementDone("runic_explorer"));
        lunarReward(); // the lunar circle's bit is not one of the five
        assertTrue(!advancementDone("runic_explorer"));
        // the bastion's reward (its boss table, as its spawner rolls it for the looter)
        var table = game.server.m_278653_().m_278676_(MiniBosses.lootTable(DungeonType.BASTION));
        var params = new net.minecraft.world.level.storage.loot.LootParams.Builder(overworld)
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81460_, player.m_20182_())
                .m_287286_(net.minecraft.world.level.storage.loot.parameters.LootContextParams.f_81455_, player);
        // The rolled items go to an empty consumer; only the loot functions' effect on progress is
        // checked.
        table.m_287228_(params.m_287235_(net.minecraft.world.level.storage.loot.parameters.LootContextParamSets.f_81411_), s -> {});
        // Marking with 0 adds no bit, so its return value is read as the current mask, which must
        // now include every bit of ALL_DUNGEONS.
        assertEquals(DungeonType.ALL_DUNGEONS, progress().markDungeon(player.m_20148_(), 0) & DungeonType.ALL_DUNGEONS);
        assertTrue(advancementDone("runic_explorer"));
    }
}
