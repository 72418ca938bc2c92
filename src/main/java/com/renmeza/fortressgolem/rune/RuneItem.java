/*
 * Item for one rune type, either as the rune itself or as its essence, chosen by the essence flag.
 * The flag sets the boolean returned by the stack check below and picks which tooltip keys are
 * used.
 */
package com.renmeza.fortressgolem.rune;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

public class RuneItem extends Item {

    private final RuneType type;
    private final boolean essence;

    public RuneItem(RuneType type, boolean essence, Properties properties) {
        super(properties);
        this.type = type;
        this.essence = essence;
    }

    public RuneType type() {
        return type;
    }

    public boolean isEssence() {
        return essence;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        // Returns true for runes and false for essences.
        return !essence;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(type.displayName().m_6881_().m_130938_(s -> s.m_131148_(TextColor.m_131266_(type.color))));
        // The key is a prefix plus the type id, so a frost essence reads
        // tooltip.fortressgolem.essence.frost. The line above tints the type name with the type's
        // RGB color.
        String key = essence ? "tooltip.fortressgolem.essence." : "tooltip.fortressgolem.rune.";
        tooltip.add(Component.m_237115_(key + type.id).m_130940_(ChatFormatting.GRAY));
        tooltip.add(Component.m_237115_(essence ? "tooltip.fortressgolem.essence.use" : "tooltip.fortressgolem.rune.use")
                .m_130944_(ChatFormatting.DARK_GRAY, ChatFormatting.ITALIC));
    }

}
