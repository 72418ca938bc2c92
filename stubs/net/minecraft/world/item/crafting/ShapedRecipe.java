// Stand-in for Minecraft's ShapedRecipe, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.util.HashMap;
import java.util.Map;
import net.minecraft.core.NonNullList;
import net.minecraft.core.RegistryAccess;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.inventory.CraftingContainer;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;

/** A pattern recipe: width x height ingredients, matched anywhere in the grid, mirrored or not. */
public class ShapedRecipe implements CraftingRecipe {
    final int width;
    final int height;
    final NonNullList<Ingredient> recipeItems;
    final ItemStack result;
    private final ResourceLocation id;
    final String group;
    final CraftingBookCategory category;

    public ShapedRecipe(ResourceLocation id, String group, CraftingBookCategory category, int width, int height,
                        NonNullList<Ingredient> recipeItems, ItemStack result) {
        this.id = id;
        this.group = group;
        this.category = category;
        this.width = width;
        this.height = height;
        this.recipeItems = recipeItems;
        this.result = result;
    }

    /** getWidth. */
    public int m_44220_() {
        return width;
    }

    @Override
    public CraftingBookCategory m_245232_() {
        return category;
    }

    @Override
    public ResourceLocation m_6423_() {
        return id;
    }

    @Override
    public RecipeSerializer<?> m_7707_() {
        return Serializer.INSTANCE;
    }

    @Override
    public ItemStack m_8043_(RegistryAccess access) {
        return result;
    }

    @Override
    public NonNullList<Ingredient> m_7527_() {
        return recipeItems;
    }

    @Override
    public boolean m_8004_(int w, int h) {
        return w >= width && h >= height;
    }

    /** Grid side of a square crafting container (3 for 9 slots, 2 for 4). */
    static int side(CraftingContainer c) {
        // The game's ShapedRecipe takes the grid's width and height from the container, but here
        // they come from the slot count alone: 9 slots give 3 by 3 and 4 give 2 by 2, while 6
        // slots (the root rounds to 2, and 2 × 2 ≠ 6) give a single row 6 wide.
        int n = c.m_6643_();
        int s = (int) Math.round(Math.sqrt(n));
        return s * s == n ? s : n;
    }

    @Override
    public boolean m_5818_(CraftingContainer container, Level level) {
        int gw = side(container);
        int gh = gw == 0 ? 0 : container.m_6643_() / gw;
        for (int x = 0; x <= gw - width; x++) {
            for (int y = 0; y <= gh - height; y++) {
                if (matches(container, gw, gh, x, y, true) || matches(container, gw, gh, x, y, false)) return true;
            }
        }
        return false;
    }

    private boolean matches(CraftingContainer c, int gw, int gh, int ox, int oy, boolean mirrored) {
        for (int i = 0; i < gw; i++) {
            for (int j = 0; j < gh; j++) {
                int k = i - ox;
                int l = j - oy;
                Ingredient ing = Ingredient.f_43901_;
                if (k >= 0 && l >= 0 && k < width && l < height) {
                    ing = mirrored ? recipeItems.get(width - k - 1 + l * width) : recipeItems.get(k + l * width);
                }
                if (!ing.test(c.m_8020_(i + j * gw))) return false;
            }
        }
        return true;
    }

    @Override
    public ItemStack m_5874_(CraftingContainer container, RegistryAccess access) {
        return result.m_41777_();
    }

    /** itemStackFromJson: {"item": id, "count": n, "nbt": {...}|"{...}"}. */
    public static ItemStack m_151274_(JsonObject json) {
        Item item = Ingredient.itemFromId(json.get("item").getAsString());
        int count = json.has("count") ? json.get("count").getAsInt() : 1;
        if (count < 1) throw new JsonSyntaxException("Invalid output count: " + count);
        ItemStack stack = new ItemStack(item, count);
        if (json.has("nbt")) {
            JsonElement nbt = json.get("nbt");
            JsonObject obj = nbt.isJsonObject() ? nbt.getAsJsonObject() : JsonParser.parseString(nbt.getAsString()).getAsJsonObject();
            CompoundTag tag = stack.m_41784_();
            copyJson(obj, tag);
        }
        return stack;
    }

