// Stand-in for Minecraft's TagKey, written from this mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A tag's name in a registry; equal by value (registry + location). The contents live in the registries. */
public record TagKey<T>(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
    /** create */
    public static <T> TagKey<T> m_203882_(ResourceKey<? extends Registry<T>> registry, ResourceLocation location) {
        return new TagKey<>(registry, location);
    }

    @Override
    public String toString() { return "TagKey[" + registry.location() + " / " + location + "]"; }
}
