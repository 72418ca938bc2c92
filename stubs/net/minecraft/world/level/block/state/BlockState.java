// Stand-in for Minecraft's BlockState, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state;

import java.util.Map;

import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.properties.Property;

/** A block with a value for each of its properties; interned by the block's StateDefinition. */
public class BlockState extends BlockBehaviour.BlockStateBase {
    public BlockState(Block owner, Map<Property<?>, Comparable<?>> values, StateDefinition<Block, ?> definition) {
        super(owner, values, definition);
    }
}
