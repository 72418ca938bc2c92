// Stand-in for Minecraft's EnchantmentCategory, written from this mod's calls; not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.DiggerItem;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.SwordItem;

/** Which items an enchantment may go on. */
public enum EnchantmentCategory {
    ARMOR {
        @Override public boolean canEnchant(Item item) { return item instanceof ArmorItem; }
    },
    WEAPON {
        @Override public boolean canEnchant(Item item) { return item instanceof SwordItem; }
    },
    DIGGER {
        @Override public boolean canEnchant(Item item) { return item instanceof DiggerItem; }
    },
    BREAKABLE {
        @Override public boolean canEnchant(Item item) { return item.canBeDepleted(); }
    };

    public abstract boolean canEnchant(Item item);
}
