/*
 * Item for one plan fragment, whose plan id and part number live in the stack's tag under PLAN and
 * PART. create writes both values, and the static readers turn them back into a PlanType and a
 * part. The name and tooltip are built from those values, falling back to the plain item name when
 * the plan cannot be read.
 */
package com.renmeza.fortressgolem.rune;

import com.renmeza.fortressgolem.registry.ModItems;

import java.util.List;

import net.minecraft.ChatFormatting;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/** A fragment of a rune plan; plan and part are stored in the stack's tag. */
public class PlanFragmentItem extends Item {

    public static final String PLAN = "Plan";
    public static final String PART = "Part";

    public PlanFragmentItem(Properties properties) {
        super(properties);
    }

    public static ItemStack create(PlanType plan, int part) {
        ItemStack stack = new ItemStack(ModItems.PLAN_FRAGMENT.get());
        // Gets the stack's tag, creating it when missing, so both keys land on a fresh stack.
        CompoundTag tag = stack.m_41784_();
        tag.m_128359_(PLAN, plan.id);
        tag.m_128405_(PART, part);
        return stack;
    }

    @Nullable
    public static PlanType plan(ItemStack stack) {
        // Returns null when the stack has no tag or its stored id matches no plan, so callers must
        // handle a missing plan.
        CompoundTag tag = stack.m_41783_();
        return tag == null ? null : PlanType.byId(tag.m_128461_(PLAN));
    }

    public static int part(ItemStack stack) {
        CompoundTag tag = stack.m_41783_();
        // Returns 0 without a tag, which PlanJoinRecipe rejects as an out-of-range part.
        return tag == null ? 0 : tag.m_128451_(PART);
    }

    @Override
    public Component m_7626_(ItemStack stack) {
        PlanType plan = plan(stack);
        if (plan == null) {
            return super.m_7626_(stack);
        }
        // Renders as the plan name plus the part and total in roman numerals; part 2 of the
        // three-part helmet plan gives II and III.
        return Component.m_237110_("item.fortressgolem.plan_fragment.named",
                plan.displayName(), PlanType.roman(part(stack)), PlanType.roman(plan.parts));
    }

    @Override
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
        PlanType plan = plan(stack);
        tooltip.add(Component.m_237115_("tooltip.fortressgolem.plan_fragment").m_130940_(ChatFormatting.GRAY));
        if (plan != null) {
            tooltip.add(Component.m_237110_("tooltip.fortressgolem.plan_fragment.parts", plan.parts)
                    .m_130940_(ChatFormatting.DARK_AQUA));
        }
    }

}
