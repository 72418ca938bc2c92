// Stand-in for JEI's mezz.jei.api.gui.builder.IRecipeSlotBuilder, written from this mod's calls; not the real class.
package mezz.jei.api.gui.builder;

import java.util.List;

import net.minecraft.world.item.ItemStack;

/** One slot being filled: the stacks it cycles through. */
public interface IRecipeSlotBuilder {
    IRecipeSlotBuilder addItemStack(ItemStack itemStack);

    IRecipeSlotBuilder addItemStacks(List<ItemStack> itemStacks);
}
