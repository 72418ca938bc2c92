// Stand-in for Minecraft's RotatedPillarBlock, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.core.Direction;
import net.minecraft.world.level.block.state.BlockBehaviour;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.StateDefinition;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.EnumProperty;

/** A pillar along an AXIS (logs, hay, chains). */
public class RotatedPillarBlock extends Block {
    public static final EnumProperty<Direction.Axis> f_55923_ = BlockStateProperties.f_61365_;
    /** AXIS (official name; the same object). */
    public static final EnumProperty<Direction.Axis> AXIS = f_55923_;

    public RotatedPillarBlock(BlockBehaviour.Properties properties) {
        super(properties);
        registerDefaultState(stateDefinition.any().setValue(f_55923_, Direction.Axis.Y));
    }

    @Override
    protected void createBlockStateDefinition(StateDefinition.Builder<Block, BlockState> builder) {
        builder.add(f_55923_);
    }

    /** Placed along the axis of the clicked face. */
    @Override
    public BlockState m_5573_(BlockPlaceContext context) {
        return defaultBlockState().setValue(f_55923_, context.m_43719_().m_122434_());
    }
}
