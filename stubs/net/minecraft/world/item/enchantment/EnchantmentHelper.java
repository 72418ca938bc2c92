// Stand-in for Minecraft's EnchantmentHelper, written from this mod's calls; not the real class.
package net.minecraft.world.item.enchantment;

import java.util.LinkedHashMap;
import java.util.Map;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.registries.ForgeRegistries;

/** Reads and writes a stack's enchantments ("Enchantments", or "StoredEnchantments" on books: lists of {id, lvl}). */
public class EnchantmentHelper {
    private static String listKey(ItemStack stack) {
        return stack.m_41720_() instanceof EnchantedBookItem ? "StoredEnchantments" : "Enchantments";
    }

    public static int getItemEnchantmentLevel(Enchantment enchantment, ItemStack stack) {
        // On an enchanted book this reads StoredEnchantments, whereas the game's level lookup
        // reads only the Enchantments list.
        if (stack.m_41619_()) return 0;
        Integer level = getEnchantments(stack).get(enchantment);
        return level == null ? 0 : level;
    }

    public static Map<Enchantment, Integer> getEnchantments(ItemStack stack) {
        Map<Enchantment, Integer> out = new LinkedHashMap<>();
        CompoundTag tag = stack.m_41783_();
        if (tag == null) return out;
        ListTag list = tag.m_128437_(listKey(stack), 10);
        for (int i = 0; i < list.size(); i++) {
            CompoundTag entry = list.m_128728_(i);
            ResourceLocation id = new ResourceLocation(entry.m_128461_("id"));
            if (!ForgeRegistries.ENCHANTMENTS.containsKey(id)) continue;
            Enchantment e = ForgeRegistries.ENCHANTMENTS.getValue(id);
            if (e != null) out.put(e, entry.m_128451_("lvl"));
        }
        return out;
    }

    public static void setEnchantments(Map<Enchantment, Integer> enchantments, ItemStack stack) {
        ListTag list = new ListTag();
        for (Map.Entry<Enchantment, Integer> e : enchantments.entrySet()) {
            if (e.getKey() == null) continue;
            CompoundTag entry = new CompoundTag();
            entry.m_128359_("id", String.valueOf(ForgeRegistries.ENCHANTMENTS.getKey(e.getKey())));
            // The level is written as an int tag here, while the game writes "lvl" as a short.
            entry.m_128405_("lvl", e.getValue());
            list.add(entry);
        }
        String key = listKey(stack);
        if (list.isEmpty()) {
            stack.m_41749_(key);
        } else {
            stack.m_41784_().m_128365_(key, list);
        }
    }
}
