// Stand-in for Minecraft's ClientGamePacketListener, written from this mod's calls; not the real class.
package net.minecraft.network.protocol.game;

import net.minecraft.network.PacketListener;

/** The client's handler of play packets. */
public interface ClientGamePacketListener extends PacketListener {
}
