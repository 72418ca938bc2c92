/*
 * Wraps a parsed shapeless recipe so that crafting with a damaged core yields a result that keeps
 * the core's GolemData tag. The nested Serializer parses JSON and network data with the vanilla
 * shapeless serializer and rewraps each result. m_7707_ points back to the registered CORE_REPAIR
 * serializer, so this wrapper is what gets written and read.
 */
package com.renmeza.fortressgolem.item;

import com.google.gson.JsonObject;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.registry.ModRecipes;

import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.crafting.ShapelessRecipe;

/**
 * A shapeless repair recipe that carries the damaged core's stored golem data onto the crafted result.
 */
public class CoreRepairRecipe extends ShapelessRecipe {

    /**
     * Copies the five values the parsed base recipe exposes, so the ingredients and output match
     * what the recipe data declared.
     */
    public CoreRepairRecipe(ShapelessRecipe base) {
        super(base.m_6423_(), base.m_6076_(), base.m_245232_(),
                base.m_8043_(RegistryAccess.f_243945_), base.m_7527_());
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess registryAccess) {
        ItemStack result = super.m_5874_(container, registryAccess);
        // pour the broken core's stored data into the repaired core
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack stack = container.m_8020_(i);
            if (stack.m_150930_(ModItems.DAMAGED_CORE.get()) && stack.m_41737_("GolemData") != null) {
                result.m_41784_().m_128365_("GolemData", stack.m_41737_("GolemData").m_6426_());
                break;
            }
        }
        return result;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return ModRecipes.CORE_REPAIR.get();
    }

    /** Reuses vanilla shapeless JSON parsing and network codec, swapping in our repair logic. */
    public static class Serializer implements RecipeSerializer<CoreRepairRecipe> {

        private static final ShapelessRecipe.Serializer BASE = new ShapelessRecipe.Serializer();

        @Override
        public CoreRepairRecipe m_6729_(ResourceLocation id, JsonObject json) {
            return new CoreRepairRecipe(BASE.m_6729_(id, json));
        }

        @Override
        public CoreRepairRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buffer) {
            return new CoreRepairRecipe(BASE.m_8005_(id, buffer));
        }

        @Override
        public void m_6178_(FriendlyByteBuf buffer, CoreRepairRecipe recipe) {
            // Writing can go through the vanilla serializer because this recipe is a
            // ShapelessRecipe, and m_8005_ reads the same layout back before rewrapping it.
            BASE.m_6178_(buffer, recipe);
        }
    }
}
