/*
 * Binds one ability to a tome item whose in-hand animation comes from the AnimatedHeldItem base.
 * The stored ability supplies the id that builds both tooltip lines.
 */
package com.renmeza.fortressgolem.item;

import com.renmeza.fortressgolem.entity.GolemAbility;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * A tome tied to one {@link GolemAbility}. Always shows the enchantment glint and animates in hand.
 */
public class AbilityTomeItem extends AnimatedHeldItem {

    public final GolemAbility ability;

    public AbilityTomeItem(GolemAbility ability, Item.Properties properties) {
        super(properties);
        this.ability = ability;
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    /**
     * Adds two lines whose translation keys are built from the ability id. With an id of x, the
     * keys are tooltip.fortressgolem.tome.x in light purple and tooltip.fortressgolem.tome.x.use
     * in gray.
     */
    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.tome." + ability.id)
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.tome." + ability.id + ".use")
                .m_130940_(ChatFormatting.GRAY));
    }
}
