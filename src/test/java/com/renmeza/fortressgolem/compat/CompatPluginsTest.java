/*
 * Checks the JEI and Jade integrations through JeiStandIn and JadeStandIn, which expose the
 * categories, recipes, layouts, subtype ids and tooltips the plugins registered. The JEI tests
 * expect one rune-forging recipe per PlanType, with the plan shown as the catalyst. They also
 * expect distinct subtype strings for fragments of different plans or parts. The Jade tests spawn
 * golems in the overworld and inspect the tooltip lines built for the player.
 */
package com.renmeza.fortressgolem.compat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.renmeza.fortressgolem.GameTest;
import com.renmeza.fortressgolem.compat.jei.FortressJeiPlugin;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.MossGolemEntity;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;

import java.util.List;
import java.util.Set;
import java.util.stream.Collectors;

import mezz.jei.api.JeiStandIn;
import mezz.jei.api.ingredients.subtypes.UidContext;
import mezz.jei.api.recipe.RecipeIngredientRole;
import snownee.jade.api.Identifiers;
import snownee.jade.api.JadeStandIn;

import net.minecraft.network.chat.Component;
import net.minecraft.world.item.ItemStack;

import org.junit.jupiter.api.Test;

/** JEI and Jade: the annotated plugins, loaded by the launcher as those mods load them. */
class CompatPluginsTest extends GameTest {

    @Test
    void jeiPluginRegistersTheRuneForgingCategoryWithOneRecipePerPlan() {
        // The plugin must be among those loaded, and its RUNE_FORGING category must be registered.
        assertTrue(JeiStandIn.plugins().stream().anyMatch(p -> p instanceof FortressJeiPlugin));
        assertTrue(JeiStandIn.categories().containsKey(FortressJeiPlugin.RUNE_FORGING));
        List<RuneForgingRecipe> recipes = JeiStandIn.recipes(FortressJeiPlugin.RUNE_FORGING);
        Set<PlanType> plans = recipes.stream().map(RuneForgingRecipe::plan).collect(Collectors.toSet());
        // A recipe count equal to the PlanType count, together with a plan set covering every
        // value, means exactly one recipe per plan.
        assertEquals(PlanType.values().length, recipes.size());
        assertEquals(Set.of(PlanType.values()), plans);
        // Two catalyst entries are expected for the category.
        assertEquals(2, JeiStandIn.catalysts(FortressJeiPlugin.RUNE_FORGING).size());
    }

    @Test
    void jadePluginAnswersForAGolemWithItsTierAndState() {
        // The golem is created, placed near the player and added to the level before the tooltip
        // is asked for.
        FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(overworld);
        golem.m_7678_(2.5, 64, 0.5, 0.0F, 0.0F);
        golem.m_21816_(player.m_20148_());
        overworld.m_7967_(golem);
        List<String> lines = JadeStandIn.tooltipFor(golem, player).strings();
        String state = Component.m_237115_("state.fortressgolem." + golem.getGolemState().name().toLowerCase()).getString();
        // A single line must hold both the tier's display name and the translated name of the
        // golem's current state.
        assertTrue(lines.stream().anyMatch(l -> l.contains(golem.getTier().displayName().getString()) && l.contains(state)),
                lines.toString());
    }
    @Test
    void jeiShowsEachForgeRecipeWithItsPlanAndKeepsFragmentsOfDifferentPartsApart() {
        RuneForgingRecipe sword = JeiStandIn.recipes(FortressJeiPlugin.RUNE_FORGING).stream()
                .filter(r -> r.plan() == PlanType.SWORD).findFirst().orElseThrow();
        JeiStandIn.Layout layout = JeiStandIn.layout(JeiStandIn.category(FortressJeiPlugin.RUNE_FORGING), sword);
        // The first stack in the catalyst slot is the plan item for this recipe's plan type.
        ItemStack plan = layout.getStacks(RecipeIngredientRole.CATALYST).get(0).get(0);
        assertEquals(PlanType.SWORD, RunePlanItem.plan(plan));
        // The output slot shows the same item as the recipe's result.
        assertEquals(sword.m_8043_(null).m_41720_(),
                layout.getStacks(RecipeIngredientRole.OUTPUT).get(0).get(0).m_41720_());

        String part1 = JeiStandIn.subtypeOf(PlanFragmentItem.create(PlanType.SWORD, 1), UidContext.Ingredient);
        String part2 = JeiStandIn.subtypeOf(PlanFragmentItem.create(PlanType.SWORD, 2), UidContext.Ingredient);
        String axe = JeiStandIn.subtypeOf(PlanFragmentItem.create(PlanType.AXE, 1), UidContext.Ingredient);
        // Fragments of the same plan but different parts, and fragments of different plans, must
        // get different subtype strings so JEI lists them apart. Full plans of different types
        // must differ too.
        assertNotEquals(part1, part2);
        assertNotEquals(part1, axe);
        assertNotEquals(JeiStandIn.subtypeOf(RunePlanItem.create(PlanType.SWORD), UidContext.Ingredient),
                JeiStandIn.subtypeOf(RunePlanItem.create(PlanType.AXE), UidContext.Ingredient));
    }

    @Test
    void jadeHidesTheVanillaHealthRowForGolemsOnlyAndNotesHelperGolems() {
        FortressGolemEntity golem = ModEntities.FORTRESS_GOLEM.get().m_20615_(overworld);
        overworld.m_7967_(golem);
        MossGolemEntity moss = ModEntities.MOSS_GOLEM.get().m_20615_(overworld);
        overworld.m_7967_(moss);
        // Fortress golems lose the vanilla health row. The moss golem keeps it and also gets the
        // moss line.
        assertTrue(JadeStandIn.tooltipFor(golem, player).lines().stream()
                .noneMatch(l -> Identifiers.MC_ENTITY_HEALTH.equals(l.tag())));
        List<JadeStandIn.Tooltip.Line> mossLines = JadeStandIn.tooltipFor(moss, player).lines();
        assertTrue(mossLines.stream().anyMatch(l -> Identifiers.MC_ENTITY_HEALTH.equals(l.tag())));
        assertTrue(mossLines.stream().anyMatch(l -> l.text().getString()
                .equals(Component.m_237115_("jade.fortressgolem.moss").getString())), mossLines.toString());
    }
}
