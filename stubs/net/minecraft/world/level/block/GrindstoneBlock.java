// Stand-in for Minecraft's GrindstoneBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A grindstone: attached to a FACE (floor, wall, ceiling) and FACING (f_54117_) a horizontal direction. */
public class GrindstoneBlock extends HorizontalDirectionalBlock {
    /** FACE */
    public static final EnumProperty<AttachFace> f_53179_ = BlockStateProperties.ATTACH_FACE;

    public GrindstoneBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_54117_, Direction.NORTH).setValue(f_53179_, AttachFace.WALL));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_53179_, f_54117_);
    }
}
