// Stand-in for Minecraft's NoiseColumn, written from this mod's calls; not the real class.
package net.minecraft.world.level;

import net.minecraft.world.level.block.state.BlockState;

/** One generated column of block states, from minY upward. */
public class NoiseColumn {
    private final int minY;
    private final BlockState[] column;

    public NoiseColumn(int minY, BlockState[] column) {
        this.minY = minY;
        this.column = column;
    }

    /** The state at height y (air outside the column). */
    public BlockState m_183556_(int y) {
        int i = y - minY;
        return i >= 0 && i < column.length ? column[i]
                : net.minecraft.world.level.block.Blocks.f_50016_.m_49966_();
    }
}
