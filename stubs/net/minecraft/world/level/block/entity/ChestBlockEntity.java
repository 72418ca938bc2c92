// Stand-in for Minecraft's ChestBlockEntity, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;

/** A chest's 27 slots (with an optional loot table id, see setLootTable). */
public class ChestBlockEntity extends RandomizableContainerBlockEntity {
    public ChestBlockEntity(BlockPos pos, BlockState state) {
        super(BlockEntityType.CHEST, pos, state, 27);
    }
}
