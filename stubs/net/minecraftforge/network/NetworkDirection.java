// Stand-in for Forge's net.minecraftforge.network.NetworkDirection, written from this mod's calls; not the real class.
package net.minecraftforge.network;

import net.minecraftforge.fml.LogicalSide;

/** Which way a message travels. */
public enum NetworkDirection {
    PLAY_TO_SERVER(LogicalSide.SERVER),
    PLAY_TO_CLIENT(LogicalSide.CLIENT);

    private final LogicalSide receptionSide;

    NetworkDirection(LogicalSide receptionSide) {
        this.receptionSide = receptionSide;
    }
}
