// Stand-in for Minecraft's StemGrownBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A fruit grown by a stem (melon, pumpkin); knows its stem and attached stem. */
public class StemGrownBlock extends Block {
    private AttachedStemBlock attachedStem;

    public StemGrownBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** getAttachedStem */
    public AttachedStemBlock m_7810_() {
        return attachedStem;
    }
}
