// Stand-in for Minecraft's Packet, written from this mod's calls; not the real class.
package net.minecraft.network.protocol;

import net.minecraft.network.PacketListener;

/** A vanilla packet: plain data here (nothing is sent over a wire). */
public interface Packet<T extends PacketListener> {
}
