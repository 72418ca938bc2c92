/*
 * Item whose glint override returns true for every stack and whose tooltip shows a description
 * plus a usage line that includes the configured lightning duration.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.config.GolemConfig;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Always-glinting tome whose tooltip shows the configured lightning duration.
 */
public class LightningTomeItem extends AnimatedHeldItem {

    public LightningTomeItem(Item.Properties properties) {
        super(properties);
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.lightning_tome")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        // The config value is read each time the tooltip is built, so a changed setting shows up
        // without recreating the item; intValue turns it into an int for the message argument.
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.lightning_tome.use",
                        GolemConfig.LIGHTNING_DURATION.get().intValue())
                .m_130940_(ChatFormatting.GRAY));
    }
}
