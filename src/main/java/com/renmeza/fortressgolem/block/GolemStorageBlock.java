/*
 * Horizontal block whose only state is its facing. When a server player uses it, it plays a low
 * chest sound at the block and opens that player's golem storage through the shared storage code.
 * It has no block entity, so the block itself holds no items.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.storage.GolemStorage;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The golem chest as a block, facing the player who placed it. Right-clicking opens the
 * player's golem storage, the same one the golem's chest holds.
 */
public class GolemStorageBlock extends HorizontalDirectionalBlock {

    public GolemStorageBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Facing is the only state property, so placed blocks differ only by direction.
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // The placer's horizontal look direction is reversed so the front faces them: a player
        // looking north places it facing south.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            // The sound plays at the block for nearby players before the screen opens; pitch 0.6
            // lowers it.
            level.m_5594_(null, pos, SoundEvents.f_11889_, SoundSource.BLOCKS, 1.0F, 0.6F);
            GolemStorage.open(serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
