/*
 * Lets a player order their golems from the client. The message names a GolemControl.Action and
 * whether it targets all golems, and the server carries it out through GolemControl. The request
 * is honoured only while the sender holds the golem reliquary.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemControl;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

public record GolemControlPacket(GolemControl.Action action, boolean all) {
    public static void encode(GolemControlPacket packet, FriendlyByteBuf buf) {
        // The enum goes out through m_130068_ and comes back through m_130066_ given the Action
        // class, so both sides need the same constant set.
        buf.m_130068_(packet.action);
        buf.writeBoolean(packet.all);
    }

    public static GolemControlPacket decode(FriendlyByteBuf buf) {
        return new GolemControlPacket(buf.m_130066_(GolemControl.Action.class), buf.readBoolean());
    }

    public static void handle(GolemControlPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> {
            ServerPlayer player = contextSupplier.get().getSender();
            if (player == null) return;
            // Either stack, from m_21205_ or m_21206_, may hold the reliquary. With neither, the
            // request stops before any golem is searched.
            if (!player.m_21205_().m_150930_(ModItems.GOLEM_RELIQUARY.get())
                    && !player.m_21206_().m_150930_(ModItems.GOLEM_RELIQUARY.get())) return;

            // findGolems chooses targets from the all flag, then apply runs the action on that
            // list.
            List<FortressGolemEntity> golems = GolemControl.findGolems(player, packet.all);
            GolemControl.apply(player, golems, packet.action);
        });
        context.setPacketHandled(true);
    }
}
