// Stand-in for Minecraft's EnchantmentCategory, written from this mod's calls; not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/** Which items an enchantment may go on. */
public enum EnchantmentCategory {
    WEAPON {
        @Override public boolean canEnchant(Item item) { return item instanceof SwordItem; }
    };

    public abstract boolean canEnchant(Item item);
}
