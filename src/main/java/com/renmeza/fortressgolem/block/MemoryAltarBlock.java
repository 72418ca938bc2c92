/*
 * Altar block that accepts boss mementos and leaves the timed offering to its block entity, which
 * ticks only on the server. A use passes unless the held item maps to a boss and the altar entity
 * is present; the server then asks the entity to take the offering. When the altar is replaced by
 * another block, any memento still on it drops as an item so it is not lost.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.registry.ModBlockEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Altar de los Recuerdos. Click derecho con el recuerdo de un boss (los planos del Arquitecto, el
 * fragmento de memoria, el corazón del Custodio o la esencia del Devorador) lo ofrece; al terminar
 * la ofrenda, el boss queda restaurado para ese jugador.
 */
public class MemoryAltarBlock extends BaseEntityBlock {

    public MemoryAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        ItemStack held = player.m_21120_(hand);
        // Any item with no boss memento mapping passes, so normal item use goes ahead.
        if (CustodianBoss.byMemento(held.m_41720_()) == null
                || !(level.m_7702_(pos) instanceof MemoryAltarBlockEntity altar)) {
            return InteractionResult.PASS;
        }
        // The client cannot run the offer checks, so it predicts success. The server passes when
        // the offer is refused, for example while an offering is running or when the boss is
        // already restored for this player.
        if (!level.f_46443_ && !altar.offer(player, held)) {
            return InteractionResult.PASS;
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Skips the drop when the new state is the same block (only a property change) and on the
        // client. Only a non-empty offering drops, centred one block above.
        if (!state.m_60713_(newState.m_60734_()) && !level.f_46443_
                && level.m_7702_(pos) instanceof MemoryAltarBlockEntity altar && !altar.getOffering().m_41619_()) {
            Containers.m_18992_(level, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                    altar.getOffering());
        }
        // The parent call runs last so the block entity can still be read above.
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new MemoryAltarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // Server-only ticker, given only when the requested type is the altar's.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.MEMORY_ALTAR.get(),
                (lvl, pos, st, be) -> MemoryAltarBlockEntity.serverTick(lvl, pos, st, be));
    }
}
