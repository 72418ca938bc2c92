/*
 * Relays void devourer feedback. Shake, GrabStart and GrabState go to the client and feed
 * ClientShake and GrabPrompt, while GrabPress goes to the server and hands the sender to
 * VoidDevourerEntity.onGrabPress. GrabPrompt is started by GrabStart and then updated by
 * GrabState, with each press travelling back in between. These classes only move data and keep no
 * state of their own.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.ClientShake;
import com.renmeza.fortressgolem.client.devourer.GrabPrompt;
import com.renmeza.fortressgolem.entity.devourer.VoidDevourerEntity;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Screen shake and grab prompt messages for the void devourer. */
public final class DevourerPackets {
    private DevourerPackets() {
    }

    /** Screen shake of the given {@code strength} over {@code ticks}. */
    public record Shake(float strength, int ticks) {
        /**
         * The float strength goes first and ticks after it, the same order decode reads them.
         */
        public static void encode(Shake p, FriendlyByteBuf buf) {
            buf.writeFloat(p.strength);
            buf.m_130130_(p.ticks);
        }

        public static Shake decode(FriendlyByteBuf buf) {
            return new Shake(buf.readFloat(), buf.m_130242_());
        }

        /**
         * The client-only class is named inside the nested supplier, so it is loaded only when the
         * dist is the client.
         */
        public static void handle(Shake p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientShake
                            .add(p.strength, p.ticks)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Starts the grab prompt on the client. */
    public record GrabStart(int length, int[] windows, int window) {
        /**
         * The windows array sits between length and window on the wire and is written and read
         * with a matching pair of array calls. A new field must go in the same position in both
         * methods.
         */
        public static void encode(GrabStart p, FriendlyByteBuf buf) {
            buf.m_130130_(p.length);
            buf.m_130089_(p.windows);
            buf.m_130130_(p.window);
        }

        public static GrabStart decode(FriendlyByteBuf buf) {
            return new GrabStart(buf.m_130242_(), buf.m_130100_(), buf.m_130242_());
        }

        public static void handle(GrabStart p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GrabPrompt
                            .start(p.length, p.windows, p.window)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Hits so far and whether the grab is over. */
    public record GrabState(int hits, boolean done) {
        public static void encode(GrabState p, FriendlyByteBuf buf) {
            buf.m_130130_(p.hits);
            buf.writeBoolean(p.done);
        }

        public static GrabState decode(FriendlyByteBuf buf) {
            return new GrabState(buf.m_130242_(), buf.readBoolean());
        }

        /**
         * hits and done are forwarded unchanged, and GrabPrompt decides what a finished grab
         * shows.
         */
        public static void handle(GrabState p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GrabPrompt
                            .state(p.hits, p.done)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client to server: the player pressed during the grab prompt. */
    public record GrabPress() {
        public static void encode(GrabPress p, FriendlyByteBuf buf) {
        }

        public static GrabPress decode(FriendlyByteBuf buf) {
            return new GrabPress();
        }

        public static void handle(GrabPress p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> {
                // The sender is read inside the queued task. A null sender means no player sent
                // the message, and the press is ignored.
                ServerPlayer sender = ctx.get().getSender();
                if (sender != null) {
                    VoidDevourerEntity
                            .onGrabPress(sender);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
