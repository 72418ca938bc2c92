/*
 * A loot function run on the dungeon chest tables. It records, per player, which dungeons have
 * yielded chest loot and grants runic_explorer once the first five are all recorded. The stack
 * itself passes through unchanged, and the Serializer reads and writes the dungeon by its id.
 */
package com.renmeza.fortressgolem.dungeon;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModLoot;

import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.functions.LootItemConditionalFunction;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;

/**
 * Runs on the dungeon chest loot tables. It updates the player's per-dungeon
 * loot bitset and grants the "Runic Explorer" advancement once all five
 * dungeons have yielded loot. The item itself is passed through unchanged.
 */
public class DungeonChestFunction extends LootItemConditionalFunction {

    /**
     * The dungeon whose bit this function sets; it is fixed when the loot table is read.
     */
    private final DungeonType dungeon;

    DungeonChestFunction(LootItemCondition[] conditions, DungeonType dungeon) {
        super(conditions);
        this.dungeon = dungeon;
    }

    @Override
    public LootItemFunctionType m_7162_() {
        return ModLoot.DUNGEON_CHEST.get();
    }

    @Override
    protected ItemStack m_7372_(ItemStack stack, LootContext context) {
        // The player comes from the context's f_81455_ parameter, and only a ServerPlayer is
        // counted; any other entity or none leaves the progress untouched.
        if (!(context.m_78953_(LootContextParams.f_81455_) instanceof ServerPlayer player)) {
            // No player → no attribution.
            return stack;
        }
        CustodianProgress prog = CustodianProgress.get(player.f_8924_);
        // The returned mask includes this dungeon's bit. If TOWER, CATACOMBS and CASTLE are
        // already set (0b00111), a SANCTUARY chest gives 0b01111, still short of ALL_DUNGEONS.
        int mask = prog.markDungeon(player.m_20148_(), dungeon.bit());
        // The mask drops LUNAR_CIRCLE's bit (0b100000), so that dungeon neither counts toward the
        // advancement nor blocks it. The grant is attempted again on every later chest once the
        // mask is complete.
        if ((mask & DungeonType.ALL_DUNGEONS) == DungeonType.ALL_DUNGEONS) {
            ModAdvancements.grant(player, "runic_explorer");
        }
        return stack;
    }

    public static class Serializer extends LootItemConditionalFunction.Serializer<DungeonChestFunction> {
        @Override
        public void m_6170_(JsonObject json, DungeonChestFunction function, JsonSerializationContext ctx) {
            super.m_6170_(json, function, ctx);
            json.addProperty("dungeon", function.dungeon.id);
        }

        @Override
        public DungeonChestFunction m_6821_(JsonObject json,
                JsonDeserializationContext ctx, LootItemCondition[] conditions) {
            var type = DungeonType.byId(GsonHelper.m_13906_(json, "dungeon"));
            // A dungeon id that byId cannot match becomes TOWER rather than stopping the table
            // from loading.
            return new DungeonChestFunction(conditions, type == null ? DungeonType.TOWER : type);
        }
    }
}
