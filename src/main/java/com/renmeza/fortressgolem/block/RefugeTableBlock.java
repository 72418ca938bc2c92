/*
 * Defines a table block that turns to face whoever places it, has a table-shaped outline, and,
 * when a server-side player uses it, plays a sound and passes that player to RefugeTable.open. The
 * facing property is registered in the state definition before placement sets it. On the client
 * nothing happens beyond reporting the click.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.world.RefugeTable;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A table block facing the player who placed it. Right-clicking opens the
 * refuge menu.
 */
public class RefugeTableBlock extends HorizontalDirectionalBlock {
    /**
     * Union of a full-width top slab from height 12 to 16 and a central 10-wide, 12-tall leg, in
     * the 0 to 16 pixel units of one block.
     */
    private static final VoxelShape SHAPE = Shapes.m_83110_(
            Block.m_49796_(0, 12, 0, 16, 16, 16),
            Block.m_49796_(3, 0, 3, 13, 12, 13));

    public RefugeTableBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        builder.m_61104_(f_54117_);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        // Facing is the opposite of the placer's horizontal direction, so a player looking north
        // places a table whose front faces south, back toward them.
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0F, 0.8F);
            RefugeTable.open(serverPlayer);
        }
        // The result depends on the client-side flag, so both sides report the click as handled
        // while only the server acts.
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
