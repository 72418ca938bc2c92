// Stand-in for Minecraft's CraftingContainer, written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import net.minecraft.world.Container;

/** A crafting grid: a container with a width and height. */
public interface CraftingContainer extends Container {
}
