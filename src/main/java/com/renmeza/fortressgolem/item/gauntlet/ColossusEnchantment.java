package com.renmeza.fortressgolem.item.gauntlet;

import com.renmeza.fortressgolem.registry.ModEnchantments;

import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.item.enchantment.EnchantmentCategory;

/**
 * Colossus Legacy: the First Custodian's enchantment. On the Runic Gauntlets it unlocks the
 * Colossus Smash ({@link ColossusSmash}).
 */
public class ColossusEnchantment extends Enchantment {

    public ColossusEnchantment() {
        super(Enchantment.Rarity.VERY_RARE, EnchantmentCategory.WEAPON, new EquipmentSlot[]{EquipmentSlot.MAINHAND});
    }

    /** Only the Runic Gauntlets take it (the WEAPON category alone admits swords only). */
    @Override
    public boolean m_6081_(ItemStack stack) {
        return stack.m_41720_() instanceof RunicGauntletsItem;
    }

    /** Whether the player holds Runic Gauntlets that carry Colossus Legacy. */
    public static boolean has(Player player) {
        return RunicGauntletsItem.isHolding(player)
                && player.m_21205_().getEnchantmentLevel(ModEnchantments.COLOSSUS_LEGACY.get()) > 0;
    }
}
