/*
 * Holds the gauntlet's four packet records. Start goes from server to client: it sends the
 * attacker and target ids and a one-byte mode, and its handler passes them to
 * GauntletClient.onStrike on the client. Activate, Colossus and ColossusRelease carry no payload.
 * Each of their server handlers, queued onto the main thread, takes the sending player and calls
 * RunicStrike.activate, ColossusSmash.activate or ColossusSmash.releaseKey.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.gauntlet.GauntletClient;
import com.renmeza.fortressgolem.item.gauntlet.ColossusSmash;
import com.renmeza.fortressgolem.item.gauntlet.RunicStrike;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Gauntlet networking — strike effect broadcasts and the ability requests to the server. */
public final class RunicStrikePackets {
    private RunicStrikePackets() {}

    /** Server → client: plays a Runic Strike between attacker and target. */
    public record Start(int attackerId, int targetId, int mode) {
        public static void encode(Start p, FriendlyByteBuf buf) {
            buf.m_130130_(p.attackerId);
            buf.m_130130_(p.targetId);
            // The mode has to fit in -128..127 to arrive unchanged, because writeByte keeps only
            // the low eight bits and readByte sign-extends them; a mode of 2 comes back as 2.
            buf.writeByte(p.mode);
        }

        public static Start decode(FriendlyByteBuf buf) {
            // The reads follow encode's order, so the first value becomes attackerId and the
            // second becomes targetId.
            return new Start(buf.m_130242_(), buf.m_130242_(), buf.readByte());
        }

        public static void handle(Start p, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GauntletClient.onStrike(p.attackerId, p.targetId, p.mode)));
            context.get().setPacketHandled(true);
        }
    }

    /** Client → server: requests a Runic Strike. */
    public record Activate() {
        /**
         * There are no fields, so nothing is written, and decode just builds a new instance.
         */
        public static void encode(Activate p, FriendlyByteBuf buf) {}

        public static Activate decode(FriendlyByteBuf buf) {
            return new Activate();
        }

        public static void handle(Activate p, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                // The sender is null when the packet did not come from a player connection, and in
                // that case the activation is skipped instead of being passed null.
                if (context.get().getSender() != null) {
                    RunicStrike.activate(context.get().getSender());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Client → server: requests a Colossus Smash. */
    public record Colossus() {
        public static void encode(Colossus p, FriendlyByteBuf buf) {}

        public static Colossus decode(FriendlyByteBuf buf) {
            return new Colossus();
        }

        public static void handle(Colossus p, Supplier<NetworkEvent.Context> context) {
            context.get().enqueueWork(() -> {
                if (context.get().getSender() != null) {
                    ColossusSmash.activate(context.get().getSender());
                }
            });
            context.get().setPacketHandled(true);
        }
    }

    /** Client → server: the Colossus Smash key was released. */
    public record ColossusRelease() {
        public static void encode(ColossusRelease p, FriendlyByteBuf buf) {}

        public static ColossusRelease decode(FriendlyByteBuf buf) {
            return new ColossusRelease();
        }

        public static void handle(ColossusRelease p, Supplier<NetworkEvent.Context> context) {
            // Release goes through the same sender check as the other requests, so a release with
            // no player is dropped on the server.
            context.get().enqueueWork(() -> {
                if (context.get().getSender() != null) {
                    ColossusSmash.releaseKey(context.get().getSender());
                }
            });
            context.get().setPacketHandled(true);
        }
    }
}
