// Stand-in for Minecraft's SweetBerryBushBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A berry bush with an AGE of 0..3 (berries from age 2). */
public class SweetBerryBushBlock extends BushBlock implements BonemealableBlock {
    /** AGE */
    public static final IntegerProperty f_57244_ = BlockStateProperties.AGE_3;

    public SweetBerryBushBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_57244_, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_57244_);
    }

    /** performBonemeal: one age more, capped at 3. */
    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int age = Math.min(3, state.getValue(f_57244_) + 1);
        level.m_7731_(pos, state.setValue(f_57244_, age), 2);
    }

    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(f_57244_);
        // Unlike Minecraft, which also needs a raw light level of at least 9 above the bush before
        // a random tick ages it, this stub ages it in any light.
        if (age < 3 && random.m_188503_(5) == 0) {
            level.m_7731_(pos, state.setValue(f_57244_, age + 1), 2);
        }
    }
}
