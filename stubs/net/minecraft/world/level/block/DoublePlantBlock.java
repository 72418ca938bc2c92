// Stand-in for Minecraft's DoublePlantBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A two-block-high plant (tall flowers, tall grass): HALF lower / upper. */
public class DoublePlantBlock extends BushBlock {
    private static final EnumProperty<DoubleBlockHalf> HALF = BlockStateProperties.DOUBLE_BLOCK_HALF;

    public DoublePlantBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(HALF, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(HALF);
    }

    /** placeAt: the lower half at pos and the upper half above it. */
    public static void m_153173_(Level level, BlockState state, BlockPos pos, int flags) {
        level.m_7731_(pos, state.setValue(HALF, DoubleBlockHalf.LOWER), flags);
        level.m_7731_(pos.m_7494_(), state.setValue(HALF, DoubleBlockHalf.UPPER), flags);
    }

    /** Removing one half removes the other. */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) {
            BlockPos other = state.getValue(HALF) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            BlockState otherState = level.m_8055_(other);
            if (otherState.m_60713_(this) && otherState.getValue(HALF) != state.getValue(HALF)) {
                level.m_7731_(other, Blocks.f_50016_.m_49966_(), 35);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }
}
