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
}
