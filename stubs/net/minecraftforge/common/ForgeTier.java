// Stand-in for Forge's net.minecraftforge.common.ForgeTier, written from this mod's calls; not the real class.
package net.minecraftforge.common;

import java.util.function.Supplier;

import org.jetbrains.annotations.NotNull;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;

/** A tool tier from plain values; the repair ingredient is built lazily. */
public class ForgeTier implements Tier {
    /**
     * The level, speed and enchantment value are stored but only toString reads level, unlike
     * Forge's ForgeTier, which returns all three from its Tier getters.
     */
    private final int level;
    private final int uses;
    private final float speed;
    private final float attackDamageBonus;
    private final int enchantmentValue;
    @NotNull
    private final TagKey<Block> tag;
    @NotNull
    private final Supplier<Ingredient> repairIngredient;

    public ForgeTier(int level, int uses, float speed, float attackDamageBonus, int enchantmentValue,
                     @NotNull TagKey<Block> tag, @NotNull Supplier<Ingredient> repairIngredient) {
        this.level = level;
        this.uses = uses;
        this.speed = speed;
        this.attackDamageBonus = attackDamageBonus;
        this.enchantmentValue = enchantmentValue;
        this.tag = tag;
        this.repairIngredient = repairIngredient;
    }

    @Override
    public int m_6609_() {
        return uses;
    }

    @Override
    public float m_6631_() {
        return attackDamageBonus;
    }

    @Override
    public Ingredient m_6282_() {
        return repairIngredient.get();
    }

    @Override
    public @NotNull TagKey<Block> getTag() {
        return tag;
    }

    @Override
    public String toString() {
        return "ForgeTier[level=" + level + ", uses=" + uses + ", tag=" + tag + "]";
    }
}
