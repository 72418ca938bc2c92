// Stand-in for Minecraft's ServerGamePacketListenerImpl, written from this mod's calls; not the real class.
package net.minecraft.server.network;

import net.minecraft.server.level.ServerPlayer;

/** A player's server-side connection; here it only carries position corrections to the player. */
public class ServerGamePacketListenerImpl {
    public final ServerPlayer player;

    public ServerGamePacketListenerImpl(ServerPlayer player) { this.player = player; }

    /** teleport(x, y, z, yRot, xRot): puts the player there. */
    public void m_9774_(double x, double y, double z, float yRot, float xRot) {
        player.m_7678_(x, y, z, yRot, xRot);
    }
}
