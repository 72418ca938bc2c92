/*
 * Block for the Devourer altar that carries a block entity and draws as a normal model. On the
 * server, using it inside the Abyss dimension while no living Devourer is found in the arena box
 * asks the block entity to start the fight, without forcing it when the arena is empty.
 */
package com.renmeza.fortressgolem.abyss;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;

import org.jetbrains.annotations.Nullable;

/**
 * Altar del Devorador. Usarlo en el Abismo, sin un Devorador vivo, empieza el combate.
 */
public class DevourerAltarBlock extends BaseEntityBlock {

    public DevourerAltarBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.MODEL;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // All three checks must hold: a server level, the Abyss dimension and no living Devourer.
        // Anywhere else, or during a fight, the use changes nothing.
        if (level instanceof ServerLevel abyss && level.m_46472_() == AbyssManager.ABYSS
                && DevourerAltarBlockEntity.devourer(abyss) == null) {
            DevourerAltarBlockEntity.start(abyss, false);
        }
        // Reports success on the client and consume on the server, even when no fight started.
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new DevourerAltarBlockEntity(pos, state);
    }
}
