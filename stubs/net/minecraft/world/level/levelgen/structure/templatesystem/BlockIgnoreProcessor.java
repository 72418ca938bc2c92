// Stand-in for Minecraft's BlockIgnoreProcessor, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.List;
import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockState;

/** Leaves out the template's blocks of the given kinds. */
public class BlockIgnoreProcessor extends StructureProcessor {
    private final List<Block> toIgnore;

    public BlockIgnoreProcessor(List<Block> toIgnore) {
        this.toIgnore = List.copyOf(toIgnore);
    }

    @Override
    public BlockState processBlock(BlockPos worldPos, BlockState state) {
        for (Block b : toIgnore) {
            if (state.m_60713_(b)) return null;
        }
        return state;
    }
}
