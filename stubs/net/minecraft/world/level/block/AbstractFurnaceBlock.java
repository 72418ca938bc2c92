// Stand-in for Minecraft's AbstractFurnaceBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A furnace-like block (furnace, smoker, blast furnace) facing a horizontal direction. */
public abstract class AbstractFurnaceBlock extends Block {
    /** FACING */
    public static final DirectionProperty f_48683_ = BlockStateProperties.HORIZONTAL_FACING;
    private static final BooleanProperty LIT = BlockStateProperties.LIT;

    protected AbstractFurnaceBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_48683_, Direction.NORTH).setValue(LIT, false));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_48683_, LIT);
    }

    /** Placed facing the player. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultBlockState().setValue(f_48683_, context.m_8125_().m_122424_());
    }
}
