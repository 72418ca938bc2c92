// Stand-in for Minecraft's PacketListener, written from this mod's calls; not the real class.
package net.minecraft.network;

/** Something packets are handled by. */
public interface PacketListener {
}
