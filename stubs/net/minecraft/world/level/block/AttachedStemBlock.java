// Stand-in for Minecraft's AttachedStemBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A ripe stem bent toward its fruit (FACING points at the fruit). */
public class AttachedStemBlock extends BushBlock {
    /** FACING */
    public static final DirectionProperty f_48830_ = BlockStateProperties.HORIZONTAL_FACING;
    private final StemGrownBlock fruit;

    public AttachedStemBlock(StemGrownBlock fruit, BlockBehaviour.Properties properties) {
        super(properties);
        this.fruit = fruit;
        registerDefaultState(stateDefinition.any().setValue(f_48830_, Direction.NORTH));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_48830_);
    }
}
