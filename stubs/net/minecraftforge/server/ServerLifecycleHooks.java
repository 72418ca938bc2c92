// Stand-in for Forge's net.minecraftforge.server.ServerLifecycleHooks, written from this mod's calls; not the real class.
package net.minecraftforge.server;

import org.jetbrains.annotations.Nullable;

import net.minecraft.server.MinecraftServer;

/** Holds the running server (set by whoever starts it); the network stand-in resolves players through it. */
public final class ServerLifecycleHooks {
    @Nullable
    private static MinecraftServer currentServer;

    @Nullable
    public static MinecraftServer getCurrentServer() {
        return currentServer;
    }

    public static void setCurrentServer(@Nullable MinecraftServer server) {
        currentServer = server;
    }
}
