/*
 * Lets a player wake the Fallen Architect from the seal. The interaction handler works only on the
 * server and calls awaken. awaken declines when an Architect is already near; otherwise it spawns
 * one on top of the seal, facing the player, with particles and sounds. A separate display hook
 * drips ambient particles above the seal.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.entity.boss.FallenArchitectEntity;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;

/**
 * Sello del Arquitecto caído. Clic derecho → aparece el Arquitecto caído junto
 * al sello, salvo que ya haya uno cerca.
 */
public class ArchitectSealBlock extends Block {

    /** No re-invoca si ya hay un Arquitecto caído en este radio. */
    private static final double SEARCH = 48.0;

    public ArchitectSealBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player, InteractionHand hand, BlockHitResult hit) {
        if (level instanceof ServerLevel server) {
            if (!awaken(server, pos, player)) {
                player.m_5661_(Component.m_237115_(
                        "message.fortressgolem.seal.awake").m_130940_(ChatFormatting.GRAY), true);
            }
            // The server returns CONSUME whether or not a spawn happened, so a refused awakening
            // still counts as handled; the client side just returns SUCCESS.
            return InteractionResult.CONSUME;
        }
        return InteractionResult.SUCCESS;
    }

    /**
     * Despierta al Arquitecto caído junto al sello. Devuelve {@code true} si lo
     * invocó; {@code false} si ya hay uno cerca o no se pudo crear.
     */
    public static boolean awaken(ServerLevel server, BlockPos pos, Player player) {
        // The search box is the seal's one-block box grown by SEARCH on every side, a cube about
        // 97 blocks across; any living or dead Architect entity inside blocks a new one.
        if (!server.m_45976_(FallenArchitectEntity.class,
                new AABB(pos).m_82400_(SEARCH)).isEmpty()) {
            return false;
        }

        FallenArchitectEntity architect = ModEntities.FALLEN_ARCHITECT.get().m_20615_(server);
        // A null entity also yields false, so the player sees the same message as when an
        // Architect is nearby.
        if (architect == null) return false;
        // The Architect is centred on the top face of the seal. Its yaw is the player's plus 180,
        // so a player at yaw 90 gives 270 and the Architect looks back toward them.
        architect.m_7678_(pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                player.m_146908_() + 180.0F, 0.0F);
        server.m_7967_(architect);

        // Efectos de aparición.
        server.m_8767_(ParticleTypes.f_123789_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.5,
                pos.m_123343_() + 0.5, 120, 0.8, 1.2, 0.8, 0.1);
        server.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0,
                pos.m_123343_() + 0.5, 60, 1.5, 0.2, 1.5, 0.05);
        server.m_5594_(null, pos, SoundEvents.f_12563_, SoundSource.HOSTILE, 0.6F, 1.4F);
        server.m_5594_(null, pos, SoundEvents.f_11736_, SoundSource.BLOCKS, 2.0F, 0.6F);
        return true;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Partículas ambientales sobre el sello.
        if (random.m_188503_(3) == 0) {
            // Runs on about one call in three. The particle starts within half a block of the
            // centre, 1.2 above the block, and drifts down at 0.3.
            level.m_7106_(ParticleTypes.f_123809_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5),
                    pos.m_123342_() + 1.2,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5),
                    0.0, -0.3, 0.0);
        }
    }
}
