// Stand-in for Minecraft's BlockEntityTicker, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

/** What the level runs each tick for a block entity (obtained from EntityBlock.m_142354_). */
@FunctionalInterface
public interface BlockEntityTicker<T extends BlockEntity> {
    /** tick */
    void m_155252_(Level level, BlockPos pos, BlockState state, T blockEntity);
}
