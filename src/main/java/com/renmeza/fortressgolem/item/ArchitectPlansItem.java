/*
 * An animated item with no use action of its own; it only makes the m_5812_ check return true and
 * supplies a two-line tooltip.
 */
package com.renmeza.fortressgolem.item;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * The Architect's plans. Always shows the enchantment glint and animates in hand.
 */
public class ArchitectPlansItem extends AnimatedHeldItem {

    public ArchitectPlansItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * The first line is aqua and the second is a gray usage hint; both come from translation keys,
     * not literal text.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.architect_plans").m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.architect_plans.use").m_130940_(ChatFormatting.GRAY));
    }
}
