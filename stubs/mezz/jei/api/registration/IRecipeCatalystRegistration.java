// Stand-in for JEI's mezz.jei.api.registration.IRecipeCatalystRegistration, written from this mod's calls; not the real class.
package mezz.jei.api.registration;

import mezz.jei.api.recipe.RecipeType;

import net.minecraft.world.item.ItemStack;

public interface IRecipeCatalystRegistration {
    void addRecipeCatalyst(ItemStack ingredient, RecipeType<?>... recipeTypes);
}
