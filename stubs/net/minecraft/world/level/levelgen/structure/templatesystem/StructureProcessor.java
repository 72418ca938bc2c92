// Stand-in for Minecraft's StructureProcessor, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.block.state.BlockState;
import org.jetbrains.annotations.Nullable;

/** Changes or drops template blocks while a template is placed. */
public abstract class StructureProcessor {
    /** The state to place at the world position, or null to leave the block out. */
    @Nullable
    public abstract BlockState processBlock(BlockPos worldPos, BlockState state);
}
