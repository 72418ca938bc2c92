// Stand-in for Minecraft's DropExperienceBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.util.valueproviders.UniformInt;
import net.minecraft.world.level.block.state.BlockBehaviour;

/** A block (an ore) that also yields experience when mined; the amount range is kept. */
public class DropExperienceBlock extends Block {
    private final UniformInt xpRange;

    public DropExperienceBlock(BlockBehaviour.Properties properties, UniformInt xpRange) {
        super(properties);
        this.xpRange = xpRange;
    }

    public UniformInt getXpRange() {
        return xpRange;
    }
}
