// Stand-in for Minecraft's CropBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A crop with an AGE of 0..7; ripe at the maximum age. */
public class CropBlock extends BushBlock implements BonemealableBlock {
    /** AGE */
    public static final IntegerProperty f_52244_ = BlockStateProperties.AGE_7;
    public static final int MAX_AGE = 7;

    public CropBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(getAgeProperty(), 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_52244_);
    }

    protected IntegerProperty getAgeProperty() {
        return f_52244_;
    }

    public int getMaxAge() {
        return MAX_AGE;
    }

    public int getAge(BlockState state) {
        return state.getValue(getAgeProperty());
    }

    /** getStateForAge */
    public BlockState m_52289_(int age) {
        return defaultBlockState().setValue(getAgeProperty(), age);
    }

    /** isMaxAge */
    public boolean m_52307_(BlockState state) {
        return getAge(state) >= getMaxAge();
    }

    /** growCrops (bone meal): 2..5 ages more, capped at the maximum. */
    public void m_52263_(Level level, BlockPos pos, BlockState state) {
        int age = Math.min(getMaxAge(), getAge(state) + 2 + level.f_46441_.m_188503_(4));
        level.m_7731_(pos, m_52289_(age), 2);
    }

    /** Random tick: one age more, one time in five. */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = getAge(state);
        // The stub uses a fixed one-in-five chance with no light check; Minecraft grows a crop
        // only at light level 9 or more, at odds set by the farmland and crops around it.
        if (age < getMaxAge() && random.m_188503_(5) == 0) {
            level.m_7731_(pos, m_52289_(age + 1), 2);
        }
    }

    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        m_52263_(level, pos, state);
    }
}
