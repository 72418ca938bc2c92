/*
 * Sends a screen fade length in ticks from server to client. The value is written with m_130130_
 * and read back with m_130242_, and handle queues ClientScreenFade.start onto the main thread so
 * it runs only on the client dist.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.ClientScreenFade;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: run a screen fade for {@code ticks} ticks. */
public record ScreenFadePacket(int ticks) {
    public static void encode(ScreenFadePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.ticks);
    }

    public static ScreenFadePacket decode(FriendlyByteBuf buf) {
        return new ScreenFadePacket(buf.m_130242_());
    }

    public static void handle(ScreenFadePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientScreenFade.start(packet.ticks)));
        // The packet is marked handled straight away, because the fade itself was queued and runs
        // later.
        context.get().setPacketHandled(true);
    }
}
