// Stand-in for Minecraft's StemBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** A melon/pumpkin stem with an AGE of 0..7; a ripe stem grows its fruit beside it. */
public class StemBlock extends BushBlock implements BonemealableBlock {
    /** AGE */
    public static final IntegerProperty f_57013_ = BlockStateProperties.AGE_7;
    private final StemGrownBlock fruit;

    public StemBlock(StemGrownBlock fruit, BlockBehaviour.Properties properties) {
        super(properties);
        this.fruit = fruit;
        registerDefaultState(stateDefinition.any().setValue(f_57013_, 0));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_57013_);
    }

    /** getFruit */
    public StemGrownBlock m_57056_() {
        return fruit;
    }

    /** performBonemeal: 2..5 ages more, capped at 7. */
    @Override
    public void m_214148_(ServerLevel level, RandomSource random, BlockPos pos, BlockState state) {
        int age = Math.min(7, state.getValue(f_57013_) + 2 + random.m_188503_(4));
        level.m_7731_(pos, state.setValue(f_57013_, age), 2);
    }

    /** Random tick: one age more, one time in five (fruit placing is left to callers). */
    @Override
    public void randomTick(BlockState state, ServerLevel level, BlockPos pos, RandomSource random) {
        int age = state.getValue(f_57013_);
        if (age < 7 && random.m_188503_(5) == 0) {
            level.m_7731_(pos, state.setValue(f_57013_, age + 1), 2);
        }
    }
}
