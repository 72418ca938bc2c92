// Stand-in for Minecraft's HorizontalDirectionalBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DirectionProperty;

/** A block facing one of the four horizontal directions; subclasses add FACING to their states. */
public abstract class HorizontalDirectionalBlock extends Block {
    /** FACING (horizontal) */
    public static final DirectionProperty f_54117_ = BlockStateProperties.HORIZONTAL_FACING;

    protected HorizontalDirectionalBlock(BlockBehaviour.Properties properties) {
        super(properties);
    }

    @Override
    public BlockState rotate(BlockState state, Rotation rotation) {
        return state.m_61138_(f_54117_) ? state.m_61124_(f_54117_, rotation.rotate(state.m_61143_(f_54117_))) : state;
    }
}
