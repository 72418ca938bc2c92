// Stand-in for Minecraft's CraftingRecipe, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import net.minecraft.world.inventory.CraftingContainer;

/** A crafting-table recipe. */
public interface CraftingRecipe extends Recipe<CraftingContainer> {
    @Override
    default RecipeType<?> m_6671_() {
        return RecipeType.CRAFTING;
    }

    /** category. */
    CraftingBookCategory m_245232_();
}
