/*
 * Tells the client which Refuge sky mode to move toward, sent as an int ordinal. encode and decode
 * pass the int through unchanged, and handle turns it back into a SkyMode on the client main
 * thread.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.ClientRefugeSky;
import com.renmeza.fortressgolem.world.SkyMode;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Server → client: the target Refuge sky mode, sent as its ordinal. */
public record SkyModePacket(int mode) {
    public static void encode(SkyModePacket packet, FriendlyByteBuf buf) {
        buf.m_130130_(packet.mode);
    }

    public static SkyModePacket decode(FriendlyByteBuf buf) {
        return new SkyModePacket(buf.m_130242_());
    }

    public static void handle(SkyModePacket packet, Supplier<NetworkEvent.Context> context) {
        context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientRefugeSky
                        .setTarget(SkyMode.byOrdinal(packet.mode))));
        context.get().setPacketHandled(true);
    }
}
