/*
 * Carries golem ability messages both ways. Activate goes from a player to the server naming an
 * ability by ordinal, and Cooldown goes from the server to the client so the rider HUD can show
 * timing. Activate picks its target golem on the queued task: first the golem the sender rides and
 * controls, then, for three abilities only, a nearby golem. Each message writes and reads its
 * fields in one fixed order, so encode and decode must change together.
 */
package com.renmeza.fortressgolem.network;

import com.renmeza.fortressgolem.client.GolemRiderHud;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemAbility;

import java.util.Comparator;
import java.util.List;
import java.util.function.Supplier;

import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.fml.DistExecutor;
import net.minecraftforge.network.NetworkEvent;

/** Mounted players' ability keypresses. Resolved on the server against the ridden golem. */
public final class AbilityPackets {
    /**
     * Amount passed to m_82400_ to grow the player's m_20191_ box when Activate searches for a
     * fallback golem.
     */
    private static final double NEARBY = 16.0D;

    private AbilityPackets() {
    }

    /** ability holds a {@link GolemAbility} ordinal. */
    public record Activate(int ability) {
        public static void encode(Activate packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.ability);
        }

        public static Activate decode(FriendlyByteBuf buf) {
            return new Activate(buf.m_130242_());
        }

        public static void handle(Activate packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> {
                ServerPlayer player = contextSupplier.get().getSender();
                // An ordinal that byOrdinal maps to no ability is dropped here, before any golem
                // lookup.
                GolemAbility ability = GolemAbility.byOrdinal(packet.ability);
                if (player == null || ability == null) {
                    return;
                }
                // A golem counts only when it is the sender's m_20202_ and its m_6688_ is the
                // sender. Riding a golem that someone else controls leaves this null.
                FortressGolemEntity golem = player.m_20202_() instanceof FortressGolemEntity ridden
                        && ridden.m_6688_() == player ? ridden : null;
                if (golem == null && (ability == GolemAbility.ROAR
                        || ability == GolemAbility.AWAKEN
                        || ability == GolemAbility.LUNAR)) {
                    // These abilities fall back to the nearest living golem the player owns.
                    List<FortressGolemEntity> nearby = player.m_284548_().m_6443_(
                            FortressGolemEntity.class,
                            player.m_20191_().m_82400_(NEARBY),
                            g -> g.m_6084_() && g.m_21830_(player));
                    // Picks the candidate with the smallest m_20280_ value to the player, so
                    // values 9 and 100 pick the first. An empty list yields null and no ability is
                    // used.
                    golem = nearby.stream()
                            .min(Comparator.comparingDouble(g -> g.m_20280_(player)))
                            .orElse(null);
                }
                if (golem != null) {
                    golem.useAbility(player, ability);
                }
            });
            context.setPacketHandled(true);
        }
    }

    /** Server tells the client an ability's cooldown, for the rider HUD. */
    public record Cooldown(int ability, int readyIn, int total) {
        public static void encode(Cooldown packet, FriendlyByteBuf buf) {
            buf.m_130130_(packet.ability);
            buf.m_130130_(packet.readyIn);
            buf.m_130130_(packet.total);
        }

        public static Cooldown decode(FriendlyByteBuf buf) {
            return new Cooldown(buf.m_130242_(), buf.m_130242_(), buf.m_130242_());
        }

        public static void handle(Cooldown packet, Supplier<NetworkEvent.Context> contextSupplier) {
            NetworkEvent.Context context = contextSupplier.get();
            context.enqueueWork(() -> DistExecutor.unsafeRunWhenOn(Dist.CLIENT,
                    () -> () -> GolemRiderHud
                            .setAbilityCooldown(packet.ability, packet.readyIn, packet.total)));
            context.setPacketHandled(true);
        }
    }
}
