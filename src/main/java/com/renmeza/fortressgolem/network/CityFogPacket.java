/*
 * Sends one flag from server to client saying whether the player counts as inside the city fog.
 * The handler queues the change and passes the flag to ClientCityFog only on the client dist.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.ClientCityFog;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

public record CityFogPacket(boolean inside) {
    public static void encode(CityFogPacket packet, FriendlyByteBuf buf) {
        buf.writeBoolean(packet.inside);
    }

    public static CityFogPacket decode(FriendlyByteBuf buf) {
        return new CityFogPacket(buf.readBoolean());
    }

    /**
     * Returns right after queuing, and ClientCityFog.setInside runs later on the queued task.
     */
    public static void handle(CityFogPacket packet, Supplier<NetworkEvent.Context> contextSupplier) {
        NetworkEvent.Context context = contextSupplier.get();
        context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                () -> () -> ClientCityFog.setInside(packet.inside)));
        context.setPacketHandled(true);
    }
}
