// Stand-in for Minecraft's ShapelessRecipe, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import java.util.ArrayList;
import java.util.List;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** Ingredients in any arrangement: every non-empty slot matches a distinct ingredient, and all are used. */
public class ShapelessRecipe implements CraftingRecipe {
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;
    final ItemStack result;
    final NonNullList<Ingredient> ingredients;

    public ShapelessRecipe(ResourceLocation id, String group, CraftingBookCategory category, ItemStack result,
                           NonNullList<Ingredient> ingredients) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.result = result;
        this.ingredients = ingredients;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Serializer.INSTANCE;
    }

    /** getGroup. */
    public String m_6076_() {
        return group;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return category;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return ingredients;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        List<ItemStack> inputs = new ArrayList<>();
        for (int i = 0; i < container.m_6643_(); i++) {
            ItemStack s = container.m_8020_(i);
            if (!s.m_41619_()) inputs.add(s);
        }
        if (inputs.size() != ingredients.size()) return false;
        return assign(inputs, 0, new boolean[ingredients.size()]);
    }

    /** Backtracking match of inputs to distinct ingredients. */
    private boolean assign(List<ItemStack> inputs, int index, boolean[] used) {
        if (index == inputs.size()) return true;
        for (int j = 0; j < ingredients.size(); j++) {
            if (!used[j] && ingredients.get(j).test(inputs.get(index))) {
                used[j] = true;
                if (assign(inputs, index + 1, used)) return true;
                used[j] = false;
            }
        }
        return false;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return result.m_41777_();
    }

    @Override
    public boolean m_8004_(int width, int height) {
        return width * height >= ingredients.size();
    }

    public static class Serializer implements RecipeSerializer<ShapelessRecipe> {
        public static final Serializer INSTANCE = new Serializer();

        public Serializer() {
        }

        @Override
        public ShapelessRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory category = CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc");
            // A recipe with no "ingredients" member makes getAsJsonArray return null here, so the
            // loop below throws a NullPointerException in this stub, unlike Minecraft, which reads
            // the array through GsonHelper and throws a JsonSyntaxException saying the ingredients
            // are missing.
            JsonArray array = json.getAsJsonArray("ingredients");
            NonNullList<Ingredient> list = NonNullList.m_122779_();
            for (JsonElement e : array) {
                Ingredient ing = Ingredient.m_43917_(e);
                if (!ing.isEmpty()) list.add(ing);
            }
            if (list.isEmpty()) throw new JsonParseException("No ingredients for shapeless recipe");
            if (list.size() > 9) throw new JsonParseException("Too many ingredients for shapeless recipe");
            ItemStack result = ShapedRecipe.m_151274_(json.getAsJsonObject("result"));
            return new ShapelessRecipe(id, group, category, result, list);
        }

        @Override
        public ShapelessRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            String group = buf.m_130277_();
            CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
            int n = buf.m_130242_();
            NonNullList<Ingredient> list = NonNullList.m_122780_(n, Ingredient.f_43901_);
            for (int i = 0; i < n; i++) list.set(i, Ingredient.m_43940_(buf));
            ItemStack result = buf.m_130267_();
            return new ShapelessRecipe(id, group, category, result, list);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapelessRecipe recipe) {
            buf.m_130070_(recipe.group);
            buf.m_130068_(recipe.category);
            buf.m_130130_(recipe.ingredients.size());
            for (Ingredient ing : recipe.ingredients) ing.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
