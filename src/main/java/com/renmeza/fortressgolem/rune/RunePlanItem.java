/*
 * Complete rune plan item that records which plan it carries and, in its tooltip, lists what
 * forging it needs as read from the matching RuneForgingRecipe. create and plan share the PLAN tag
 * key with PlanFragmentItem, so one reader serves both items. The requirements come from recipe
 * data, not from this class.
 */
package com.renmeza.fortressgolem.rune;

import com.renmeza.fortressgolem.item.AnimatedHeldItem;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;

import java.util.List;
import java.util.Map;

import net.minecraft.ChatFormatting;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.TextColor;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A complete rune plan: which weapon to forge, read from a recipe (no hardcoded requirements). */
public class RunePlanItem extends AnimatedHeldItem {

    public RunePlanItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(PlanType plan) {
        ItemStack stack = new ItemStack(ModItems.RUNE_PLAN.get());
        // Only the plan id is stored; a finished plan carries no part number.
        stack.m_41784_().m_128359_(PlanFragmentItem.PLAN, plan.id);
        return stack;
    }

    @Nullable
    public static PlanType plan(ItemStack stack) {
        return PlanFragmentItem.plan(stack);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        PlanType plan = plan(stack);
        return plan == null ? super.m_7626_(stack)
                : Component.m_237110_("item.fortressgolem.rune_plan.named", plan.displayName());
    }

    @Override
    public boolean m_5812_(ItemStack stack) {
        return true;
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        PlanType plan = plan(stack);
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.rune_plan").m_130940_(ChatFormatting.GRAY));
        // Without a plan or a level the recipe lookup cannot run, so only the generic line is
        // shown. The same happens below when no recipe exists for the plan.
        if (plan == null || level == null) {
            return;
        }
        RuneForgingRecipe recipe = RuneForgingRecipe.forPlan(level, plan);
        if (recipe == null) {
            return;
        }
        tooltip.add(Component.m_237110_("tooltip.fortressgolem.rune_plan.pillars", recipe.pillars())
                .m_130940_(ChatFormatting.DARK_AQUA));
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.rune_plan.runes").m_130940_(ChatFormatting.AQUA));
        // Writes one line per rune type, formatted as the count, then "x ", then the rune name
        // tinted in its type color.
        for (Map.Entry<RuneType, Integer> e : recipe.runeCounts().entrySet()) {
            RuneType type = e.getKey();
            tooltip.add(Component.m_237113_("  " + e.getValue() + "x ")
                    .m_7220_(type.displayName()).m_130938_(s -> s.m_131148_(TextColor.m_131266_(type.color))));
        }
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.rune_plan.materials").m_130940_(ChatFormatting.GOLD));
        for (RuneForgingRecipe.Material m : recipe.materials()) {
            // An ingredient can match several items. Only the first is named, and "?" is shown
            // when it matches none.
            ItemStack[] options = m.ingredient().m_43908_();
            Component name = options.length > 0 ? options[0].m_41786_() : Component.m_237113_("?");
            tooltip.add(Component.m_237113_("  " + m.count() + "x ").m_7220_(name).m_130940_(ChatFormatting.GRAY));
        }
    }

    /**
     * Follows the same first-option rule as the material lines, but returns the empty stack
     * instead of "?" when nothing matches.
     */
    public static ItemStack first(Ingredient ingredient) {
        ItemStack[] items = ingredient.m_43908_();
        return items.length == 0 ? ItemStack.f_41583_ : items[0];
    }

}
