/*
 * Rune pillar block whose main-hand right-click on the server either puts one rune from the held
 * stack into the pillar's block entity or, with an empty hand, gives the stored rune back. A
 * pillar that is in a ritual ignores the click. When the block is replaced by a different block on
 * the server, it closes its ritual, aborts the altar it served and drops its rune. Its shape is
 * three stacked boxes, and the block entity handles the animated rendering.
 */
package com.renmeza.fortressgolem.runeforge;

import com.renmeza.fortressgolem.registry.ModSounds;
import com.renmeza.fortressgolem.rune.RuneType;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.Containers;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BaseEntityBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.RenderShape;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

import org.jetbrains.annotations.Nullable;

/**
 * Formador de runas. Click derecho con una runa la coloca si está vacío;
 * click derecho con mano vacía la retira. Romperlo expulsa la runa y,
 * si estaba en un ritual, lo aborta.
 */
public class RunePillarBlock extends BaseEntityBlock {

    /** Base pequeña + fuste delgado + capitel: un pilar 3D, no un cubo. */
    private static final VoxelShape SHAPE = Shapes.m_83124_(
            Block.m_49796_(2, 0, 2, 14, 2, 14),
            Block.m_49796_(4, 2, 4, 12, 12, 12),
            Block.m_49796_(3, 12, 3, 13, 14, 13));

    public RunePillarBlock(Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public RenderShape m_7514_(BlockState state) {
        return RenderShape.ENTITYBLOCK_ANIMATED;
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
                                     InteractionHand hand, BlockHitResult hit) {
        // Off-hand clicks, and positions without a pillar entity, return PASS, so the other hand
        // or the default handling can still act.
        if (hand != InteractionHand.MAIN_HAND
                || !(level.m_7702_(pos) instanceof RunePillarBlockEntity pillar)) {
            return InteractionResult.PASS;
        }
        ItemStack held = player.m_21120_(hand);
        boolean isRune = RuneType.ofRune(held.m_41720_()) != null;
        // Any other non-empty item returns PASS, so that item's own use still runs.
        if (!isRune && !held.m_41619_()) {
            return InteractionResult.PASS;
        }
        // The client only reports SUCCESS; the server makes the change, and setRune syncs it back.
        if (level.f_46443_) {
            return InteractionResult.SUCCESS;
        }
        if (pillar.inRitual()) {
            return InteractionResult.CONSUME; // no tocar un formador en ritual
        }
        // A rune only goes into an empty pillar; a rune clicked on a filled pillar falls through
        // to CONSUME with no change. The held stack shrinks by one unless the player's f_35937_
        // ability flag is set.
        if (isRune && pillar.getRune().m_41619_()) {
            pillar.setRune(held.m_255036_(1));
            if (!player.m_150110_().f_35937_) {
                held.m_41774_(1);
            }
            level.m_5594_(null, pos, ModSounds.FORGE_PLACE_RUNE.get(), SoundSource.BLOCKS, 1f, 1f);
        } else if (held.m_41619_() && !pillar.getRune().m_41619_()) {
            // The stored stack goes to the player before the pillar is cleared, so the rune moves
            // rather than being lost.
            player.m_21008_(hand, pillar.getRune());
            pillar.setRune(ItemStack.f_41583_);
            level.m_5594_(null, pos, SoundEvents.f_12019_, SoundSource.BLOCKS, 1f, 0.8f);
        }
        return InteractionResult.CONSUME;
    }

    @Override
    public void m_6810_(BlockState state, Level level, BlockPos pos, BlockState newState, boolean movedByPiston) {
        // Runs only on the server, and only when the block itself changes rather than just its
        // state.
        if (!state.m_60713_(newState.m_60734_()) && level instanceof ServerLevel server
                && level.m_7702_(pos) instanceof RunePillarBlockEntity pillar) {
            if (pillar.inRitual() && pillar.getAltar() != null
                    && server.m_7702_(pillar.getAltar()) instanceof RuneForgeAltarBlockEntity altar) {
                // false keeps the rune in the pillar, so the drop below still finds it after the
                // ritual ends.
                pillar.endRitual(false);
                altar.abort(server, true); // aborta el ritual del altar al que servía
            }
            if (!pillar.getRune().m_41619_()) {
                // The rune drops at the block's horizontal centre, one block above its base.
                Containers.m_18992_(server, pos.m_123341_() + 0.5, pos.m_123342_() + 1.0, pos.m_123343_() + 0.5,
                        pillar.getRune());
            }
        }
        super.m_6810_(state, level, pos, newState, movedByPiston);
    }

    @Override
    @Nullable
    public BlockEntity m_142194_(BlockPos pos, BlockState state) {
        return new RunePillarBlockEntity(pos, state);
    }
}
