// Stand-in for Minecraft's BlockPlaceContext, written from this mod's calls; not the real class.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/** Placement: the clicked block itself when it is air, else the block next to the clicked face. */
public class BlockPlaceContext extends UseOnContext {
    private final BlockPos relativePos;
    private final boolean replaceClicked;

    public BlockPlaceContext(UseOnContext context) {
        this(context.m_43725_(), context.m_43723_(), context.m_43724_(), context.m_43722_(), context.getHitResult());
    }

    public BlockPlaceContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hit) {
        super(level, player, hand, stack, hit);
        BlockPos clicked = hit.m_82425_();
        this.replaceClicked = level.m_8055_(clicked).m_60795_();
        this.relativePos = replaceClicked ? clicked : clicked.m_121945_(hit.m_82434_());
    }

    /** The position the block goes to. */
    @Override
    public BlockPos m_8083_() {
        return relativePos;
    }

    public boolean replacingClickedOnBlock() {
        return replaceClicked;
    }

    /** getHorizontalDirection: the way the player faces (NORTH without a player). */
    public Direction m_8125_() {
        Player player = m_43723_();
        return player == null ? Direction.NORTH : player.m_6350_();
    }
}
