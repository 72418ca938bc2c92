// Stand-in for Minecraft's LayeredCauldronBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A cauldron holding 1..3 levels of a liquid. */
public class LayeredCauldronBlock extends Block {
    public static final IntegerProperty f_153514_ = BlockStateProperties.LEVEL_CAULDRON;

    public LayeredCauldronBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_153514_, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_153514_);
    }
}
