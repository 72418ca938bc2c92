// Stand-in for Forge's net.minecraftforge.network.NetworkEvent, written from this mod's calls; not the real class.
package net.minecraftforge.network;

import java.util.concurrent.CompletableFuture;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.eventbus.api.Event;

public class NetworkEvent extends Event {
    /** What a message handler gets: the direction, the sending player (client to server only), work queue. */
    public static class Context {
        private final NetworkDirection direction;
        @Nullable
        private final ServerPlayer sender;
        private boolean packetHandled;

        public Context(NetworkDirection direction, @Nullable ServerPlayer sender) {
            this.direction = direction;
            this.sender = sender;
        }

        /** The sending player for PLAY_TO_SERVER messages; null for PLAY_TO_CLIENT. */
        @Nullable
        public ServerPlayer getSender() {
            return sender;
        }

        /** Runs the work at once (one thread plays both sides here). */
        public CompletableFuture<Void> enqueueWork(Runnable runnable) {
            runnable.run();
            return CompletableFuture.completedFuture(null);
        }

        public void setPacketHandled(boolean packetHandled) {
            this.packetHandled = packetHandled;
        }
    }
}
