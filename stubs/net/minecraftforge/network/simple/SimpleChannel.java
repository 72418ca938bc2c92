// Stand-in for Forge's net.minecraftforge.network.simple.SimpleChannel, written from this mod's calls; not the real class.
package net.minecraftforge.network.simple;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.BiConsumer;
import java.util.function.Function;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkEvent;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.server.ServerLifecycleHooks;

/**
 * A loopback channel: each message is encoded into a FriendlyByteBuf, decoded from it and handed to its
 * handler at once, in this process, with a Context for the receiving side. Messages registered for one
 * direction are not handled when they travel the other way. Server-to-client messages are handled once per
 * receiving player (the client side lives in this process).
 */
public class SimpleChannel {
    private static final Logger LOGGER = LoggerFactory.getLogger(SimpleChannel.class);

    /**
     * The server player standing for the local client when it sends to the server. Default: the first player
     * of the running server (single player).
     */
    public static Supplier<ServerPlayer> clientPlayer = SimpleChannel::firstServerPlayer;

    private record Codec<M>(int index, Class<M> type, BiConsumer<M, FriendlyByteBuf> encoder,
                            Function<FriendlyByteBuf, M> decoder,
                            BiConsumer<M, Supplier<NetworkEvent.Context>> handler,
                            Optional<NetworkDirection> direction) {
    }

    /** One handled (or refused) message, newest last. */
    public record Delivery(NetworkDirection direction, Object message, @Nullable ServerPlayer player, boolean handled) {
    }

    private final ResourceLocation name;
    private final String protocolVersion;
    private final Map<Class<?>, Codec<?>> byClass = new LinkedHashMap<>();
    private final Map<Integer, Codec<?>> byIndex = new HashMap<>();
    private final Deque<Delivery> history = new ArrayDeque<>();

    public SimpleChannel(ResourceLocation name, String protocolVersion) {
        this.name = name;
        this.protocolVersion = protocolVersion;
    }

    public <M> void registerMessage(int index, Class<M> messageType, BiConsumer<M, FriendlyByteBuf> encoder,
                                    Function<FriendlyByteBuf, M> decoder,
                                    BiConsumer<M, Supplier<NetworkEvent.Context>> messageConsumer,
                                    Optional<NetworkDirection> networkDirection) {
        if (index < 0 || index > 255) {
            throw new IllegalArgumentException("Invalid discriminator " + index + " for " + messageType);
        }
        if (byIndex.containsKey(index)) {
            throw new IllegalArgumentException("Duplicate discriminator " + index + " on channel " + name);
        }
        if (byClass.containsKey(messageType)) {
            throw new IllegalArgumentException("Message " + messageType + " already registered on channel " + name);
        }
        Codec<M> codec = new Codec<>(index, messageType, encoder, decoder, messageConsumer, networkDirection);
        byClass.put(messageType, codec);
        byIndex.put(index, codec);
    }

    /** Client to server: handled on the server side with the local player as sender. */
    public <M> void sendToServer(M message) {
        ServerPlayer sender = clientPlayer.get();
        if (sender == null) {
            LOGGER.warn("Dropping {} on channel {}: no server player to send as", message.getClass().getSimpleName(), name);
            record(NetworkDirection.PLAY_TO_SERVER, message, null, false);
            return;
        }
        deliver(message, NetworkDirection.PLAY_TO_SERVER, sender);
    }

    /** Server to client(s): handled once per receiving player. */
    public <M> void send(PacketDistributor.PacketTarget target, M message) {
        codecFor(message); // unknown messages fail even with nobody to receive them
        for (ServerPlayer player : target.players()) {
            deliver(message, target.getDirection(), player);
        }
    }

    @SuppressWarnings("unchecked")
    private <M> Codec<M> codecFor(M message) {
        Codec<?> codec = byClass.get(message.getClass());
        if (codec == null) {
            for (Codec<?> c : byClass.values()) {
                if (c.type().isInstance(message)) {
                    codec = c;
                    break;
                }
            }
        }
        if (codec == null) {
            throw new IllegalArgumentException("Invalid message " + message.getClass().getName() + " for channel " + name);
        }
        return (Codec<M>) codec;
    }

    private <M> void deliver(M message, NetworkDirection direction, ServerPlayer player) {
        Codec<M> codec = codecFor(message);
        if (codec.direction().isPresent() && codec.direction().get() != direction) {
            LOGGER.error("Refusing {} on channel {}: registered for {}, sent {}", codec.type().getSimpleName(), name,
                    codec.direction().get(), direction);
            record(direction, message, player, false);
            return;
        }
        FriendlyByteBuf buf = new FriendlyByteBuf();
        codec.encoder().accept(message, buf);
        M decoded = codec.decoder().apply(new FriendlyByteBuf(buf.toByteArray()));
        NetworkEvent.Context context = new NetworkEvent.Context(direction,
                direction == NetworkDirection.PLAY_TO_SERVER ? player : null);
        codec.handler().accept(decoded, () -> context);
        record(direction, decoded, player, true);
    }

    private synchronized void record(NetworkDirection direction, Object message, @Nullable ServerPlayer player, boolean handled) {
        history.addLast(new Delivery(direction, message, player, handled));
        while (history.size() > 512) history.removeFirst();
    }

    /** Recent deliveries, oldest first. */
    public synchronized List<Delivery> recentDeliveries() {
        return new ArrayList<>(history);
    }

    public synchronized void clearHistory() {
        history.clear();
    }

    @Nullable
    private static ServerPlayer firstServerPlayer() {
        MinecraftServer server = ServerLifecycleHooks.getCurrentServer();
        if (server == null) return null;
        List<ServerPlayer> players = server.m_6846_().m_11314_();
        return players.isEmpty() ? null : players.get(0);
    }
}
