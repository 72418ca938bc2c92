// Stand-in for Minecraft's BlockParticleOption, written from this mod's calls; not the real class.
package net.minecraft.core.particles;

import net.minecraft.world.level.block.state.BlockState;

/** A block-textured particle (block crack, falling dust). */
public class BlockParticleOption implements ParticleOptions {
    private final ParticleType<BlockParticleOption> type;
    private final BlockState state;

    public BlockParticleOption(ParticleType<BlockParticleOption> type, BlockState state) {
        this.type = type;
        this.state = state;
    }

    /** getState */
    public BlockState m_123642_() { return state; }

    @Override public ParticleType<BlockParticleOption> m_6012_() { return type; }
}
