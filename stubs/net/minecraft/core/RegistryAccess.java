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

    private final Map<ResourceKey<?>, Registry<?>> registries = new LinkedHashMap<>();

    public RegistryAccess() {}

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
}
