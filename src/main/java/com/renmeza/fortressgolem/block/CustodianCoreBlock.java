/*
 * Draws the core as a normal model and gives each placed core a CustodianCoreBlockEntity. On the
 * server only, it ticks that entity through its static serverTick; the client only emits ambient
 * particles.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;

import org.jetbrains.annotations.Nullable;

/**
 * Núcleo del Custodio. No lo activa el jugador directamente: cuando un jugador
 * entra en su arena, la puerta se cierra y el Custodio aparece sobre el núcleo.
 */
public class CustodianCoreBlock extends BaseEntityBlock {

    public CustodianCoreBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        // BaseEntityBlock would otherwise render nothing, so the model must be requested here.
        return RenderShape.MODEL;
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new CustodianCoreBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // The client gets no ticker, so the arena logic runs only on the server. The helper
        // returns the lambda only when the requested type is the core's registered type, otherwise
        // null.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.CUSTODIAN_CORE.get(),
                (lvl, pos, st, be) -> CustodianCoreBlockEntity.serverTick(lvl, pos, st, be));
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        // Partículas ambientales sobre el núcleo.
        if (random.m_188503_(2) == 0) {
            // Half of the calls place a particle within half a block of the centre, 1.2 above,
            // rising slowly.
            level.m_7106_(ParticleTypes.f_175828_,
                    pos.m_123341_() + 0.5 + (random.m_188500_() - 0.5),
                    pos.m_123342_() + 1.2,
                    pos.m_123343_() + 0.5 + (random.m_188500_() - 0.5),
                    0.0, 0.05, 0.0);
        }
        // Columna ascendente ocasional.
        if (random.m_188503_(4) == 0) {
            // This check is independent of the first one, so both can fire in one call. One call
            // in four adds a particle on the centre line between 1.5 and 2.5 above the block.
            level.m_7106_(ParticleTypes.f_123810_,
                    pos.m_123341_() + 0.5,
                    pos.m_123342_() + 1.5 + random.m_188500_(),
                    pos.m_123343_() + 0.5,
                    0.0, 0.02, 0.0);
        }
    }
}
