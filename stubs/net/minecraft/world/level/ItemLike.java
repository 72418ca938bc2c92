// Stand-in for Minecraft's ItemLike, written from this mod's calls; not the real class.
package net.minecraft.world.level;

/** Anything that stands for an item (items, blocks). */
public interface ItemLike {
}
