// Stand-in for Minecraft's PinkPetalsBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;
import net.minecraft.world.level.block.state.properties.IntegerProperty;

/** Petals on the ground: FACING and an AMOUNT of 1..4. */
public class PinkPetalsBlock extends BushBlock {
    /** FACING */
    public static final DirectionProperty f_271347_ = BlockStateProperties.HORIZONTAL_FACING;
    /** AMOUNT */
    public static final IntegerProperty f_271373_ = BlockStateProperties.FLOWER_AMOUNT;

    public PinkPetalsBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_271347_, Direction.NORTH).setValue(f_271373_, 1));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_271347_, f_271373_);
    }
}
