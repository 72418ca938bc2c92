/*
 * Defines a rune-forge recipe keyed by plan, holding a plan, a pillar count, the runes the pillars
 * must hold, extra materials with counts, and a result stack. The ritual finds a recipe with
 * forPlan, which scans this recipe type in the level and matches on plan alone; generic container
 * matching always refuses through m_5818_. The nested Serializer builds recipes from JSON and
 * mirrors them over the network. m_6178_ writes the fields in a fixed order, and m_8005_ must read
 * them back in that same order.
 */
package com.renmeza.fortressgolem.runeforge;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.renmeza.fortressgolem.registry.ModRecipes;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RuneType;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.GsonHelper;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Ingredient;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.ShapedRecipe;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Receta de la mesa de runas. Definida por el {@link PlanType}, el número de
 * formadores, los {@link RuneType} que deben contener
 * ({@link RunePillarBlockEntity#runeType}) y los materiales extra. El JSON
 * indica además el ítem resultante ({@code result}).
 */
public class RuneForgingRecipe implements Recipe<Container> {

    /**
     * Material de la receta: un ingrediente (ítem, tag o lista, serializado
     * por el formato estándar) y su cantidad.
     */
    public record Material(Ingredient ingredient, int count) {
    }

    private final ResourceLocation id;
    private final PlanType plan;
    private final int pillars;
    private final List<RuneType> runes;
    private final List<Material> materials;
    private final ItemStack result;

    public RuneForgingRecipe(ResourceLocation id, PlanType plan, int pillars,
                             List<RuneType> runes, List<Material> materials, ItemStack result) {
        this.id = id;
        this.plan = plan;
        this.pillars = pillars;
        // Runes and materials are stored as unmodifiable copies, so the getters can hand them out
        // without callers changing the recipe; a null element makes List.copyOf throw
        // NullPointerException.
        this.runes = List.copyOf(runes);
        this.materials = List.copyOf(materials);
        this.result = result;
    }

    public PlanType plan() {
        return plan;
    }

    public int pillars() {
        return pillars;
    }

    public List<RuneType> runes() {
        return runes;
    }

    public List<Material> materials() {
        return materials;
    }

    public ItemStack result() {
        return result.m_41777_();
    }

    /** Cuántos formadores llevan cada runa. */
    public Map<RuneType, Integer> runeCounts() {
        // Tallies duplicates in the rune list, so runes [A, A, B] give {A=2, B=1}; runes that are
        // not listed get no entry rather than a zero, and the EnumMap iterates in RuneType
        // declaration order.
        Map<RuneType, Integer> counts = new EnumMap<>(RuneType.class);
        for (RuneType rune : runes) {
            counts.merge(rune, 1, Integer::sum);
        }
        return counts;
    }

    /** Receta registrada para un plan, o null si no hay ninguna. */
    @Nullable
    public static RuneForgingRecipe forPlan(Level level, PlanType plan) {
        // Returns the first recipe whose plan matches, in whatever order the recipe manager yields
        // them, so two recipes sharing a plan leave only one reachable; null when none matches.
        for (RuneForgingRecipe recipe : level.m_7465_()
                .m_44013_(ModRecipes.RUNE_FORGING_TYPE.get())) {
            if (recipe.plan == plan) {
                return recipe;
            }
        }
        return null;
    }

    @Override
    public boolean m_5818_(Container container, Level level) {
        return false; // nunca por recetas genéricas: sólo por el ritual por plan
    }

    @Override
    public ItemStack m_5874_(Container container, RegistryAccess registryAccess) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        // Accepts any grid size because matching never goes through a crafting grid.
        return true;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess registryAccess) {
        // Returns the stored field directly, whereas result() and m_5874_ go through m_41777_.
        return result;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.RUNE_FORGING.get();
    }

    @Override
    public RecipeType<?> m_6671_() {
        return ModRecipes.RUNE_FORGING_TYPE.get();
    }

    @Override
    public boolean m_5598_() {
        return true; // no lo ve el recipe book
    }

    public static class Serializer implements RecipeSerializer<RuneForgingRecipe> {
        @Override
        public RuneForgingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            // The plan is looked up by its string id; an unknown id rejects the whole recipe with
            // an exception naming the recipe id.
            PlanType plan = PlanType.byId(GsonHelper.m_13906_(json, "plan"));
            if (plan == null) {
                throw new IllegalArgumentException("Plano desconocido en " + id);
            }
            int pillars = GsonHelper.m_13927_(json, "pillars");

            List<RuneType> runes = new ArrayList<>();
            // Rune order is kept and duplicates are allowed, so one rune type can be required on
            // several pillars, as runeCounts tallies.
            for (JsonElement e : GsonHelper.m_13933_(json, "runes")) {
                RuneType type = RuneType.byId(e.getAsString());
                if (type == null) {
                    throw new IllegalArgumentException("Runa desconocida '" + e.getAsString() + "' en " + id);
                }
                runes.add(type);
            }

            List<Material> materials = new ArrayList<>();
            // Each material is an object with an "ingredient" in the standard ingredient format
            // and an optional "count" that falls back to 1.
            for (JsonElement e : GsonHelper.m_13933_(json, "materials")) {
                JsonObject o = e.getAsJsonObject();
                materials.add(new Material(
                        Ingredient.m_43917_(o.get("ingredient")),
                        GsonHelper.m_13824_(o, "count", 1)));
            }

            ItemStack result = ShapedRecipe.m_151274_(GsonHelper.m_13930_(json, "result"));
            return new RuneForgingRecipe(id, plan, pillars, runes, materials, result);
        }

        @Override
        public RuneForgingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            // The network form uses enum ordinals, so both sides need the same PlanType and
            // RuneType declaration order; an ordinal out of range throws
            // ArrayIndexOutOfBoundsException.
            PlanType plan = PlanType.values()[buf.m_130242_()];
            int pillars = buf.m_130242_();
            int runeCount = buf.m_130242_();
            List<RuneType> runes = new ArrayList<>();
            for (int i = 0; i < runeCount; i++) {
                runes.add(RuneType.values()[buf.m_130242_()]);
            }
            int matCount = buf.m_130242_();
            List<Material> materials = new ArrayList<>();
            for (int i = 0; i < matCount; i++) {
                // Java evaluates arguments left to right, so the ingredient is read before its
                // count, matching the write order.
                materials.add(new Material(Ingredient.m_43940_(buf), buf.m_130242_()));
            }
            return new RuneForgingRecipe(id, plan, pillars, runes, materials, buf.m_130267_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, RuneForgingRecipe recipe) {
            // The write order here is plan, pillars, rune count, runes, material count, then each
            // ingredient with its count, then the result; m_8005_ depends on it, so change both
            // together.
            buf.m_130130_(recipe.plan.ordinal());
            buf.m_130130_(recipe.pillars);
            buf.m_130130_(recipe.runes.size());
            recipe.runes.forEach(r -> buf.m_130130_(r.ordinal()));
            buf.m_130130_(recipe.materials.size());
            for (Material m : recipe.materials) {
                m.ingredient().m_43923_(buf);
                buf.m_130130_(m.count());
            }
            buf.m_130055_(recipe.result);
        }
    }
}
