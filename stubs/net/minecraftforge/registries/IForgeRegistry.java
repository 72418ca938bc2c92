// Stand-in for Forge's net.minecraftforge.registries.IForgeRegistry, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.Collection;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

/** A store of values by id (ids both ways). */
public interface IForgeRegistry<V> extends Iterable<V> {
    ResourceKey<Registry<V>> getRegistryKey();

    ResourceLocation getRegistryName();

    /** Registers (or replaces) value under id; safe to call from static initialisers. */
    void register(ResourceLocation id, V value);

    boolean containsKey(ResourceLocation id);

    /** The value under id; for a defaulted store (items, blocks: minecraft:air) the default when id is unknown, else null. */
    @Nullable
    V getValue(ResourceLocation id);

    @Nullable
    ResourceLocation getKey(V value);

    Collection<V> getValues();

    ITagManager<V> tags();
}
