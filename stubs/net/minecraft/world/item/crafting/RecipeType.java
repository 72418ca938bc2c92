// Stand-in for Minecraft's RecipeType, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import net.minecraft.resources.ResourceLocation;

public interface RecipeType<T extends Recipe<?>> {
    /** Crafting-table recipes (shaped, shapeless, custom). */
    RecipeType<CraftingRecipe> CRAFTING = simple(new ResourceLocation("minecraft", "crafting"));
    /** Furnace and blast-furnace recipes. */
    RecipeType<AbstractCookingRecipe> SMELTING = simple(new ResourceLocation("minecraft", "smelting"));
    RecipeType<AbstractCookingRecipe> BLASTING = simple(new ResourceLocation("minecraft", "blasting"));

    /** Forge's simple(ResourceLocation): a type named by the id. */
    static <T extends Recipe<?>> RecipeType<T> simple(final ResourceLocation name) {
        final String text = name.toString();
        return new RecipeType<T>() {
            @Override
            public String toString() {
                return text;
            }
        };
    }
}
