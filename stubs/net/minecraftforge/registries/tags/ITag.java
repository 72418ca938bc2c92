// Stand-in for Forge's net.minecraftforge.registries.tags.ITag, written from this mod's calls; not the real class.
package net.minecraftforge.registries.tags;

import java.util.stream.Stream;

import net.minecraft.tags.TagKey;

/** A tag's members as a set (members resolved by id, so values registered later count too). */
public interface ITag<V> extends Iterable<V> {
    TagKey<V> getKey();

    boolean contains(V value);

    boolean isEmpty();

    int size();

    Stream<V> stream();
}
