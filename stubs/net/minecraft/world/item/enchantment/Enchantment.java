// Stand-in for Minecraft's Enchantment, written from this mod's calls; not the real class.
package net.minecraft.world.item.enchantment;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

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

    public Enchantment.Rarity getRarity() {
        return rarity;
    }

    public EquipmentSlot[] getSlots() {
        return slots.clone();
    }

    public int getMinLevel() {
        return 1;
    }

    public int getMaxLevel() {
        return 1;
    }

    /** canEnchant: whether the stack may take this enchantment (what an anvil asks); by category. */
    public boolean m_6081_(ItemStack stack) {
        return category.canEnchant(stack.m_41720_());
    }

    public boolean canEnchant(ItemStack stack) {
        return m_6081_(stack);
    }

    public String getDescriptionId() {
        ResourceLocation id = ForgeRegistries.ENCHANTMENTS.getKey(this);
        return "enchantment." + (id == null ? "unregistered" : id.toString().replace(':', '.'));
    }

    public Component getFullname(int level) {
        return Component.m_237115_(getDescriptionId());
    }

    public enum Rarity {
        COMMON(10),
        UNCOMMON(5),
        RARE(2),
        VERY_RARE(1);

        private final int weight;

        Rarity(int weight) {
            this.weight = weight;
        }

        public int getWeight() {
            return weight;
        }
    }
}
