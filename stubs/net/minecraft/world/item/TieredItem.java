// Stand-in for Minecraft's TieredItem, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public class TieredItem extends Item {
    private final Tier tier;

    public TieredItem(Tier tier, Item.Properties properties) {
        super(withDurability(tier, properties));
        this.tier = tier;
    }

    /** The tier's uses become the durability unless the properties already set one. */
    private static Item.Properties withDurability(Tier tier, Item.Properties properties) {
        if (properties.maxDamage <= 0) properties.m_41503_(tier.m_6609_());
        return properties;
    }

    public Tier getTier() {
        return tier;
    }

    @Override
    public boolean m_6832_(ItemStack stack, ItemStack repair) {
        Ingredient ingredient = tier.m_6282_();
        return (ingredient != null && ingredient.test(repair)) || super.m_6832_(stack, repair);
    }
}
