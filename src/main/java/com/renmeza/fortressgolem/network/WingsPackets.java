/*
 * Two message types around flight. Action carries a kind and a value from the client to
 * EclipseWingsItem.onAction on the server, and Fx carries an entity id, a kind and a value from
 * the server to EclipseWingsLayer.onFx on the client. The constants are the codes that travel in
 * those kind and value fields.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.EclipseWingsLayer;
import com.renmeza.fortressgolem.item.EclipseWingsItem;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Flight channels between client input and server flight state, plus the effects broadcast. */
public final class WingsPackets {

    /**
     * Codes for Action.kind. kind crosses the wire as a single byte, so any new code must stay
     * within byte range.
     */
    public static final int BOOST = 1;
    public static final int STATE = 2;

    public static final int FLAPPING = 1;
    public static final int BRAKING = 2;

    private WingsPackets() {}

    /** Client -> server: boost request or wing state changes (flapping/braking). */
    public record Action(int kind, int value) {
        public static void encode(Action p, FriendlyByteBuf buf) {
            buf.writeByte(p.kind);
            buf.m_130130_(p.value);
        }

        public static Action decode(FriendlyByteBuf buf) {
            return new Action(buf.readByte(), buf.m_130242_());
        }

        /**
         * kind and value go to onAction exactly as decoded. This handler only requires a non-null
         * sender, read before queuing, and then runs on the main thread.
         */
        public static void handle(Action p, Supplier<NetworkEvent.Context> ctx) {
            ServerPlayer player = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (player != null) EclipseWingsItem.onAction(player, p.kind, p.value);
            });
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server -> clients: flight effects for an entity, handled by the wings render layer. */
    public record Fx(int entityId, int kind, int value) {
        public static void encode(Fx p, FriendlyByteBuf buf) {
            // entityId and value are written around a single kind byte, and decode reads them back
            // in this same order.
            buf.m_130130_(p.entityId);
            buf.writeByte(p.kind);
            buf.m_130130_(p.value);
        }

        public static Fx decode(FriendlyByteBuf buf) {
            return new Fx(buf.m_130242_(), buf.readByte(), buf.m_130242_());
        }

        /**
         * Runs only on the client dist after queuing to the main thread, so a server never loads
         * the render layer.
         */
        public static void handle(Fx p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> EclipseWingsLayer.onFx(p.entityId, p.kind, p.value)));
            ctx.get().setPacketHandled(true);
        }
    }
}
