// Stand-in for Minecraft's EnchantedBookItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraftforge.registries.ForgeRegistries;

/** A book holding enchantments in its "StoredEnchantments" list ({id, lvl}). */
public class EnchantedBookItem extends Item {
    /** The one enchanted book item (minecraft:enchanted_book), created on first use. */
    private static EnchantedBookItem instance;

    public EnchantedBookItem(Item.Properties properties) {
        super(properties);
    }

    static synchronized EnchantedBookItem book() {
        if (instance == null) {
            instance = new EnchantedBookItem(new Item.Properties().m_41487_(1).m_41497_(Rarity.UNCOMMON));
            ForgeRegistries.ITEMS.register(new ResourceLocation("minecraft", "enchanted_book"), instance);
        }
        return instance;
    }

    /** createForEnchantment: a book carrying the one enchantment at its level. */
    public static ItemStack m_41161_(EnchantmentInstance instance) {
        ItemStack stack = new ItemStack(book());
        addEnchantment(stack, instance);
        return stack;
    }

    public static void addEnchantment(ItemStack stack, EnchantmentInstance instance) {
        java.util.Map<net.minecraft.world.item.enchantment.Enchantment, Integer> map = EnchantmentHelper.getEnchantments(stack);
        map.merge(instance.f_44947_, instance.f_44948_, Math::max);
        EnchantmentHelper.setEnchantments(map, stack);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }
}
