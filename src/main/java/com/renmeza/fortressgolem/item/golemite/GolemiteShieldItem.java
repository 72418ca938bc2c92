/*
 * Makes a shield whose only change is accepting Golemite ingots for repair. Its block reaction
 * comes from GolemiteEvents.onShieldBlock, which checks for this item.
 */
package com.renmeza.fortressgolem.item.golemite;

import com.renmeza.fortressgolem.registry.ModItems;

import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.ShieldItem;

/**
 * Golemite shield — blocking with it triggers the aegis in {@link GolemiteEvents}.
 */
public class GolemiteShieldItem extends ShieldItem {

    public GolemiteShieldItem(Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        // Only the offered item matters; the stack being repaired is never examined.
        return repair.m_150930_(ModItems.GOLEMITE_INGOT.get());
    }
}
