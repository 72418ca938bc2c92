// Stand-in for Minecraft's ChunkGenerator, written from this mod's calls; not the real class.
package net.minecraft.world.level.chunk;

import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.RandomState;

/**
 * Terrain shape for structure placement. There is no world generation here, so the terrain is
 * flat: stone up to the sea level and air above.
 */
public class ChunkGenerator {
    private final int seaLevel;

    public ChunkGenerator(int seaLevel) { this.seaLevel = seaLevel; }

    public int m_6337_() { return seaLevel; } // getSeaLevel

    /** The first free height at the column. */
    public int m_223235_(int x, int z, Heightmap.Types type, LevelHeightAccessor height, RandomState random) {
        return seaLevel;
    }

    public NoiseColumn m_214184_(int x, int z, LevelHeightAccessor height, RandomState random) {
        int min = height.m_141937_();
        BlockState[] states = new BlockState[height.m_141928_()];
        BlockState stone = Blocks.f_50069_.m_49966_();
        BlockState air = Blocks.f_50016_.m_49966_();
        for (int i = 0; i < states.length; i++) states[i] = min + i < seaLevel ? stone : air;
        return new NoiseColumn(min, states);
    }
}
