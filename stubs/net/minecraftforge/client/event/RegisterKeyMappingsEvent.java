// Stand-in for Forge's net.minecraftforge.client.event.RegisterKeyMappingsEvent, written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.client.KeyMapping;
import net.minecraftforge.eventbus.api.Event;

/** Key mappings registered at client start (mod bus); listable. */
public class RegisterKeyMappingsEvent extends Event {
    private static final List<KeyMapping> MAPPINGS = new ArrayList<>();

    public RegisterKeyMappingsEvent() {}

    public void register(KeyMapping key) {
        synchronized (MAPPINGS) {
            if (!MAPPINGS.contains(key)) MAPPINGS.add(key);
        }
    }
}
