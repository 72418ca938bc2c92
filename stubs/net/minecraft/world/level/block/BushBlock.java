// Stand-in for Minecraft's BushBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A plant that stands on the ground (flowers, grass, crops, berry bushes). */
public class BushBlock extends Block {
    public BushBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
