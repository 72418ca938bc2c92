/*
 * Turns a rider's attack input into golem.riderStomp or golem.riderAttack on the server, with the
 * boolean choosing which.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkEvent;

/** Client -> server: the rider's attack request (stomp vs punch). */
public record RiderActionPacket(boolean stomp) {

    public static void encode(RiderActionPacket p, FriendlyByteBuf buf) {
        buf.writeBoolean(p.stomp);
    }

    public static RiderActionPacket decode(FriendlyByteBuf buf) {
        return new RiderActionPacket(buf.readBoolean());
    }

    public static void handle(RiderActionPacket p, Supplier<NetworkEvent.Context> ctx) {
        ctx.get().enqueueWork(() -> {
            ServerPlayer player = ctx.get().getSender();
            if (player == null) return;
            // The request acts only when the sender is riding a FortressGolemEntity and that
            // golem's m_6688_() returns the sender. Anything else is dropped without a reply.
            if (player.m_20202_() instanceof FortressGolemEntity golem && golem.m_6688_() == player) {
                if (p.stomp) golem.riderStomp(player);
                else golem.riderAttack(player);
            }
        });
        ctx.get().setPacketHandled(true);
    }
}
