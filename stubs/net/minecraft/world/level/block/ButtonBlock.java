// Stand-in for Minecraft's ButtonBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.level.block.state.properties.EnumProperty;
import net.minecraft.world.phys.BlockHitResult;

/** A button: pressing sets POWERED, and a scheduled tick 20 ticks later releases it. */
public class ButtonBlock extends HorizontalDirectionalBlock {
    private static final BooleanProperty POWERED = BlockStateProperties.POWERED;
    private static final EnumProperty<AttachFace> FACE = BlockStateProperties.ATTACH_FACE;

    public ButtonBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_54117_, Direction.NORTH).setValue(POWERED, false)
                .setValue(FACE, AttachFace.WALL));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(FACE, f_54117_, POWERED);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand,
            BlockHitResult hit) {
        if (state.getValue(POWERED)) return InteractionResult.CONSUME;
        level.m_7731_(pos, state.setValue(POWERED, true), 3);
        // The stub always holds the button down for 20 ticks, whatever its kind, and only sets the
        // block; Minecraft's wooden buttons stay down longer, and pressing also updates neighbours
        // and plays a sound.
        if (level instanceof ServerLevel server) server.m_186460_(pos, this, 20);
        return InteractionResult.m_19078_(level.m_5776_());
    }

    @Override
    public void m_213897_(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        if (state.getValue(POWERED)) level.m_7731_(pos, state.setValue(POWERED, false), 3);
    }
}
