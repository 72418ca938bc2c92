// Stand-in for Minecraft's StemGrownBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;

/** A fruit grown by a stem (melon, pumpkin); knows its stem and attached stem. */
public class StemGrownBlock extends Block {
    private StemBlock stem;
    private AttachedStemBlock attachedStem;

    public StemGrownBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    /** Links this fruit with the stems that grow it (done once when the blocks are made). */
    public void setStems(StemBlock stem, AttachedStemBlock attachedStem) {
        this.stem = stem;
        this.attachedStem = attachedStem;
    }

    /** getStem */
    public StemBlock m_7161_() {
        return stem;
    }

    /** getAttachedStem */
    public AttachedStemBlock m_7810_() {
        return attachedStem;
    }
}
