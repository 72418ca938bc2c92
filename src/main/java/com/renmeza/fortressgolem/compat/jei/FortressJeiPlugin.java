/*
 * Connects the mod's rune-forging recipes to JEI, with the RUNE_FORGING recipe type as the shared
 * key between the category, the recipe list and the catalysts. JEI calls the registration methods.
 * The subtype interpreters keep items that carry different plans apart as separate entries.
 * Recipes are read from the client's recipe manager, and the nested ForgeCategory places the slots
 * and draws the text and arrow for each recipe.
 */
package com.renmeza.fortressgolem.compat.jei;

import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.registry.ModRecipes;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;

import java.util.ArrayList;
import java.util.Arrays;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.api.constants.VanillaTypes;
import mezz.jei.api.gui.builder.IRecipeLayoutBuilder;
import mezz.jei.api.gui.drawable.IDrawable;
import mezz.jei.api.gui.ingredient.IRecipeSlotsView;
import mezz.jei.api.helpers.IGuiHelper;
import mezz.jei.api.recipe.IFocusGroup;
import mezz.jei.api.recipe.RecipeIngredientRole;
import mezz.jei.api.recipe.RecipeType;
import mezz.jei.api.recipe.category.IRecipeCategory;
import mezz.jei.api.registration.IRecipeCatalystRegistration;
import mezz.jei.api.registration.IRecipeCategoryRegistration;
import mezz.jei.api.registration.IRecipeRegistration;
import mezz.jei.api.registration.ISubtypeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;

/**
 * JEI integration, found by JEI through the {@code @JeiPlugin} annotation.
 */
@JeiPlugin
public class FortressJeiPlugin implements IModPlugin {

    /**
     * The category's getRecipeType returns this same instance, so the recipes and catalysts
     * registered under it are shown in that category.
     */
    public static final RecipeType<RuneForgingRecipe> RUNE_FORGING =
            RecipeType.create("fortressgolem", "rune_forging", RuneForgingRecipe.class);

    @Override
    public ResourceLocation getPluginUid() {
        return new ResourceLocation("fortressgolem", "jei_plugin");
    }

    @Override
    public void registerItemSubtypes(ISubtypeRegistration registration) {
        // The key joins plan and part with a colon, so fragments that differ in either plan or
        // part stay apart; plan p and part q give "p:q".
        registration.registerSubtypeInterpreter(ModItems.PLAN_FRAGMENT.get(),
                (stack, ctx) -> PlanFragmentItem.plan(stack) + ":" + PlanFragmentItem.part(stack));
        // A rune plan varies only by its plan, so String.valueOf of the plan alone is enough as
        // its key.
        registration.registerSubtypeInterpreter(ModItems.RUNE_PLAN.get(),
                (stack, ctx) -> String.valueOf(RunePlanItem.plan(stack)));
    }

    @Override
    public void registerCategories(IRecipeCategoryRegistration registration) {
        // The single category instance is built here with JEI's GUI helper, which supplies its
        // blank background and item icon.
        registration.addRecipeCategories(new ForgeCategory(registration.getJeiHelpers().getGuiHelper()));
    }

    @Override
    public void registerRecipes(IRecipeRegistration registration) {
        Minecraft mc = Minecraft.m_91087_();
        // With f_91073_ null the method returns before adding anything, and the category is left
        // without recipes.
        if (mc.f_91073_ == null) return;
        var rm = mc.f_91073_.m_7465_();
        // Every recipe of the mod's rune-forging type held by that manager is listed under
        // RUNE_FORGING.
        registration.addRecipes(RUNE_FORGING,
                rm.m_44013_(ModRecipes.RUNE_FORGING_TYPE.get()));
    }

    @Override
    public void registerRecipeCatalysts(IRecipeCatalystRegistration registration) {
        // Both the altar and the pillar are shown as catalysts for this category.
        registration.addRecipeCatalyst(new ItemStack(ModItems.RUNE_FORGE_ALTAR.get()), RUNE_FORGING);
        registration.addRecipeCatalyst(new ItemStack(ModItems.RUNE_PILLAR.get()), RUNE_FORGING);
    }

