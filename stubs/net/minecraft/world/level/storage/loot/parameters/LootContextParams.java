// Stand-in for Minecraft's LootContextParams, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.parameters;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

public class LootContextParams {
    /** The entity the loot is rolled for (the mod's functions read the looting player from it). */
    public static final LootContextParam<Entity> f_81455_ = new LootContextParam<>(new ResourceLocation("minecraft", "this_entity"));
    /** The position the loot is rolled at. */
    public static final LootContextParam<Vec3> f_81460_ = new LootContextParam<>(new ResourceLocation("minecraft", "origin"));

    /** The state of the block the loot is rolled for (block tables). */
    public static final LootContextParam<BlockState> BLOCK_STATE = new LootContextParam<>(new ResourceLocation("minecraft", "block_state"));
}
