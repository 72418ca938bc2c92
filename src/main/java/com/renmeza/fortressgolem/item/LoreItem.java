/*
 * Gives a plain item a two-line tooltip: a purple italic lore line and a gray usage line. Both
 * translation keys are built from the id passed to the constructor.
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

/** A plain item whose tooltip shows its lore line and a usage line, keyed by its id. */
public class LoreItem extends Item {

    /**
     * The id forms the keys tooltip.fortressgolem.<id> and tooltip.fortressgolem.<id>.use, so each
     * LoreItem needs both entries in the language file.
     */
    private final String id;

    public LoreItem(String id, Properties properties) {
        super(properties);
        this.id = id;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        // The lore line always comes before the usage line, whatever the stack or flag.
        tooltip.add(Component.m_237115_("tooltip.fortressgolem." + this.id)
                .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.ITALIC));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem." + this.id + ".use")
                .m_130940_(ChatFormatting.GRAY));
    }
}
