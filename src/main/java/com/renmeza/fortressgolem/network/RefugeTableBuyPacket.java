/*
 * Server side of a refuge purchase. The client sends only an upgrade index, and the server checks
 * it, lets RefugeTable.purchase apply it, shows the outcome to the player in the action bar, and
 * reopens the menu.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.world.RefugeTable;
import com.renmeza.fortressgolem.world.RefugeUpgrade;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: the player clicked Buy on a refuge upgrade. */
public record RefugeTableBuyPacket(int upgrade) {

    public static void encode(RefugeTableBuyPacket p, FriendlyByteBuf buf) {
        buf.m_130130_(p.upgrade);
    }

    public static RefugeTableBuyPacket decode(FriendlyByteBuf buf) {
        return new RefugeTableBuyPacket(buf.m_130242_());
    }

    public static void handle(RefugeTableBuyPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            // An index outside RefugeUpgrade.values() is dropped silently before the array access.
            // For example, with four constants only 0 to 3 pass, and both -1 and 4 end the task
            // with no reply.
            if (player == null || p.upgrade < 0 || p.upgrade >= RefugeUpgrade.values().length) return;
            RefugeUpgrade upg = RefugeUpgrade.values()[p.upgrade];
            // A non-null result from purchase is shown as the refusal text in place of the done
            // message, and null selects the done message. The menu reopen below runs in both
            // cases.
            Component why = RefugeTable.purchase(player, upg);
            player.m_5661_(why != null ? why
                    : Component.m_237110_("commands.fortressgolem.refuge.done", new Object[]{upg.displayName()}), true);
            RefugeTable.open(player); // refresh the menu with the updated state
        });
        ctx.get().setPacketHandled(true);
    }
}
