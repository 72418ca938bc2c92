// Stand-in for Minecraft's ServerPlayerGameMode, written from this mod's calls; not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.InteractionResult;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.context.UseOnContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerInteractEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.eventbus.api.Event;

/** A player's block-breaking and right-clicks on blocks, on the server. */
public class ServerPlayerGameMode {
    protected final ServerPlayer player;

    public ServerPlayerGameMode(ServerPlayer player) { this.player = player; }

    /**
     * destroyBlock(pos): fires Forge's BreakEvent (cancel = nothing breaks), then breaks the block
     * (dropping its loot unless creative, and only to the right tool when the block asks for one)
     * and wears the held tool by one.
     */
    public boolean m_9280_(BlockPos pos) {
        ServerLevel level = player.m_284548_();
        BlockState state = level.m_8055_(pos);
        if (state.m_60795_()) return false;
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state, player))) return false;
        boolean creative = player.m_7500_();
        ItemStack tool = player.m_21205_();
        boolean harvest = !state.requiresCorrectToolForDrops() || tool.m_41735_(state);
        boolean broken = level.m_46961_(pos, !creative && harvest);
        if (broken && !creative) {
            if (!tool.m_41619_() && tool.isDamageableItem()) tool.m_41622_(1, player, p -> {});
        }
        return broken;
    }

    /**
     * useItemOn: the right click on a block. Forge's RightClickBlock first (cancelled: its
     * cancellation result); then the block's use, unless useBlock is DENY or the player sneaks with
     * an item in hand; when that does not consume the click, the held item's useOn, unless useItem
     * is DENY.
     */
    public InteractionResult useItemOn(ServerPlayer player, Level level, ItemStack stack, InteractionHand hand,
                                       BlockHitResult hit) {
        PlayerInteractEvent.RightClickBlock event = ForgeHooks.onRightClickBlock(player, hand, hit.m_82425_(), hit);
        if (event.isCanceled()) return event.getCancellationResult();
        boolean holding = !player.m_21205_().m_41619_() || !player.m_21206_().m_41619_();
        if (event.getUseBlock() != Event.Result.DENY && !(player.m_36341_() && holding)) {
            InteractionResult used = level.m_8055_(hit.m_82425_()).m_60664_(level, player, hand, hit);
            if (used.m_19077_()) return used;
        }
        if (stack.m_41619_() || event.getUseItem() == Event.Result.DENY) return InteractionResult.PASS;
        return stack.useOn(new UseOnContext(player, hand, hit));
    }
}
