// Stand-in for Minecraft's UseOnContext, written from this mod's calls; not the real class.
package net.minecraft.world.item.context;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import org.jetbrains.annotations.Nullable;

/** A right click on a block: who, with which hand and stack, where and on which face. */
public class UseOnContext {
    @Nullable
    private final Player player;
    private final InteractionHand hand;
    private final BlockHitResult hitResult;
    private final Level level;
    private final ItemStack itemStack;

    public UseOnContext(Player player, InteractionHand hand, BlockHitResult hitResult) {
        this(player.m_9236_(), player, hand, player.m_21120_(hand), hitResult);
    }

    public UseOnContext(Level level, @Nullable Player player, InteractionHand hand, ItemStack stack, BlockHitResult hitResult) {
        this.player = player;
        this.hand = hand;
        this.hitResult = hitResult;
        this.itemStack = stack;
        this.level = level;
    }

    protected final BlockHitResult getHitResult() {
        return hitResult;
    }

    /** getClickedPos. */
    public BlockPos m_8083_() {
        return hitResult.m_82425_();
    }

    /** getClickedFace. */
    public Direction m_43719_() {
        return hitResult.m_82434_();
    }

    /** getItemInHand. */
    public ItemStack m_43722_() {
        return itemStack;
    }

    /** getPlayer. */
    @Nullable
    public Player m_43723_() {
        return player;
    }

    /** getHand. */
    public InteractionHand m_43724_() {
        return hand;
    }

    /** getLevel. */
    public Level m_43725_() {
        return level;
    }
}
