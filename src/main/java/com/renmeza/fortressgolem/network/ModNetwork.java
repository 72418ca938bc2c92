/*
 * Owns the one SimpleChannel that every packet of the mod travels on, and binds each message class
 * to its encoder, decoder, handler and allowed direction. register must run before any send,
 * because the channel only knows a message class after registration. Client and server must
 * register the same classes in the same order, since each class's numeric id is just its position
 * in register. sendTo is the helper that handlers use to push a reply to a single player, as
 * WingStandPackets does after every stand change.
 */
package com.renmeza.fortressgolem.network;

import java.util.Optional;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerPlayer;
import net.minecraftforge.network.NetworkDirection;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.network.PacketDistributor;
import net.minecraftforge.network.simple.SimpleChannel;

/** Central registry for the mod's network channel. */
public final class ModNetwork {

    /**
     * Version string offered by this side. The two PROTOCOL::equals predicates accept a remote
     * side only when its string matches exactly, so a change to any packet's wire layout needs a
     * new value here; otherwise peers with different layouts would connect and misread each
     * other's bytes.
     */
    private static final String PROTOCOL = "8";
    /**
     * The channel is built during class initialisation, so the first touch of ModNetwork creates
     * it. Its name joins the "fortressgolem" namespace with the path "main".
     */
    public static final SimpleChannel CHANNEL = NetworkRegistry.newSimpleChannel(
            new ResourceLocation("fortressgolem", "main"),
            () -> PROTOCOL,
            PROTOCOL::equals,
            PROTOCOL::equals
    );

    /**
     * Private constructor, because the class holds only static members.
     */
    private ModNetwork() {
    }

    /** Sends a packet to one player; a convenience for server-to-client messages. */
    public static void sendTo(ServerPlayer player, Object message) {
        // The player is captured in the supplier for each call, so the message goes only to that
        // player's connection.
        CHANNEL.send(PacketDistributor.PLAYER.with(() -> player), message);
    }

    /** Registers every packet type; ids follow registration order. */
    public static void register() {
        // Ids start at 0 and rise by one per call, so ScreenFadePacket gets 0, SkyModePacket gets
        // 1 and DungeonLookPacket on the last line gets 30. Inserting, removing or reordering a
        // line shifts every later id, and a client and server built with different orders would
        // decode packets as the wrong class.
        int id = 0;
        // PLAY_TO_CLIENT marks messages that the server sends; the channel does not hand such a
        // message to its handler when it arrives in the other direction.
        CHANNEL.registerMessage(id++, ScreenFadePacket.class, ScreenFadePacket::encode, ScreenFadePacket::decode, ScreenFadePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, SkyModePacket.class, SkyModePacket::encode, SkyModePacket::decode, SkyModePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        // PLAY_TO_SERVER entries are client requests, and their handlers run on the server and
        // take the sender from the context.
        CHANNEL.registerMessage(id++, RiderActionPacket.class, RiderActionPacket::encode, RiderActionPacket::decode, RiderActionPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RiderCooldownPacket.class, RiderCooldownPacket::encode, RiderCooldownPacket::decode, RiderCooldownPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RefugeTablePacket.class, RefugeTablePacket::encode, RefugeTablePacket::decode, RefugeTablePacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RefugeTableBuyPacket.class, RefugeTableBuyPacket::encode, RefugeTableBuyPacket::decode, RefugeTableBuyPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, GolemControlPacket.class, GolemControlPacket::encode, GolemControlPacket::decode, GolemControlPacket::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Nested records such as StormPackets.Activate and StormPackets.Cooldown count as separate
        // classes, each with its own id, even though they share an outer class.
        CHANNEL.registerMessage(id++, StormPackets.Activate.class, StormPackets.Activate::encode, StormPackets.Activate::decode, StormPackets.Activate::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, StormPackets.Cooldown.class, StormPackets.Cooldown::encode, StormPackets.Cooldown::decode, StormPackets.Cooldown::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, ProgressSyncPacket.class, ProgressSyncPacket::encode, ProgressSyncPacket::decode, ProgressSyncPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CityFogPacket.class, CityFogPacket::encode, CityFogPacket::decode, CityFogPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, AbilityPackets.Activate.class, AbilityPackets.Activate::encode, AbilityPackets.Activate::decode, AbilityPackets.Activate::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, AbilityPackets.Cooldown.class, AbilityPackets.Cooldown::encode, AbilityPackets.Cooldown::decode, AbilityPackets.Cooldown::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CinematicPackets.Start.class, CinematicPackets.Start::encode, CinematicPackets.Start::decode, CinematicPackets.Start::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CinematicPackets.Stop.class, CinematicPackets.Stop::encode, CinematicPackets.Stop::decode, CinematicPackets.Stop::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, CinematicPackets.Skip.class, CinematicPackets.Skip::encode, CinematicPackets.Skip::decode, CinematicPackets.Skip::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, CinematicPackets.Title.class, CinematicPackets.Title::encode, CinematicPackets.Title::decode, CinematicPackets.Title::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, GolemiteHudPacket.class, GolemiteHudPacket::encode, GolemiteHudPacket::decode, GolemiteHudPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RunicStrikePackets.Activate.class, RunicStrikePackets.Activate::encode, RunicStrikePackets.Activate::decode, RunicStrikePackets.Activate::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RunicStrikePackets.Start.class, RunicStrikePackets.Start::encode, RunicStrikePackets.Start::decode, RunicStrikePackets.Start::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, RunicStrikePackets.Colossus.class, RunicStrikePackets.Colossus::encode, RunicStrikePackets.Colossus::decode, RunicStrikePackets.Colossus::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, RunicStrikePackets.ColossusRelease.class, RunicStrikePackets.ColossusRelease::encode, RunicStrikePackets.ColossusRelease::decode, RunicStrikePackets.ColossusRelease::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, DevourerPackets.Shake.class, DevourerPackets.Shake::encode, DevourerPackets.Shake::decode, DevourerPackets.Shake::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DevourerPackets.GrabStart.class, DevourerPackets.GrabStart::encode, DevourerPackets.GrabStart::decode, DevourerPackets.GrabStart::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DevourerPackets.GrabState.class, DevourerPackets.GrabState::encode, DevourerPackets.GrabState::decode, DevourerPackets.GrabState::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, DevourerPackets.GrabPress.class, DevourerPackets.GrabPress::encode, DevourerPackets.GrabPress::decode, DevourerPackets.GrabPress::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, WingsPackets.Action.class, WingsPackets.Action::encode, WingsPackets.Action::decode, WingsPackets.Action::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        CHANNEL.registerMessage(id++, WingsPackets.Fx.class, WingsPackets.Fx::encode, WingsPackets.Fx::decode, WingsPackets.Fx::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, WingStandPackets.Open.class, WingStandPackets.Open::encode, WingStandPackets.Open::decode, WingStandPackets.Open::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
        CHANNEL.registerMessage(id++, WingStandPackets.Action.class, WingStandPackets.Action::encode, WingStandPackets.Action::decode, WingStandPackets.Action::handle, Optional.of(NetworkDirection.PLAY_TO_SERVER));
        // Last registration. A packet appended after this line takes the next id and leaves every
        // earlier id unchanged.
        CHANNEL.registerMessage(id++, DungeonLookPacket.class, DungeonLookPacket::encode, DungeonLookPacket::decode, DungeonLookPacket::handle, Optional.of(NetworkDirection.PLAY_TO_CLIENT));
    }
}
