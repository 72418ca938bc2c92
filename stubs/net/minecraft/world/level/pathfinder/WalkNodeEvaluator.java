// Stand-in for Minecraft's WalkNodeEvaluator, written from this mod's calls; not the real class.
package net.minecraft.world.level.pathfinder;

import net.minecraft.core.BlockPos;
import net.minecraft.world.level.BlockGetter;
import net.minecraft.world.level.block.state.BlockState;

/** Only the static "what kind of spot is this" test; no pathfinding. */
public class WalkNodeEvaluator {
    /**
     * BLOCKED inside a block with a collision shape, WATER/LAVA in a fluid, WALKABLE on top of a
     * block with a collision shape, else OPEN.
     */
    public static BlockPathTypes m_77604_(BlockGetter level, BlockPos.MutableBlockPos pos) {
        BlockPos at = new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
        BlockState here = level.m_8055_(at);
        if (!here.m_60795_() && !here.m_60812_(level, at).m_83281_()) return BlockPathTypes.BLOCKED;
        if (!here.m_60819_().m_76178_()) return BlockPathTypes.WATER;
        BlockPos below = at.m_7495_();
        BlockState under = level.m_8055_(below);
        if (!under.m_60795_() && !under.m_60812_(level, below).m_83281_()) return BlockPathTypes.WALKABLE;
        return BlockPathTypes.OPEN;
    }
}
