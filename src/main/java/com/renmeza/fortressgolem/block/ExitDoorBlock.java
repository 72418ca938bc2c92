/*
 * Door-shaped exit that never opens, because its use override does not call the door's own toggle
 * logic. On the server, using either half sends the player to the Refuge travel code to leave.
 */
package com.renmeza.fortressgolem.block;

import com.renmeza.fortressgolem.world.RefugeTravel;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockSetType;
import net.minecraft.world.phys.BlockHitResult;

/**
 * The Refuge's exit: a two-high door that never opens. Using either half takes the player back to
 * their return point.
 */
public class ExitDoorBlock extends DoorBlock {

    public ExitDoorBlock(BlockBehaviour.Properties properties) {
        // Gets its own block set type named exit_door instead of a shared wood or iron one.
        super(properties, new BlockSetType("exit_door"));
    }

    @Override
    public InteractionResult m_6227_(BlockState state, Level level, BlockPos pos, Player player,
            InteractionHand hand, BlockHitResult hit) {
        // Only a server player is moved; the client side does nothing but report success.
        if (player instanceof ServerPlayer serverPlayer) {
            RefugeTravel.leaveRefuge(serverPlayer);
        }
        return InteractionResult.m_19078_(level.f_46443_);
    }
}
