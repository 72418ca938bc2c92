// Stand-in for Minecraft's net.minecraft.core.Registry, written from this mod's calls; not the real class.
package net.minecraft.core;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.ForgeRegistry;

/**
 * A registry of values by id. Every store is a net.minecraftforge.registries.ForgeRegistry, so
 * BuiltInRegistries.f_... and ForgeRegistries.... are the same objects.
 */
public interface Registry<T> extends Iterable<T> {
    /** getKey: the id of a registered value, or null. */
    @Nullable
    ResourceLocation m_7981_(T value);

    /** get: the value registered under a key, or null. */
    @Nullable
    T m_6246_(@Nullable ResourceKey<T> key);

    @SuppressWarnings("unchecked")
    static <V, T extends V> T register(Registry<V> registry, ResourceLocation id, T value) {
        ((ForgeRegistry<V>) registry).register(id, value);
        return value;
    }

    static <V, T extends V> T register(Registry<V> registry, ResourceKey<V> key, T value) {
        return register(registry, key.location(), value);
    }
}
