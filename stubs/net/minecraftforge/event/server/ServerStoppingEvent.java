// Stand-in for Forge's net.minecraftforge.event.server.ServerStoppingEvent, written from this mod's calls; not the real class.
package net.minecraftforge.event.server;

import net.minecraft.server.MinecraftServer;

public class ServerStoppingEvent extends ServerLifecycleEvent {
    public ServerStoppingEvent(MinecraftServer server) {
        super(server);
    }
}
