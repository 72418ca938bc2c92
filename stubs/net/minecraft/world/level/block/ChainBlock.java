// Stand-in for Minecraft's ChainBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A chain: a thin pillar along an AXIS (RotatedPillarBlock's AXIS / f_55923_). */
public class ChainBlock extends RotatedPillarBlock {
    public ChainBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }
}
