/*
 * Adds nothing to ArmorItem beyond passing material, type and properties through; the set bonus
 * comes from GolemiteEvents matching each equipped slot.
 */
package com.renmeza.fortressgolem.item.golemite;

import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Item;

/** Plain armor slot — the set perks come from {@link GolemiteEvents#fullSet}. */
public class GolemiteArmorItem extends ArmorItem {

    public GolemiteArmorItem(ArmorMaterial material, Type type, Properties properties) {
        super(material, type, properties);
    }
}
