/*
 * Sends one Golemite HUD reading from server to client: a kind constant, a current value and a
 * total, which the client passes to GolemiteHud.update.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.GolemiteHud;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Golemite HUD update; kind is one of the constants below. */
public record GolemiteHudPacket(int kind, int value, int total) {
    /**
     * Kinds 0 to 6 go out as a single byte. Because readByte is signed, any new kind must stay
     * below 128 to arrive unchanged.
     */
    public static final int SHIELD = 0;
    public static final int SWORD = 1;
    public static final int STRIKE = 2;
    public static final int HEAVY = 3;
    public static final int WAVE = 4;
    public static final int COLOSSUS = 5;
    public static final int WINGS = 6;

    public static void encode(GolemiteHudPacket packet, FriendlyByteBuf buf) {
        buf.writeByte(packet.kind);
        buf.m_130130_(packet.value);
        buf.m_130130_(packet.total);
    }

    public static GolemiteHudPacket decode(FriendlyByteBuf buf) {
        return new GolemiteHudPacket(buf.readByte(), buf.m_130242_(), buf.m_130242_());
    }

    /**
     * The update is queued and runs only on the client dist, so GolemiteHud is never loaded on a
     * server.
     */
    public static void handle(GolemiteHudPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> GolemiteHud.update(packet.kind, packet.value, packet.total)));
        context.setPacketHandled(true);
    }
}
