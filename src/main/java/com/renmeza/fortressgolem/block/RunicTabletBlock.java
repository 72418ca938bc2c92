/*
 * Defines a standing lore tablet whose state holds a facing and a lore index from 0 to 5. Using it
 * on the server asks CustodianProgress to unlock the entry named tablet_ plus that index for the
 * player. A first unlock sends the entry's translated title and text as chat, plus a status line
 * and two sounds. A repeat shows only a status line naming the title. Both paths burst particles
 * above the tablet, four times as many on a first unlock.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.progress.CustodianProgress;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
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
import net.minecraft.world.level.block.state.properties.IntegerProperty;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A lore tablet. Reading it unlocks the tablet's lore entry for the player
 * and shows its title and text the first time.
 */
public class RunicTabletBlock extends HorizontalDirectionalBlock {
    public static final int TABLETS = 6;
    /**
     * Bounded by TABLETS, so valid values are 0 through 5; the same index builds both the
     * translation key and the progress id.
     */
    public static final IntegerProperty LORE = IntegerProperty.m_61631_("lore", 0, TABLETS - 1);

    private static final VoxelShape BASE = Block.m_49796_(0, 0, 4, 16, 2, 12);
    /**
     * Slab for a tablet facing north or south: thin along z (7 to 9) and wide along x, standing on
     * a base 8 pixels deep.
     */
    private static final VoxelShape NORTH_SOUTH = Shapes.m_83110_(BASE, Block.m_49796_(1, 2, 7, 15, 15, 9));
    /**
     * The same shape turned a quarter turn for east or west, with x and z swapped.
     */
    private static final VoxelShape EAST_WEST = Shapes.m_83110_(Block.m_49796_(4, 0, 0, 12, 2, 16),
            Block.m_49796_(7, 2, 1, 9, 15, 15));

    public RunicTabletBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state faces north with lore 0, and placement changes only the facing, so a
        // tablet placed by hand carries lore 0.
        m_49959_(this.f_49792_.m_61090_().m_61124_(f_54117_, Direction.NORTH)
                .m_61124_(LORE, 0));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // Both properties must be registered here, or setting them in the default state would
        // throw.
        builder.m_61104_(f_54117_, LORE);
    }

    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return this.m_49966_().m_61124_(f_54117_, context.m_8125_().m_122424_());
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // North and south share one shape and east and west the other, chosen by the facing's
        // axis.
        return state.m_61143_(f_54117_).m_122434_() == Direction.Axis.Z ? NORTH_SOUTH : EAST_WEST;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (player instanceof ServerPlayer serverPlayer) {
            int lore = state.m_61143_(LORE);
            String base = "lore.fortressgolem.tablet." + lore;
            // The returned flag picks the branch: true means this player had not unlocked the
            // entry before.
            boolean fresh = CustodianProgress.get(serverPlayer.f_8924_)
                    .unlockLore(serverPlayer, "tablet_" + lore);
            if (fresh) {
                serverPlayer.m_213846_(Component.m_237115_(base + ".title")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                serverPlayer.m_213846_(Component.m_237115_(base)
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                // The true argument sends this line to the action bar rather than to chat.
                serverPlayer.m_5661_(Component.m_237115_("message.fortressgolem.lore_unlocked")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                level.m_5594_(null, pos, SoundEvents.f_276532_, SoundSource.BLOCKS, 1.0F, 0.8F);
                level.m_5594_(null, pos, SoundEvents.f_11713_, SoundSource.BLOCKS, 1.0F, 1.0F);
            } else {
                serverPlayer.m_5661_(Component.m_237110_("message.fortressgolem.lore_known",
                        Component.m_237115_(base + ".title")).m_130940_(ChatFormatting.GRAY), true);
                level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 0.7F, 1.2F);
            }
            if (level instanceof ServerLevel server) {
                // Sends 40 particles on a first unlock and 10 on a repeat, spread 0.4 blocks each
                // way around a point 1.2 blocks above the block's centre.
                server.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5,
                        pos.m_123342_() + 1.2, pos.m_123343_() + 0.5, fresh ? 40 : 10,
                        0.4, 0.4, 0.4, 0.6);
            }
            // The server returns CONSUME after acting, while the client falls through to SUCCESS
            // so the click registers there without any effect.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }
}
