// Stand-in for Minecraft's Tiers, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.world.item.crafting.Ingredient;

public enum Tiers implements Tier {
    NETHERITE(4, 2031, 9.0F, 4.0F, 15);

    private final int level;
    private final int uses;
    private final float speed;
    private final float damage;
    private final int enchantmentValue;

    Tiers(int level, int uses, float speed, float damage, int enchantmentValue) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.damage = damage;
        this.enchantmentValue = enchantmentValue;
    }

    @Override public int m_6609_() { return uses; }
    @Override public float m_6631_() { return damage; }
    /**
     * Empty in this stub; the game repairs the netherite tier with netherite ingots.
     */
    @Override public Ingredient m_6282_() { return Ingredient.f_43901_; }
}
