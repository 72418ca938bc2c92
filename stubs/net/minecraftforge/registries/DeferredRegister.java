// Stand-in for Forge's net.minecraftforge.registries.DeferredRegister, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Objects;
import java.util.function.Supplier;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.EventPriority;
import net.minecraftforge.eventbus.api.IEventBus;

/**
 * Collects (name, supplier) pairs; once attached to a mod bus, the RegisterEvent for its registry builds each
 * value (in registration order) and puts it into the store under modid:name.
 */
public class DeferredRegister<T> {
    private final ResourceKey<? extends Registry<T>> registryKey;
    private final String modid;
    private final Map<RegistryObject<T>, Supplier<? extends T>> entries = new LinkedHashMap<>();
    private boolean seenRegisterEvent;
    private boolean registeredEventBus;

    private DeferredRegister(ResourceKey<? extends Registry<T>> registryKey, String modid) {
        this.registryKey = registryKey;
        this.modid = modid;
        ForgeRegistry.forKey(registryKey); // make sure the store exists, so the loader fires its event
    }

    public static <B> DeferredRegister<B> create(IForgeRegistry<B> registry, String modid) {
        return new DeferredRegister<>(registry.getRegistryKey(), modid);
    }

    public static <B> DeferredRegister<B> create(ResourceKey<? extends Registry<B>> key, String modid) {
        return new DeferredRegister<>(key, modid);
    }

    @SuppressWarnings("unchecked")
    public <I extends T> RegistryObject<I> register(String name, Supplier<? extends I> sup) {
        if (seenRegisterEvent) {
            throw new IllegalStateException("Cannot register new entries to DeferredRegister after RegisterEvent has been fired.");
        }
        Objects.requireNonNull(name, "Can't add registry object with null name");
        Objects.requireNonNull(sup, "Can't add null supplier to DeferredRegister");
        ResourceLocation id = new ResourceLocation(modid, name);
        RegistryObject<I> ro = RegistryObject.create(id, (ResourceKey<? extends Registry<T>>) registryKey, modid);
        if (entries.putIfAbsent((RegistryObject<T>) ro, sup) != null) {
            throw new IllegalArgumentException("Duplicate registration " + name);
        }
        return ro;
    }

    /** Adds the listener that fills the store when the RegisterEvent for this registry fires on bus. */
    public void register(IEventBus bus) {
        if (registeredEventBus) {
            throw new IllegalStateException("Cannot register DeferredRegister to more than one event bus.");
        }
        registeredEventBus = true;
        bus.addListener(EventPriority.NORMAL, false, RegisterEvent.class, this::addEntries);
    }

    private void addEntries(RegisterEvent event) {
        if (!event.getRegistryKey().location().equals(registryKey.location())) return;
        seenRegisterEvent = true;
        ForgeRegistry<T> store = ForgeRegistry.forKey(registryKey);
        for (Map.Entry<RegistryObject<T>, Supplier<? extends T>> e : entries.entrySet()) {
            T value = Objects.requireNonNull(e.getValue().get(), () -> "Supplier for " + e.getKey().getId() + " returned null");
            store.register(e.getKey().getId(), value);
            e.getKey().updateReference(value);
        }
    }
}
