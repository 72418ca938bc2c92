// Stand-in for Minecraft's AbstractCookingRecipe, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonObject;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A furnace-kind recipe (smelting, blasting): one ingredient in the first slot cooks into the result. */
public class AbstractCookingRecipe implements Recipe<Container> {
    private final RecipeType<?> type;
    private final RecipeSerializer<?> serializer;
    private final ResourceLocation id;
    private final Ingredient ingredient;
    private final ItemStack result;
    private final float experience;
    private final int cookingTime;

    /**
     * No group or category is kept, and getIngredients falls back to Recipe's empty default,
     * whereas the game's cooking recipe returns its one ingredient.
     */
    public AbstractCookingRecipe(RecipeType<?> type, RecipeSerializer<?> serializer, ResourceLocation id,
                                 Ingredient ingredient, ItemStack result, float experience, int cookingTime) {
        this.type = type;
        this.serializer = serializer;
        this.id = id;
        this.ingredient = ingredient;
        this.result = result;
        this.experience = experience;
        this.cookingTime = cookingTime;
    }

    @Override public boolean m_5818_(Container container, Level level) { return ingredient.test(container.m_8020_(0)); }
    @Override public ItemStack m_5874_(Container container, RegistryAccess access) { return result.m_41777_(); }
    @Override public boolean m_8004_(int width, int height) { return true; }
    @Override public ItemStack m_8043_(RegistryAccess access) { return result; }
    @Override public ResourceLocation m_6423_() { return id; }
    @Override public RecipeSerializer<?> m_7707_() { return serializer; }
    @Override public RecipeType<?> m_6671_() { return type; }

    /** The "minecraft:smelting" / "minecraft:blasting" serializer: ingredient, result, experience, cookingtime. */
    public static class Serializer implements RecipeSerializer<AbstractCookingRecipe> {
        public static final Serializer SMELTING = new Serializer(RecipeType.SMELTING, 200);
        public static final Serializer BLASTING = new Serializer(RecipeType.BLASTING, 100);
        private final RecipeType<?> type;
        private final int defaultTime;

        Serializer(RecipeType<?> type, int defaultTime) {
            this.type = type;
            this.defaultTime = defaultTime;
        }

        @Override
        public AbstractCookingRecipe m_6729_(ResourceLocation id, JsonObject json) {
            ItemStack result = json.get("result").isJsonObject() ? ShapedRecipe.m_151274_(json.getAsJsonObject("result"))
                    : new ItemStack(Ingredient.itemFromId(json.get("result").getAsString()));
            return new AbstractCookingRecipe(type, this, id, Ingredient.m_43917_(json.get("ingredient")), result,
                    json.has("experience") ? json.get("experience").getAsFloat() : 0.0F,
                    json.has("cookingtime") ? json.get("cookingtime").getAsInt() : defaultTime);
        }

        /**
         * The game's buffer carries a group string and a category ahead of the ingredient; this
         * stub neither writes nor reads them.
         */
        @Override
        public AbstractCookingRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            return new AbstractCookingRecipe(type, this, id, Ingredient.m_43940_(buf), buf.m_130267_(), buf.readFloat(), buf.m_130242_());
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, AbstractCookingRecipe recipe) {
            recipe.ingredient.m_43923_(buf);
            buf.m_130055_(recipe.result);
            buf.writeFloat(recipe.experience);
            buf.m_130130_(recipe.cookingTime);
        }
    }
}