    /** The rune-forging category's layout and drawing. */
    private static final class ForgeCategory implements IRecipeCategory<RuneForgingRecipe> {
        private final IDrawable background;
        private final IDrawable icon;

        ForgeCategory(IGuiHelper gui) {
            // A 160 by 66 area fits the layout: the output slot at x 138 ends near x 154, and the
            // material row at y 46 ends near y 64.
            this.background = gui.createBlankDrawable(160, 66);
            this.icon = gui.createDrawableIngredient(VanillaTypes.ITEM_STACK,
                    new ItemStack(ModItems.RUNE_FORGE_ALTAR.get()));
        }

        @Override public RecipeType<RuneForgingRecipe> getRecipeType() { return RUNE_FORGING; }
        @Override public Component getTitle() {
            return Component.m_237115_("guide.fortressgolem.chapter.forge");
        }
        @Override public IDrawable getBackground() { return background; }
        @Override public IDrawable getIcon() { return icon; }

        @Override
        public void setRecipe(IRecipeLayoutBuilder builder, RuneForgingRecipe recipe, IFocusGroup focuses) {
            // The required plan.
            builder.addSlot(RecipeIngredientRole.CATALYST, 2, 2)
                    .addItemStack(RunePlanItem.create(recipe.plan()));

            // Rune inputs form one row at y 24, one slot for each runeCounts entry, each 18 pixels
            // right of the last, with the stack size giving the required count. For three runes, x
            // runs 2, 20, 38.
            int x = 2;
            for (var entry : recipe.runeCounts().entrySet()) {
                builder.addSlot(RecipeIngredientRole.INPUT, x, 24)
                        .addItemStack(new ItemStack(entry.getKey().rune(), entry.getValue()));
                x += 18;
            }
            // x is reset so that the materials start a second row at y 46, aligned under the
            // runes.
            x = 2;
            for (RuneForgingRecipe.Material m : recipe.materials()) {
                var options = new ArrayList<ItemStack>();
                // Each stack the ingredient offers becomes one option at the material's count, so
                // the slot cycles through the alternatives, all at the required amount.
                Arrays.stream(m.ingredient().m_43908_())
                        .forEach(stack -> options.add(stack.m_255036_(m.count())));
                builder.addSlot(RecipeIngredientRole.INPUT, x, 46).addItemStacks(options);
                x += 18;
            }
            // The output sits at x 138, just right of the arrow head that draw paints at x 132 to
            // 135.
            builder.addSlot(RecipeIngredientRole.OUTPUT, 138, 24)
                    .addItemStack(recipe.result());
        }

        /** The pillar count line and the arrow towards the output. */
        @Override
        public void draw(RuneForgingRecipe recipe, IRecipeSlotsView slots, GuiGraphics g,
                         double mouseX, double mouseY) {
            Minecraft mc = Minecraft.m_91087_();
            // The pillar requirement is drawn at (24, 6), to the right of the plan slot at (2, 2),
            // in dark grey.
            g.m_280614_(mc.f_91062_,
                    Component.m_237110_("guide.fortressgolem.forge.pillars_n", recipe.pillars()),
                    24, 6, 0xFF404040, false);
            // Arrow shaft, then its head.
            g.m_280509_(118, 30, 132, 32, 0xFF8B6B3A);
            // The head is four one-pixel columns at x 132 to 135, each one pixel shorter at the
            // top and bottom. At i = 0 it spans y 27 to 35; at i = 3 it spans 30 to 32, the
            // shaft's own height, so it narrows to a point.
            for (int i = 0; i < 4; i++) {
                g.m_280509_(132 + i, 27 + i, 133 + i, 35 - i, 0xFF8B6B3A);
            }
        }
    }
}
