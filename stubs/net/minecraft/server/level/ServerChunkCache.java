// Stand-in for Minecraft's ServerChunkCache, written from this mod's calls; not the real class.
package net.minecraft.server.level;

import net.minecraft.network.protocol.Packet;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.level.chunk.ChunkSource;

/** The server's chunk source; packets to watching players go nowhere (single process, no clients). */
public class ServerChunkCache extends ChunkSource {
    public ServerChunkCache(ServerLevel level) { super(level); }

    /** Sends the packet to the players tracking the entity (and the entity itself): nothing to do here. */
    public void m_8445_(Entity entity, Packet<?> packet) {}
}
