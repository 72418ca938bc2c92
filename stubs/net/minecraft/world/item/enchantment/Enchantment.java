// Stand-in for Minecraft's Enchantment, written from this mod's calls; not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;

/** An enchantment type: rarity, the items it applies to and the slots it works in. */
public abstract class Enchantment {
    private final Enchantment.Rarity rarity;
    public final EnchantmentCategory category;
    private final EquipmentSlot[] slots;

    protected Enchantment(Enchantment.Rarity rarity, EnchantmentCategory category, EquipmentSlot[] slots) {
        this.rarity = rarity;
        this.category = category;
        this.slots = slots;
    }

    /** canEnchant: whether the stack may take this enchantment (what an anvil asks); by category. */
    public boolean m_6081_(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    public boolean canEnchant(ItemStack stack) {
        return m_6081_(stack);
    }

    public enum Rarity {
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }
    }
}
