/*
 * Keepsake item whose glint override is always on. Its tooltip pairs a description key derived
 * from its id with a usage key, which is either shared or supplied per item.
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
 * Always-glinting keepsake item with a tooltip line keyed by its id and a usage line.
 */
public class MementoItem extends AnimatedHeldItem {

    private final String id;
    private final String useKey;

    /**
     * This two-argument form uses the shared memento usage key; the three-argument form lets a
     * memento supply its own.
     */
    public MementoItem(String id, Item.Properties properties) {
        this(id, "tooltip.fortressgolem.memento.use", properties);
    }

    public MementoItem(String id, String useKey, Item.Properties properties) {
        super(properties);
        this.id = id;
        this.useKey = useKey;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The description key is the tooltip.fortressgolem. prefix with id appended, so each
        // memento needs a matching translation entry.
        tooltip.add(Component.m_237115_("tooltip.fortressgolem." + id)
                .m_130940_(ChatFormatting.AQUA));
        tooltip.add(Component.m_237115_(useKey).m_130940_(ChatFormatting.GRAY));
    }
}
