// Stand-in for Minecraft's DoubleHighBlockItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.context.BlockPlaceContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;

/** Places a two-block-high block: the state at the clicked position and its UPPER half above. */
public class DoubleHighBlockItem extends BlockItem {
    public DoubleHighBlockItem(Block block, Item.Properties properties) {
        super(block, properties);
    }

    @Override
    protected boolean placeBlock(BlockPlaceContext context, BlockState state) {
        Level level = context.m_43725_();
        BlockPos pos = context.m_8083_();
        BlockPos above = pos.m_7494_();
        if (!level.m_8055_(above).m_60795_()) return false;
        BlockState old = level.m_8055_(pos);
        level.m_7731_(pos, state, 11);
        if (!firePlaceEvent(context, pos, old, state)) return false;
        BlockState upper = state.m_61138_(DoorBlock.f_52730_)
                ? state.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER) : state;
        level.m_7731_(above, upper, 27);
        return true;
    }
}
