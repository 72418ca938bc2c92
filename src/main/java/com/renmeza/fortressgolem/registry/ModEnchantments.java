/*
 * Declares the mod's enchantment registry and its one entry, colossus_legacy, which Forge builds
 * from ColossusEnchantment when registration runs.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.item.gauntlet.ColossusEnchantment;

import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModEnchantments {
    /**
     * The namespace prefixes every id here, so the entry becomes fortressgolem:colossus_legacy.
     */
    public static final DeferredRegister<Enchantment> ENCHANTMENTS =
            DeferredRegister.create(ForgeRegistries.ENCHANTMENTS, "fortressgolem");

    /**
     * The constructor reference defers creation, so get() works only after Forge has registered
     * the entry.
     */
    public static final RegistryObject<Enchantment> COLOSSUS_LEGACY = ENCHANTMENTS.register("colossus_legacy",
            ColossusEnchantment::new);

    /**
     * The private constructor blocks instances, since the class only holds static registry fields.
     */
    private ModEnchantments() {
    }
}
