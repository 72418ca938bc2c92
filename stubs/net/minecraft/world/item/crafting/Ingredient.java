// Stand-in for Minecraft's Ingredient, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonSyntaxException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;
import net.minecraft.network.FriendlyByteBuf;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ItemLike;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * What a recipe slot accepts: a list of items, or an item tag. Item tags are read from
 * data/<ns>/tags/items/<path>.json on the classpath ({"values":["ns:item", "#ns:tag", ...]}).
 */
public class Ingredient implements Predicate<ItemStack> {
    public static final Ingredient f_43901_ = new Ingredient(List.of(), null);

    private final List<Item> items;
    /** Tag id for tag ingredients (resolved on each use, so tags loaded later count). */
    private final ResourceLocation tag;

    private Ingredient(List<Item> items, ResourceLocation tag) {
        this.items = items;
        this.tag = tag;
    }

    /** of(ItemLike...). */
    public static Ingredient m_43929_(ItemLike... likes) {
        List<Item> list = new ArrayList<>();
        for (ItemLike like : likes) {
            Item item = new ItemStack(like).m_41720_();
            if (!new ItemStack(item).m_41619_()) list.add(item);
        }
        return list.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(list), null);
    }

    /** Of the given stacks' items. */
    public static Ingredient of(ItemStack... stacks) {
        List<Item> list = new ArrayList<>();
        for (ItemStack s : stacks) if (!s.m_41619_()) list.add(s.m_41720_());
        return list.isEmpty() ? f_43901_ : new Ingredient(List.copyOf(list), null);
    }

    /** Of an item tag id. */
    public static Ingredient ofTag(ResourceLocation tagId) {
        return new Ingredient(List.of(), tagId);
    }

    /**
     * Tag contents come from JSON files on the classpath, parsed once and cached, not from the
     * game's loaded tags; each call still looks items up in the registry again, so items
     * registered later count.
     */
    private List<Item> resolved() {
        if (tag == null) return items;
        return new ArrayList<>(ItemTagFiles.items(tag));
    }

    /** getItems: one stack per accepted item. */
    public ItemStack[] m_43908_() {
        return resolved().stream().map(ItemStack::new).toArray(ItemStack[]::new);
    }

    public ItemStack[] getItems() {
        return m_43908_();
    }

    @Override
    public boolean test(ItemStack stack) {
        if (stack == null) return false;
        if (isEmpty()) return stack.m_41619_();
        return !stack.m_41619_() && resolved().contains(stack.m_41720_());
    }

    public boolean isEmpty() {
        return tag == null && items.isEmpty();
    }

    // ---- JSON ----
    /** fromJson: {"item": id} | {"tag": id} | [ ...either... ]. */
    public static Ingredient m_43917_(JsonElement json) {
        if (json == null || json.isJsonNull()) throw new JsonSyntaxException("Item cannot be null");
        if (json.isJsonArray()) {
            JsonArray array = json.getAsJsonArray();
            if (array.isEmpty()) throw new JsonSyntaxException("Item array cannot be empty, at least one item must be defined");
            LinkedHashSet<Item> all = new LinkedHashSet<>();
            List<ResourceLocation> tags = new ArrayList<>();
            for (JsonElement e : array) {
                Ingredient part = m_43917_(e);
                if (part.tag != null) tags.add(part.tag);
                all.addAll(part.items);
            }
            if (tags.isEmpty()) return new Ingredient(List.copyOf(all), null);
            if (all.isEmpty() && tags.size() == 1) return ofTag(tags.get(0));
            // Tags in a mixed or multi-tag array are expanded to items here at parse time, so
            // later registry changes don't reach them; the game keeps such entries as tags.
            for (ResourceLocation t : tags) all.addAll(ItemTagFiles.items(t));
            return new Ingredient(List.copyOf(all), null);
        }
        if (!json.isJsonObject()) throw new JsonSyntaxException("Expected item to be object or array of objects");
        JsonObject o = json.getAsJsonObject();
        if (o.has("item") && o.has("tag")) throw new JsonSyntaxException("An ingredient entry is either a tag or an item, not both");
        if (o.has("item")) return new Ingredient(List.of(itemFromId(o.get("item").getAsString())), null);
        if (o.has("tag")) return ofTag(new ResourceLocation(o.get("tag").getAsString()));
        throw new JsonSyntaxException("An ingredient entry needs either a tag or an item");
    }

    /** The registered item with this id; unknown ids fail as in the game. */
    static Item itemFromId(String text) {
        Items.bootstrap();
        ResourceLocation id = new ResourceLocation(text);
        if (!ForgeRegistries.ITEMS.containsKey(id)) throw new JsonSyntaxException("Unknown item '" + text + "'");
        Item item = ForgeRegistries.ITEMS.getValue(id);
        if (item == null || new ItemStack(item).m_41619_()) throw new JsonSyntaxException("Unknown item '" + text + "'");
        return item;
    }

    // ---- network ----
    /** toNetwork: the accepted stacks. */
    public void m_43923_(FriendlyByteBuf buf) {
        ItemStack[] stacks = m_43908_();
        buf.m_130130_(stacks.length);
        for (ItemStack s : stacks) buf.m_130055_(s);
    }

    /** fromNetwork. */
    public static Ingredient m_43940_(FriendlyByteBuf buf) {
        int n = buf.m_130242_();
        ItemStack[] stacks = new ItemStack[n];
        for (int i = 0; i < n; i++) stacks[i] = buf.m_130267_();
        return of(stacks);
    }

    @Override
    public String toString() {
        return tag != null ? "#" + tag : Arrays.toString(items.toArray());
    }

    /** Item tags from data/<ns>/tags/items/<path>.json, loaded once from the classpath. */
    static final class ItemTagFiles {
        private static Map<String, List<String>> raw;

        static synchronized Set<Item> items(ResourceLocation tagId) {
            Items.bootstrap();
            if (raw == null) load();
            Set<Item> out = new LinkedHashSet<>();
            collect(tagId.toString(), out, new LinkedHashSet<>());
            return out;
        }

        private static void collect(String tagId, Set<Item> out, Set<String> seen) {
            if (!seen.add(tagId)) return;
            for (String value : raw.getOrDefault(tagId, List.of())) {
                if (value.startsWith("#")) {
                    collect(new ResourceLocation(value.substring(1)).toString(), out, seen);
                } else {
                    ResourceLocation id = new ResourceLocation(value);
                    // Ids missing from the registry, and nested tags with no file, are skipped
                    // without error; the game refuses to load a tag that has a missing required
                    // entry.
                    if (ForgeRegistries.ITEMS.containsKey(id)) {
                        Item item = ForgeRegistries.ITEMS.getValue(id);
                        if (item != null) out.add(item);
                    }
                }
            }
        }

        private static void load() {
            raw = new HashMap<>();
            for (Map.Entry<ResourceLocation, URL> e : RecipeManager.DataFiles.find("tags/items", ".json").entrySet()) {
                try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                    JsonObject o = JsonParser.parseReader(r).getAsJsonObject();
                    List<String> values = raw.computeIfAbsent(e.getKey().toString(), k -> new ArrayList<>());
                    if (o.has("replace") && o.get("replace").getAsBoolean()) values.clear();
                    if (o.has("values")) {
                        for (JsonElement v : o.getAsJsonArray("values")) {
                            values.add(v.isJsonObject() ? v.getAsJsonObject().get("id").getAsString() : v.getAsString());
                        }
                    }
                } catch (Exception ex) {
                    System.err.println("[items] bad item tag " + e.getKey() + ": " + ex);
                }
            }
        }
    }
}
