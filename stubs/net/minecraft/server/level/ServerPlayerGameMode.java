// Stand-in for Minecraft's ServerPlayerGameMode, written from this mod's calls; not the real class.
package net.minecraft.server.level;

import net.minecraft.core.BlockPos;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.level.BlockEvent;

/** A player's block-breaking on the server. */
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
}
