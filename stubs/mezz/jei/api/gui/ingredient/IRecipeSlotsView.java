// Stand-in for JEI's mezz.jei.api.gui.ingredient.IRecipeSlotsView, written from this mod's calls; not the real class.
package mezz.jei.api.gui.ingredient;

import java.util.List;

import net.minecraft.world.item.ItemStack;

import mezz.jei.api.recipe.RecipeIngredientRole;

/** The filled slots of a laid-out recipe, as handed to IRecipeCategory.draw. */
public interface IRecipeSlotsView {
    /** The stacks of every slot with that role, slot by slot. */
    List<List<ItemStack>> getStacks(RecipeIngredientRole role);
}
