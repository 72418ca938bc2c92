// Stand-in for Minecraft's net.minecraft.client.player.AbstractClientPlayer, written from this mod's calls; not the real class.
package net.minecraft.client.player;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.world.entity.player.Player;

/** A player as the client sees it. */
public abstract class AbstractClientPlayer extends Player {
    public final ClientLevel f_108545_;  // clientLevel

    public AbstractClientPlayer(ClientLevel level) {
        super(level);
        this.f_108545_ = level;
    }
}
