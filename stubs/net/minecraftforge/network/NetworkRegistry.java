// Stand-in for Forge's net.minecraftforge.network.NetworkRegistry, written from this mod's calls; not the real class.
package net.minecraftforge.network;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Predicate;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.network.simple.SimpleChannel;

public final class NetworkRegistry {
    private static final Map<ResourceLocation, SimpleChannel> CHANNELS = new LinkedHashMap<>();

    /**
     * A loopback channel. Client and server run this same code, so the protocol version must satisfy both
     * acceptance tests (as it would on connecting).
     */
    public static synchronized SimpleChannel newSimpleChannel(ResourceLocation name, Supplier<String> networkProtocolVersion,
                                                              Predicate<String> clientAcceptedVersions,
                                                              Predicate<String> serverAcceptedVersions) {
        if (CHANNELS.containsKey(name)) {
            throw new IllegalArgumentException("NetworkDirection channel " + name + " already registered.");
        }
        String version = networkProtocolVersion.get();
        if (!clientAcceptedVersions.test(version) || !serverAcceptedVersions.test(version)) {
            throw new IllegalStateException("Channel " + name + " rejects its own protocol version " + version);
        }
        SimpleChannel channel = new SimpleChannel(name, version);
        CHANNELS.put(name, channel);
        return channel;
    }
}
