// Stand-in for Minecraft's LootItemFunction, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot.functions;

import java.util.function.BiFunction;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;

/** Changes a rolled stack. */
public interface LootItemFunction extends BiFunction<ItemStack, LootContext, ItemStack> {
    /** getType. */
    LootItemFunctionType m_7162_();
}
