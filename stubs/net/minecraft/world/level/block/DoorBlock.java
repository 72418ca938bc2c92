// Stand-in for Minecraft's DoorBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A two-block door: FACING, HALF (lower/upper), OPEN, POWERED. Using either half toggles OPEN on both. */
public class DoorBlock extends Block {
    /** FACING: the same object as HorizontalDirectionalBlock.f_54117_. */
    public static final DirectionProperty f_52726_ = BlockStateProperties.HORIZONTAL_FACING;
    /** HALF: the shared double-block-half property. */
    public static final EnumProperty<DoubleBlockHalf> f_52730_ = BlockStateProperties.DOUBLE_BLOCK_HALF;
    private static final BooleanProperty OPEN = BlockStateProperties.f_61446_;
    private static final BooleanProperty POWERED = BlockStateProperties.POWERED;

    public DoorBlock(BlockBehaviour.Properties properties, BlockSetType type) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_52726_, Direction.NORTH).setValue(OPEN, false)
                .setValue(POWERED, false).setValue(f_52730_, DoubleBlockHalf.LOWER));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_52730_, f_52726_, OPEN, POWERED);
    }

    /** Toggles OPEN on this half and on the other half of the door. */
    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        BlockState toggled = state.cycle(OPEN);
        level.m_7731_(pos, toggled, 10);
        BlockPos other = state.getValue(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
        BlockState otherState = level.m_8055_(other);
        if (otherState.m_60713_(this) && otherState.getValue(f_52730_) != state.getValue(f_52730_)) {
            level.m_7731_(other, otherState.setValue(OPEN, toggled.getValue(OPEN)), 10);
        }
        return InteractionResult.m_19078_(level.m_5776_());
    }

    /** Removing one half breaks the other, with its drops (the lower half's table gives the door). */
    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_())) {
            BlockPos other = state.getValue(f_52730_) == DoubleBlockHalf.LOWER ? pos.m_7494_() : pos.m_7495_();
            BlockState otherState = level.m_8055_(other);
            if (otherState.m_60713_(this) && otherState.getValue(f_52730_) != state.getValue(f_52730_)) {
                level.m_46961_(other, true);
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    /** The lower half, facing the way the player looks (the item places the upper half). */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultBlockState().setValue(f_52726_, context.m_8125_()).setValue(f_52730_, DoubleBlockHalf.LOWER);
    }
}
