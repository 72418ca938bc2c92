/*
 * Registers the mod's recipe serializers and its one custom recipe type through two deferred
 * registers under "fortressgolem". The serializer decides how a recipe JSON is read into an
 * object, and the type groups rune forging recipes so they can be looked up. Both registers must
 * be hooked to the event bus for these recipes to load.
 */
package com.renmeza.fortressgolem.registry;

import com.renmeza.fortressgolem.item.CoreRepairRecipe;
import com.renmeza.fortressgolem.rune.PlanJoinRecipe;
import com.renmeza.fortressgolem.runeforge.RuneForgingRecipe;

import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.item.crafting.SimpleCraftingRecipeSerializer;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

public final class ModRecipes {
    public static final DeferredRegister<RecipeSerializer<?>> SERIALIZERS =
            DeferredRegister.create(ForgeRegistries.RECIPE_SERIALIZERS, "fortressgolem");
    /**
     * Types are keyed by Registries.f_256954_ and not by a ForgeRegistries constant. RUNE_FORGING
     * and RUNE_FORGING_TYPE can both use the path "rune_forging" because they sit in these two
     * separate registers. The ResourceLocation inside RecipeType.simple repeats that path by hand.
     */
    public static final DeferredRegister<RecipeType<?>> TYPES =
            DeferredRegister.create(Registries.f_256954_, "fortressgolem");

    /** Serializer custom per {@link CoreRepairRecipe}. */
    public static final RegistryObject<RecipeSerializer<CoreRepairRecipe>> CORE_REPAIR =
            SERIALIZERS.register("core_repair", CoreRepairRecipe.Serializer::new);

    /**
     * Unlike CORE_REPAIR and RUNE_FORGING, this one uses the generic
     * SimpleCraftingRecipeSerializer, which builds each recipe through the PlanJoinRecipe
     * constructor reference.
     */
    public static final RegistryObject<RecipeSerializer<PlanJoinRecipe>> PLAN_JOIN =
            SERIALIZERS.register("plan_join",
                    () -> new SimpleCraftingRecipeSerializer<>(PlanJoinRecipe::new));

    /** Serializer per la ricetta della Forgia Runica. */
    public static final RegistryObject<RecipeSerializer<RuneForgingRecipe>> RUNE_FORGING =
            SERIALIZERS.register("rune_forging", RuneForgingRecipe.Serializer::new);

    /** Tipo di ricetta per la Forgia Runica. */
    public static final RegistryObject<RecipeType<RuneForgingRecipe>> RUNE_FORGING_TYPE =
            TYPES.register("rune_forging",
                    () -> RecipeType.simple(new ResourceLocation("fortressgolem", "rune_forging")));

    /**
     * The private constructor blocks instances.
     */
    private ModRecipes() {}
}
