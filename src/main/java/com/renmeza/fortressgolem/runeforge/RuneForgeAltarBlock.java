/*
 * Rune forge altar block. A main-hand right-click on the server drives the altar's block entity:
 * a waiting result is collected first; a held rune plan goes onto an empty altar; an empty hand
 * takes the plan back while sneaking and otherwise starts the ritual. Replacing the block drops
 * what the altar holds and aborts its ritual. The block entity runs the ritual from the ticker and
 * handles the animated rendering.
 */
package com.renmeza.fortressgolem.runeforge;

import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.rune.RunePlanItem;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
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
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Altar de la forja rúnica. Click derecho con un plano lo coloca; con la mano
 * vacía inicia el ritual (agachado, retira el plano); si hay un objeto forjado,
 * lo entrega. Romperlo expulsa su contenido y aborta el ritual.
 */
public class RuneForgeAltarBlock extends BaseEntityBlock {

    public RuneForgeAltarBlock(Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        if (hand != InteractionHand.MAIN_HAND
                || !(level.m_7702_(pos) instanceof RuneForgeAltarBlockEntity altar)) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        boolean isPlan = held.m_41720_() instanceof RunePlanItem;
        if (!isPlan && !held.m_41619_()) {
            return InteractionResult.PASS;
        }
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (altar.collect(player)) {
            return InteractionResult.CONSUME;
        }
        if (isPlan) {
            if (altar.getPlan().m_41619_() && !altar.inRitual()) {
                altar.placePlan(player, held);
            }
        } else if (player.m_36341_()) {
            altar.takePlan(player);
        } else if (player instanceof ServerPlayer serverPlayer) {
            altar.tryStart(serverPlayer);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel server
                && level.m_7702_(pos) instanceof RuneForgeAltarBlockEntity altar) {
            altar.dropContents(server);
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RuneForgeAltarBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.RUNE_FORGE_ALTAR.get(),
                (lvl, pos, st, be) -> RuneForgeAltarBlockEntity.serverTick(lvl, pos, st, be));
    }
}
