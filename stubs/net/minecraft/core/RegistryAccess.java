// Stand-in for Minecraft's RegistryAccess, written from this mod's calls; not the real class.
package net.minecraft.core;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Optional;

import net.minecraft.resources.ResourceKey;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * The registries a server (or a recipe result) can see, by registry key: those added with {@link #add}, else
 * the shared store for that key (ForgeRegistry.forKey, the same objects as BuiltInRegistries / ForgeRegistries).
 */
public class RegistryAccess {
    /** EMPTY */
    public static final RegistryAccess f_243945_ = new RegistryAccess();
    public static final RegistryAccess EMPTY = f_243945_;

    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess() {}

    public <E> RegistryAccess add(ResourceKey<? extends Registry<E>> key, Registry<E> registry) {
        registries.put(key, registry);
        return this;
    }

    /** registry(key) */
    @SuppressWarnings("unchecked")
    public <E> Optional<Registry<E>> m_6632_(ResourceKey<? extends Registry<? extends E>> key) {
        Registry<?> r = registries.get(key);
        if (r == null) r = ForgeRegistry.forKey((ResourceKey<? extends Registry<E>>) (ResourceKey<?>) key);
        return Optional.ofNullable((Registry<E>) r);
    }

    /** registryOrThrow(key) */
    public <E> Registry<E> m_175515_(ResourceKey<? extends Registry<? extends E>> key) {
        return this.<E>m_6632_(key).orElseThrow(() -> new IllegalStateException("Missing registry: " + key));
    }

    public <E> Registry<E> registryOrThrow(ResourceKey<? extends Registry<? extends E>> key) { return m_175515_(key); }
}
