/*
 * Shapeless crafting recipe that turns a full set of one plan's fragments into the finished rune
 * plan. matches and assemble both run planOf over the grid, so validation and result always agree.
 */
package com.renmeza.fortressgolem.rune;

import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.registry.ModRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.CraftingBookCategory;
import net.minecraft.world.item.crafting.CustomRecipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.Level;

/** Shapeless crafting: collect all fragments of one plan to merge them into the complete rune plan. */
public class PlanJoinRecipe extends CustomRecipe {

    public PlanJoinRecipe(ResourceLocation id, CraftingBookCategory category) {
        super(id, category);
    }

    @Override
    public boolean matches(CraftingContainer container, Level level) {
        return planOf(container) != null;
    }

    /** All slots are fragments of one plan, each part exactly once and all parts present. */
    private PlanType planOf(CraftingContainer container) {
        PlanType plan = null;
        int parts = 0;
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_41619_()) {
                continue;
            }
            if (!stack.m_150930_(ModItems.PLAN_FRAGMENT.get())) {
                return null;
            }
            PlanType p = PlanFragmentItem.plan(stack);
            int part = PlanFragmentItem.part(stack);
            // Rejects the whole grid on an unreadable fragment, a second plan, a part outside
            // 1..parts, or a part whose bit is already set, so a duplicate part never counts
            // twice.
            if (p == null || (plan != null && p != plan) || part < 1 || part > p.parts || (parts & 1 << part) != 0) {
                return null;
            }
            plan = p;
            parts |= 1 << part;
        }
        return plan != null && Integer.bitCount(parts) == plan.parts ? plan : null;
    }

    @Override
    public ItemStack assemble(CraftingContainer container, RegistryAccess access) {
        PlanType plan = planOf(container);
        return plan == null ? ItemStack.f_41583_ : RunePlanItem.create(plan);
    }

    /**
     * Accepts any grid with at least two slots.
     */
    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= 2;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.PLAN_JOIN.get();
    }

}
