/*
 * Defines the vault door block, which has one boolean OPEN state. Closed, it has a full shape and
 * cannot be mined at all. Open, it has an empty shape and breaks like a normal block. Server code
 * opens it with the static open method, which flips the state once and plays particles and sounds.
 */
package com.renmeza.fortressgolem.dungeon;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.BooleanProperty;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.Shapes;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * The sealed Runic Vault door. While closed it is a solid, unbreakable block; once opened
 * it has no shape and breaks normally.
 */
public class RunicVaultGateBlock extends Block {
    /**
     * Reuses the shared vanilla open property. The constructor sets it to false, so every gate
     * begins closed.
     */
    public static final BooleanProperty OPEN = BlockStateProperties.f_61446_;

    public RunicVaultGateBlock(BlockBehaviour.Properties properties) {
        super(properties);
        // The default state is closed, so a gate placed by a structure or by a player starts
        // sealed.
        m_49959_(f_49792_.m_61090_().m_61124_(OPEN, false));
    }

    @Override
    protected void m_7926_(StateDefinition.Builder<Block, BlockState> builder) {
        // The property has to be registered here, or reading or setting OPEN on this block's
        // states would fail.
        builder.m_61104_(OPEN);
    }

    @Override
    public VoxelShape m_5939_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        // The outline shape and the collision shape, in the method below, both depend on OPEN. An
        // open gate can neither be targeted nor collided with, and a closed one acts as a full
        // cube.
        return state.m_61143_(OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return state.m_61143_(OPEN) ? Shapes.m_83040_() : Shapes.m_83144_();
    }

    @Override
    public float m_5880_(BlockState state, Player player, BlockGetter level, BlockPos pos) {
        // A progress of 0 while closed means mining never advances, whatever the tool. Once open,
        // the block uses the normal calculation from its properties.
        return state.m_61143_(OPEN) ? super.m_5880_(state, player, level, pos) : 0.0F;
    }

    /** Opens a closed gate at {@code pos} with particles and sound; does nothing otherwise. */
    public static void open(ServerLevel level, BlockPos pos) {
        BlockState state = level.m_8055_(pos);
        // This check makes the call idempotent. A second call, or a call aimed at some other
        // block, changes nothing and plays no effects.
        if (!(state.m_60734_() instanceof RunicVaultGateBlock) || state.m_61143_(OPEN)) return;
        // Flag 3 updates the neighbours and sends the change to clients, so players see the gate
        // vanish at once.
        level.m_7731_(pos, state.m_61124_(OPEN, true), 3);
        // The first burst is 20 particles spread 0.4 around the block centre at speed 0.5. A
        // smaller, slower burst of 6 follows.
        level.m_8767_(ParticleTypes.f_123809_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 20, 0.4, 0.4, 0.4, 0.5);
        level.m_8767_(ParticleTypes.f_123810_, pos.m_123341_() + 0.5, pos.m_123342_() + 0.5,
                pos.m_123343_() + 0.5, 6, 0.3, 0.3, 0.3, 0.05);
        // The null player means every nearby player hears both sounds, including whoever caused
        // the opening.
        level.m_5594_(null, pos, SoundEvents.f_12056_, SoundSource.BLOCKS, 0.8F, 0.6F);
        level.m_5594_(null, pos, SoundEvents.f_144243_, SoundSource.BLOCKS, 1.0F, 0.8F);
    }
}
