/*
 * Pedestal block that takes the Lunar Star from a player's hand and leaves the ongoing behaviour
 * to its block entity, which ticks only on the server. A use either passes untouched or, on the
 * server, stores the star in the entity, spends one star outside creative, marks the player and
 * plays a chime. After that, the entity's server tick runs its checks every tick.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.registry.ModBlockEntities;
import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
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
 * Pedestal del círculo lunar. Click derecho con la Estrella Lunar la deja en él; de noche y bajo el
 * cielo abierto, su entidad enciende el marco y abre el portal al Abismo.
 */
public class LunarPedestalBlock extends BaseEntityBlock {

    public LunarPedestalBlock(BlockBehaviour.Properties properties) {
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
        // Passes unless the held item is the Lunar Star, the block entity here is a pedestal and
        // it holds no star yet, so a second star is never taken.
        if (!held.m_150930_(ModItems.LUNAR_STAR.get())
                || !(level.m_7702_(pos) instanceof LunarPedestalBlockEntity pedestal) || pedestal.hasStar()) {
            return InteractionResult.PASS;
        }
        // Only the server changes anything; the client just reports success.
        if (!level.f_46443_) {
            pedestal.placeStar();
            // Creative players keep their star.
            if (!player.m_150110_().f_35937_) held.m_41774_(1);
            // Records in the player's persistent data that they have set a star; this code only
            // ever writes true.
            player.getPersistentData().m_128379_("fortressgolem_star_set", true);
            level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0F, 1.2F);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }

    @Nullable
    @Override
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new LunarPedestalBlockEntity(pos, state);
    }

    @Nullable
    @Override
    public <T extends BlockEntity> BlockEntityTicker<T> m_142354_(Level level, BlockState state, BlockEntityType<T> type) {
        // No ticker on the client; on the server the helper gives the ticker only when the
        // requested type is the pedestal's own type.
        return level.f_46443_ ? null
                : m_152132_(type, ModBlockEntities.LUNAR_PEDESTAL.get(),
                (lvl, pos, st, be) -> LunarPedestalBlockEntity.serverTick(lvl, pos, st, be));
    }
}
