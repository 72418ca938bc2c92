// Stand-in for Forge's net.minecraftforge.registries.tags.ITag, written from this mod's calls; not the real class.
package net.minecraftforge.registries.tags;

/** A tag's members as a set (members resolved by id, so values registered later count too). */
public interface ITag<V> extends Iterable<V> {
    boolean contains(V value);
}
