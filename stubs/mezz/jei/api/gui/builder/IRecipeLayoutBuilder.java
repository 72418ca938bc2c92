// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeLayoutBuilder, written from this mod's calls; not the real class.
package mezz.jei.api.gui.builder;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** Places a recipe's slots in the category's area. */
public interface IRecipeLayoutBuilder {
    IRecipeSlotBuilder addSlot(RecipeIngredientRole role, int x, int y);
}
