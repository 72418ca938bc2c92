// Stand-in for Minecraft's Tier, written from this mod's calls; not the real class.
package net.minecraft.world.item;

import net.minecraft.tags.TagKey;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.block.Block;
import org.jetbrains.annotations.Nullable;

/** A tool material. The mod never calls these; ForgeTier and Tiers implement them. */
public interface Tier {
    /** getUses. */
    int m_6609_();

    /** getAttackDamageBonus. */
    float m_6631_();

    /** getRepairIngredient. */
    Ingredient m_6282_();

    /** Forge: the block tag of blocks that need this tier, if any. */
    @Nullable
    default TagKey<Block> getTag() {
        return null;
    }
}