    /** Plain JSON -> NBT for result tags: numbers become ints/doubles, strings, booleans, objects. */
    private static void copyJson(JsonObject from, CompoundTag to) {
        // JSON arrays and nulls are dropped here, and a string "nbt" is parsed as JSON, whereas
        // Forge's CraftingHelper reads that string as SNBT, which keeps lists.
        for (Map.Entry<String, JsonElement> e : from.entrySet()) {
            JsonElement v = e.getValue();
            if (v.isJsonObject()) {
                CompoundTag sub = new CompoundTag();
                copyJson(v.getAsJsonObject(), sub);
                to.m_128365_(e.getKey(), sub);
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isBoolean()) {
                to.m_128379_(e.getKey(), v.getAsBoolean());
            } else if (v.isJsonPrimitive() && v.getAsJsonPrimitive().isNumber()) {
                double d = v.getAsDouble();
                // A whole number such as 5.0 becomes an int tag here, while SNBT parsing of 5.0
                // gives a double.
                if (d == Math.rint(d) && Math.abs(d) < Integer.MAX_VALUE) to.m_128405_(e.getKey(), (int) d);
                else to.m_128347_(e.getKey(), d);
            } else if (v.isJsonPrimitive()) {
                to.m_128359_(e.getKey(), v.getAsString());
            }
        }
    }

    public static class Serializer implements RecipeSerializer<ShapedRecipe> {
        public static final Serializer INSTANCE = new Serializer();

        public Serializer() {
        }

        @Override
        public ShapedRecipe m_6729_(ResourceLocation id, JsonObject json) {
            String group = json.has("group") ? json.get("group").getAsString() : "";
            CraftingBookCategory category = CraftingBookCategory.byName(json.has("category") ? json.get("category").getAsString() : "misc");
            Map<String, Ingredient> key = new HashMap<>();
            for (Map.Entry<String, JsonElement> e : json.getAsJsonObject("key").entrySet()) {
                if (e.getKey().length() != 1) throw new JsonSyntaxException("Invalid key entry: '" + e.getKey() + "' is an invalid symbol (must be 1 character only).");
                if (" ".equals(e.getKey())) throw new JsonSyntaxException("Invalid key entry: ' ' is a reserved symbol.");
                key.put(e.getKey(), Ingredient.m_43917_(e.getValue()));
            }
            key.put(" ", Ingredient.f_43901_);
            JsonArray patternJson = json.getAsJsonArray("pattern");
            String[] pattern = new String[patternJson.size()];
            for (int i = 0; i < pattern.length; i++) pattern[i] = patternJson.get(i).getAsString();
            if (pattern.length == 0) throw new JsonSyntaxException("Invalid pattern: empty pattern not allowed");
            // Unlike the game, this stub does not trim blank outer rows and columns from the
            // pattern, does not cap its size at 3 by 3, and raises no error for key symbols the
            // pattern never uses, so ["  #","  #"] stays 3 wide.
            int w = pattern[0].length();
            int h = pattern.length;
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int row = 0; row < h; row++) {
                if (pattern[row].length() != w) throw new JsonSyntaxException("Invalid pattern: each row must be the same width");
                for (int col = 0; col < w; col++) {
                    String s = pattern[row].substring(col, col + 1);
                    Ingredient ing = key.get(s);
                    if (ing == null) throw new JsonSyntaxException("Pattern references symbol '" + s + "' but it's not defined in the key");
                    items.set(col + w * row, ing);
                }
            }
            ItemStack result = m_151274_(json.getAsJsonObject("result"));
            return new ShapedRecipe(id, group, category, w, h, items, result);
        }

        @Override
        public ShapedRecipe m_8005_(ResourceLocation id, FriendlyByteBuf buf) {
            int w = buf.m_130242_();
            int h = buf.m_130242_();
            String group = buf.m_130277_();
            CraftingBookCategory category = buf.m_130066_(CraftingBookCategory.class);
            NonNullList<Ingredient> items = NonNullList.m_122780_(w * h, Ingredient.f_43901_);
            for (int i = 0; i < items.size(); i++) items.set(i, Ingredient.m_43940_(buf));
            ItemStack result = buf.m_130267_();
            return new ShapedRecipe(id, group, category, w, h, items, result);
        }

        @Override
        public void m_6178_(FriendlyByteBuf buf, ShapedRecipe recipe) {
            buf.m_130130_(recipe.width);
            buf.m_130130_(recipe.height);
            buf.m_130070_(recipe.group);
            buf.m_130068_(recipe.category);
            for (Ingredient ing : recipe.recipeItems) ing.m_43923_(buf);
            buf.m_130055_(recipe.result);
        }
    }
}
