// Stand-in for Minecraft's LootContextParamSets, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.parameters;

import java.util.Set;

public class LootContextParamSets {
    /** Chest loot: needs the origin, may name the opening entity. */
    public static final LootContextParamSet f_81411_ = new LootContextParamSet(
            Set.of(LootContextParams.f_81460_), Set.of(LootContextParams.f_81460_, LootContextParams.f_81455_));

    /** Block loot: needs the origin and the block's state. */
    public static final LootContextParamSet BLOCK = new LootContextParamSet(
            Set.of(LootContextParams.f_81460_, LootContextParams.BLOCK_STATE),
            Set.of(LootContextParams.f_81460_, LootContextParams.BLOCK_STATE, LootContextParams.f_81455_));
}
