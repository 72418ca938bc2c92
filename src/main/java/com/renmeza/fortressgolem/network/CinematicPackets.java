/*
 * Defines the messages that drive boss cinematics. Start, Stop and Title go from server to client
 * and hand their data to client-side cinematic classes, while Skip goes from a player to the
 * server and finds the boss by entity id. Client-bound handlers queue their work and run it only
 * on the client dist, so the client classes they name are never touched on a server.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.client.cinematic.ClientCinematic;
import com.renmeza.fortressgolem.client.cinematic.TitleCard;

import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Messages for the scripted boss cinematics. */
public final class CinematicPackets {
    private CinematicPackets() {
    }

    /**
     * Writes the three components in the order readVec passes them to the Vec3 constructor.
     * Changing either method alone would scramble every position.
     */
    private static void writeVec(FriendlyByteBuf buf, Vec3 v) {
        buf.writeDouble(v.f_82479_);
        buf.writeDouble(v.f_82480_);
        buf.writeDouble(v.f_82481_);
    }

    private static Vec3 readVec(FriendlyByteBuf buf) {
        return new Vec3(buf.readDouble(), buf.readDouble(), buf.readDouble());
    }

    /** Begin a cinematic on the client. */
    public record Start(String id, boolean full, int bossId, Vec3 center,
                        float yaw, int golemId, Vec3 golemPos) {
        public static void encode(Start p, FriendlyByteBuf buf) {
            buf.m_130070_(p.id);
            buf.writeBoolean(p.full);
            buf.m_130130_(p.bossId);
            writeVec(buf, p.center);
            buf.writeFloat(p.yaw);
            buf.m_130130_(p.golemId + 1); // shifted so that -1 encodes as 0
            writeVec(buf, p.golemPos);
        }

        public static Start decode(FriendlyByteBuf buf) {
            // Java evaluates arguments left to right, so the reads happen in the order encode
            // wrote them. The golem id read undoes the shift, so 0 comes back as -1 and 6 as 5.
            return new Start(buf.m_130136_(64), buf.readBoolean(), buf.m_130242_(),
                    readVec(buf), buf.readFloat(), buf.m_130242_() - 1, readVec(buf));
        }

        public static void handle(Start p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> ClientCinematic.start(p)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Server ends the running cinematic on the client. */
    public record Stop() {
        /**
         * Stop carries no fields, so nothing is written.
         */
        public static void encode(Stop p, FriendlyByteBuf buf) {
        }

        public static Stop decode(FriendlyByteBuf buf) {
            return new Stop();
        }

        public static void handle(Stop p, Supplier<NetworkEvent.Context> ctx) {
            // Here the supplier returns the method reference itself as the Runnable, rather than
            // wrapping a lambda.
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> ClientCinematic::stopFromServer));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Shows a title card on the client. */
    public record Title(String nameKey, String subtitleKey, int color, int ticks) {
        public static void encode(Title p, FriendlyByteBuf buf) {
            buf.m_130070_(p.nameKey);
            buf.m_130070_(p.subtitleKey);
            buf.writeInt(p.color);
            buf.m_130130_(p.ticks);
        }

        public static Title decode(FriendlyByteBuf buf) {
            return new Title(buf.m_130136_(256), buf.m_130136_(256), buf.readInt(),
                    buf.m_130242_());
        }

        public static void handle(Title p, Supplier<NetworkEvent.Context> ctx) {
            ctx.get().enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> TitleCard.show(p)));
            ctx.get().setPacketHandled(true);
        }
    }

    /** Client -> server: the player asked to skip the given boss's cinematic. */
    public record Skip(int bossId) {
        public static void encode(Skip p, FriendlyByteBuf buf) {
            buf.m_130130_(p.bossId);
        }

        public static Skip decode(FriendlyByteBuf buf) {
            return new Skip(buf.m_130242_());
        }

        public static void handle(Skip p, Supplier<NetworkEvent.Context> ctx) {
            // The sender is captured before queuing. When it is null, because no player sent the
            // message, the queued task returns at once.
            var sender = ctx.get().getSender();
            ctx.get().enqueueWork(() -> {
                if (sender == null) {
                    return;
                }
                // The id is resolved through m_6815_ on what the sender's m_9236_ returns. An id
                // that matches nothing, or an entity that is not a BossCinematic.Host, does
                // nothing, and the skipping player is passed to skip.
                var e = sender.m_9236_().m_6815_(p.bossId);
                if (e instanceof BossCinematic.Host host) {
                    host.cinematic().skip(sender);
                }
            });
            ctx.get().setPacketHandled(true);
        }
    }
}
