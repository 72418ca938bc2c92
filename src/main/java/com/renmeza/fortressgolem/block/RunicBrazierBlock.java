/*
 * Defines a decorative brazier with a low box outline. On each client animation tick it always
 * emits one particle, and by chance up to three more, starting from about 0.8 blocks up around the
 * block's centre.
 */
package com.renmeza.fortressgolem.block;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.shapes.CollisionContext;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A brazier block for ambience, with flame, smoke and spark particles
 * rising from it.
 */
public class RunicBrazierBlock extends Block {
    /**
     * Inset one pixel on every side and 12 pixels tall.
     */
    private static final VoxelShape SHAPE = Block.m_49796_(1, 0, 1, 15, 12, 15);

    public RunicBrazierBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public VoxelShape m_5940_(BlockState state, BlockGetter level, BlockPos pos, CollisionContext context) {
        return SHAPE;
    }

    @Override
    public void m_214162_(BlockState state, Level level, BlockPos pos, RandomSource random) {
        double x = pos.m_123341_() + 0.5;
        double y = pos.m_123342_() + 0.8;
        double z = pos.m_123343_() + 0.5;
        // (random - 0.5) * 0.4 gives an offset in [-0.2, 0.2), so this particle lands within 0.2
        // blocks of centre and drifts up at 0.03.
        level.m_7106_(ParticleTypes.f_123744_, x + (random.m_188500_() - 0.5) * 0.4,
                y, z + (random.m_188500_() - 0.5) * 0.4, 0.0, 0.03, 0.0);
        // One chance in two, with a wider spread of up to 0.3 blocks.
        if (random.m_188503_(2) == 0) {
            level.m_7106_(ParticleTypes.f_123745_, x + (random.m_188500_() - 0.5) * 0.6,
                    y, z + (random.m_188500_() - 0.5) * 0.6, 0.0, 0.02, 0.0);
        }
        // One chance in four, centred 1.2 blocks up.
        if (random.m_188503_(4) == 0) {
            level.m_7106_(ParticleTypes.f_123762_, x, y + 0.4, z, 0.0, 0.04, 0.0);
        }
        // One chance in twelve: launched from 1.4 blocks up with upward speed 0.5 and a random
        // sideways speed between -0.5 and 0.5 on x and z.
        if (random.m_188503_(12) == 0) {
            level.m_7106_(ParticleTypes.f_123809_, x, y + 0.6, z,
                    random.m_188500_() - 0.5, 0.5, random.m_188500_() - 0.5);
        }
    }
}
