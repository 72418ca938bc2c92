/*
 * Defines the seal block that summons the Shadow of the Core, both on right-click and through its
 * ticking block entity. Use runs only on the server. It first checks the player's Architect
 * victory in CustodianProgress and refuses while a non-clone Shadow exists within SEARCH. It then
 * calls awaken and records the game time on the block entity so the automatic cooldown restarts.
 * ShadowSealBlockEntity shares awaken, calling it for qualifying nearby players, while the
 * client-side animation draws a rising particle column.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.entity.boss.ShadowOfTheCoreEntity;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * The seal that raises the Shadow of the Core. Right-clicking it wakes the
 * Shadow once the player has defeated the Architect, unless a Shadow is
 * already awake within 48 blocks.
 *
 * The seal's block entity also wakes the Shadow on its own, on a cooldown,
 * for nearby players who have defeated the Architect but not the Shadow.
 */
public class ShadowSealBlock extends BaseEntityBlock {
    /**
     * The one-block box at the seal grows by 48 on every side, giving a cube about 97 blocks
     * across. The block entity keeps its own equal constant.
     */
    private static final double SEARCH = 48.0;

    public ShadowSealBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // The base block-entity class renders invisible by default, so the model must be requested
        // explicitly.
        return RenderShape.MODEL;
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new ShadowSealBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state,
            BlockEntityType<T> type) {
        // There is no ticker on the client, so automatic waking runs only on the server. The
        // helper also yields null when the requested type is not the seal's type.
        return level.f_46443_ ? null : m_152132_(type, ModBlockEntities.SHADOW_SEAL.get(),
                (lvl, p, s, be) -> ShadowSealBlockEntity.serverTick(lvl, p, s, be));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel server && player instanceof ServerPlayer serverPlayer) {
            if (!CustodianProgress.get(serverPlayer.f_8924_)
                    .hasDefeated(player.m_20148_(), CustodianBoss.ARCHITECT)) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.seal.shadow_locked")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResult.CONSUME;
            }
            if (!server.m_6443_(ShadowOfTheCoreEntity.class, new AABB(pos).m_82400_(SEARCH),
                    s -> !s.isClone()).isEmpty()) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.seal.shadow_awake")
                        .m_130940_(ChatFormatting.GRAY), true);
                return InteractionResult.CONSUME;
            }
            awaken(server, pos, serverPlayer);
            // Records the wake on the block entity so its automatic cooldown counts from this
            // moment.
            if (level.m_7702_(pos) instanceof ShadowSealBlockEntity seal) {
                seal.markAwakened(server.m_46467_());
            }
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    /** Spawns the Shadow at the seal, copying the given player, with particles and sounds. */
    public static void awaken(ServerLevel server, BlockPos pos, Player player) {
        // Creation can return null, in which case the method does nothing, with no sound or
        // particles.
        ShadowOfTheCoreEntity shadow = ModEntities.SHADOW_OF_THE_CORE.get().m_20615_(server);
        if (shadow == null) {
            return;
        }
        // The Shadow stands on top of the seal's centre with its yaw turned 180 degrees from the
        // player's, so a player facing the seal sees it facing back.
        shadow.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                player.m_146908_() + 180.0F, 0.0F);
        // The copy is made before the entity is added, so it enters the world already carrying it.
        shadow.copyFrom(player);
        server.m_7967_(shadow);
        // Sends 80 particles of each of two kinds around a point 1.5 blocks above the seal, spread
        // 0.6 horizontally and 1.0 vertically.
        server.m_8767_(ParticleTypes.f_123755_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5,
                pos.m_123343_() + 0.5, 80, 0.6, 1.0, 0.6, 0.02);
        server.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5,
                pos.m_123343_() + 0.5, 80, 0.6, 1.0, 0.6, 0.1);
        server.m_5594_(null, pos, SoundEvents.f_12054_, SoundSource.HOSTILE, 2.0F, 0.6F);
        server.m_5594_(null, pos, SoundEvents.f_215781_, SoundSource.HOSTILE, 0.8F, 1.4F);
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Two particles per animation tick, placed anywhere in a column from 1.0 to 2.8 blocks
        // above the seal's base and within 0.3 blocks of centre, drifting slowly upward.
        for (int i = 0; i < 2; i++) {
            level.m_7106_(ParticleTypes.f_123762_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                    pos.m_123342_() + 1.0 + random.m_188500_() * 1.8,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5) * 0.6,
                    0.0, 0.01, 0.0);
        }
        // One chance in three of an extra motionless particle on the column's axis.
        if (random.m_188503_(3) == 0) {
            level.m_7106_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5,
                    pos.m_123342_() + 1.0 + random.m_188500_() * 1.8,
                    pos.m_123343_() + 0.5, 0.0, 0.0, 0.0);
        }
    }
}
