/*
 * Carries a golem stomp cooldown from server to client. encode writes remaining and then total
 * with m_130130_, and decode reads them back with m_130242_ in that same order. handle queues a
 * GolemRiderHud.setStompCooldown call onto the main thread, and the call runs only on the client
 * dist.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.GolemRiderHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the current stomp cooldown for the rider HUD. */
public record RiderCooldownPacket(int remaining, int total) {
    public static void encode(RiderCooldownPacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.remaining);
        buf.m_130130_(packet.total);
    }

    public static RiderCooldownPacket decode(FriendlyByteBuf buf) {
        // Java evaluates arguments left to right, so the first read fills remaining and the second
        // fills total, which matches the write order in encode.
        return new RiderCooldownPacket(buf.m_130242_(), buf.m_130242_());
    }

    public static void handle(RiderCooldownPacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GolemRiderHud.setStompCooldown(packet.remaining, packet.total)));
        context.get().setPacketHandled(true);
    }
}
