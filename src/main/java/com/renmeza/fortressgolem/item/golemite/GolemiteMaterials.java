/*
 * Holds the tool tier and armor material shared by the Golemite items. The tier is registered with
 * TierSortingRegistry to rank after Tiers.NETHERITE, uses a block tag for the blocks that need it,
 * and repairs with Golemite ingots. The armor material is an anonymous class that returns fixed
 * per-piece values.
 */
package com.renmeza.fortressgolem.item.golemite;

import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.item.ArmorItem;
import net.minecraft.world.item.ArmorMaterial;
import net.minecraft.world.item.Tier;
import net.minecraft.world.item.Tiers;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.ItemLike;
import net.minecraft.world.level.block.Block;
import net.minecraftforge.common.ForgeTier;
import net.minecraftforge.common.TierSortingRegistry;

/** Tier + armor material shared by the whole Golemite family. */
public final class GolemiteMaterials {

    private GolemiteMaterials() {}

    /**
     * The tag id is fortressgolem:needs_golemite_tool, and the tier below takes it.
     */
    public static final TagKey<Block> NEEDS_GOLEMITE_TOOL =
            BlockTags.create(new ResourceLocation("fortressgolem", "needs_golemite_tool"));

    /**
     * Must stay below NEEDS_GOLEMITE_TOOL because static fields initialize in order and this one
     * reads it. The repair ingredient is a supplier, so the ingot is only looked up when asked
     * for.
     */
    public static final Tier TIER = TierSortingRegistry.registerTier(
            new ForgeTier(5, 2800, 10.0F, 5.0F, 18, NEEDS_GOLEMITE_TOOL,
                    () -> Ingredient.m_43929_(new ItemLike[]{ModItems.GOLEMITE_INGOT.get()})),
            new ResourceLocation("fortressgolem", "golemite"),
            List.of(Tiers.NETHERITE), List.of());

    public static final ArmorMaterial ARMOR = new ArmorMaterial() {
        @Override public int m_266425_(ArmorItem.Type type) {
            // Per-piece base times 42: helmet 11 × 42 = 462, chestplate 672, leggings 630, boots
            // 546.
            return switch (type) {
                case HELMET -> 11;
                case CHESTPLATE -> 16;
                case LEGGINGS -> 15;
                case BOOTS -> 13;
            } * 42;
        }

        @Override public int m_7366_(ArmorItem.Type type) {
            return switch (type) {
                case HELMET -> 4;
                case CHESTPLATE -> 9;
                case LEGGINGS -> 7;
                case BOOTS -> 4;
            };
        }

        @Override public int m_6646_() { return 18; }
        @Override public SoundEvent m_7344_() { return SoundEvents.f_11679_; }
        // Same Golemite ingot as the tier's repair ingredient.
        @Override public Ingredient m_6230_() { return Ingredient.m_43929_(new ItemLike[]{ModItems.GOLEMITE_INGOT.get()}); }
        // Namespaced string that matches the tier's fortressgolem:golemite id.
        @Override public String m_6082_() { return "fortressgolem:golemite"; }
        @Override public float m_6651_() { return 4.0F; }
        @Override public float m_6649_() { return 0.15F; }
    };
}
