// Stand-in for JEI's mezz.jei.api.constants.VanillaTypes, written from this mod's calls; not the real class.
package mezz.jei.api.constants;

import mezz.jei.api.ingredients.IIngredientType;

import net.minecraft.world.item.ItemStack;

/** The built-in ingredient kinds. */
public final class VanillaTypes {
    public static final IIngredientType<ItemStack> ITEM_STACK = () -> ItemStack.class;
}
