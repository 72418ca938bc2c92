// Stand-in for Minecraft's CraftingContainer, written from this mod's calls; not the real class.
package net.minecraft.world.inventory;

import java.util.List;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;

/** A crafting grid: a container with a width and height. */
public interface CraftingContainer extends Container {
    int m_39347_(); // width
    int m_39346_(); // height
    List<ItemStack> m_280657_(); // items
}
