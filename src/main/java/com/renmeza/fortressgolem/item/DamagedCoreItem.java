/*
 * A damaged core that only shows what it stores: the golem data lines shared with FortressCoreItem
 * come first, then a gray line of its own. Carrying the data onward is left to CoreRepairRecipe,
 * which copies GolemData onto the crafted core.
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

/** A damaged golem core. Shows the golem data it holds; repaired by core-repair crafting. */
public class DamagedCoreItem extends AnimatedHeldItem {

    public DamagedCoreItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        FortressCoreItem.appendGolemData(stack, tooltip);
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.damaged_core").m_130940_(ChatFormatting.GRAY));
    }
}
