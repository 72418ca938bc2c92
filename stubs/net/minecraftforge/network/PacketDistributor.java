// Stand-in for Forge's net.minecraftforge.network.PacketDistributor, written from this mod's calls; not the real class.
package net.minecraftforge.network;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;

/** Who receives a server-to-client message: each constant resolves its argument to the receiving players. */
public class PacketDistributor<T> {
    /** Blocks within which a player sees (tracks) an entity. */
    public static double trackingRange = 128.0;

    public static final PacketDistributor<ServerPlayer> PLAYER = new PacketDistributor<>(player -> List.of(player));
    public static final PacketDistributor<Entity> TRACKING_ENTITY = new PacketDistributor<>(entity -> tracking(entity, false));
    public static final PacketDistributor<Entity> TRACKING_ENTITY_AND_SELF = new PacketDistributor<>(entity -> tracking(entity, true));

    private final Function<T, List<ServerPlayer>> resolver;

    public PacketDistributor(Function<T, List<ServerPlayer>> resolver) {
        this.resolver = resolver;
    }

    public PacketTarget with(Supplier<T> input) {
        return new PacketTarget(() -> resolver.apply(input.get()));
    }

    /** Players in the entity's level within trackingRange (and the entity itself when it is a player and self is asked). */
    private static List<ServerPlayer> tracking(Entity entity, boolean self) {
        List<ServerPlayer> out = new ArrayList<>();
        if (!(entity.m_9236_() instanceof ServerLevel level)) return out;
        if (self && entity instanceof ServerPlayer sp) out.add(sp);
        for (ServerPlayer p : level.m_6907_()) {
            if (p == entity) continue;
            if (p.m_20280_(entity) <= trackingRange * trackingRange) out.add(p);
        }
        return out;
    }

    /** A resolved destination: always server to client. */
    public static final class PacketTarget {
        private final Supplier<List<ServerPlayer>> players;

        PacketTarget(Supplier<List<ServerPlayer>> players) {
            this.players = players;
        }

        public NetworkDirection getDirection() {
            return NetworkDirection.PLAY_TO_CLIENT;
        }

        public List<ServerPlayer> players() {
            return players.get();
        }
    }
}
