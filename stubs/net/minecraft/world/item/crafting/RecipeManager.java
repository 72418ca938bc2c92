// Stand-in for Minecraft's RecipeManager, written from this mod's calls; not the real class.
package net.minecraft.world.item.crafting;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.JarURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.TreeMap;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.Container;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.crafting.CraftingHelper;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * All recipes, loaded once (lazily, on first query) from data/<ns>/recipes/**.json on the classpath.
 * Each file is read by the serializer its "type" names (ForgeRegistries.RECIPE_SERIALIZERS, plus the
 * vanilla crafting_shaped / crafting_shapeless / smelting / blasting / crafting_special_* types);
 * Forge's "conditions" array is honoured through CraftingHelper. Files that fail are skipped with a
 * message, as the game does.
 */
public class RecipeManager {
    private Map<ResourceLocation, Recipe<?>> byName;

    public RecipeManager() {
    }

    /** Loads now (replacing what was loaded). */
    public synchronized void reload() {
        Map<ResourceLocation, Recipe<?>> map = new LinkedHashMap<>();
        for (Map.Entry<ResourceLocation, URL> e : DataFiles.find("recipes", ".json").entrySet()) {
            ResourceLocation id = e.getKey();
            try (Reader r = new InputStreamReader(e.getValue().openStream(), StandardCharsets.UTF_8)) {
                JsonElement parsed = JsonParser.parseReader(r);
                if (!parsed.isJsonObject()) continue;
                JsonObject json = parsed.getAsJsonObject();
                if (!conditionsMet(json)) continue;
                Recipe<?> recipe = fromJson(id, json);
                if (recipe != null) map.put(id, recipe);
            } catch (Exception ex) {
                System.err.println("[recipes] Parsing error loading recipe " + id + ": " + ex);
            }
        }
        byName = map;
    }

    /**
     * Recipes load from the classpath on the first query here, whereas the game's RecipeManager
     * holds none until a data-pack reload hands it the parsed files.
     */
    private synchronized Map<ResourceLocation, Recipe<?>> ensureLoaded() {
        if (byName == null) reload();
        return byName;
    }

    /** Reads one recipe JSON through the serializer its "type" names. */
    public static Recipe<?> fromJson(ResourceLocation id, JsonObject json) {
        if (!json.has("type")) throw new IllegalArgumentException("Recipe " + id + " has no type");
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        RecipeSerializer<?> serializer = serializer(type);
        // Both a missing and an unknown type throw IllegalArgumentException in this stub, where
        // the game throws JsonSyntaxException; reload logs and skips the file either way.
        if (serializer == null) throw new IllegalArgumentException("Invalid or unsupported recipe type '" + type + "'");
        return serializer.m_6729_(id, json);
    }

    private static RecipeSerializer<?> serializer(ResourceLocation type) {
        String t = type.toString();
        if (t.equals("minecraft:crafting_shaped")) return ShapedRecipe.Serializer.INSTANCE;
        if (t.equals("minecraft:crafting_shapeless")) return ShapelessRecipe.Serializer.INSTANCE;
        if (t.equals("minecraft:smelting")) return AbstractCookingRecipe.Serializer.SMELTING;
        if (t.equals("minecraft:blasting")) return AbstractCookingRecipe.Serializer.BLASTING;
        if (ForgeRegistries.RECIPE_SERIALIZERS.containsKey(type)) return ForgeRegistries.RECIPE_SERIALIZERS.getValue(type);
        return null;
    }

    // ---- queries ----
    /** getAllRecipesFor: every loaded recipe of the type, in load order. */
    @SuppressWarnings("unchecked")
    public <C extends Container, T extends Recipe<C>> List<T> m_44013_(RecipeType<T> type) {
        List<T> out = new ArrayList<>();
        for (Recipe<?> r : ensureLoaded().values()) {
            if (r.m_6671_() == type) out.add((T) r);
        }
        return out;
    }

    /** getRecipeFor: the first recipe of the type matching the container. */
    public <C extends Container, T extends Recipe<C>> Optional<T> getRecipeFor(RecipeType<T> type, C container, Level level) {
        for (T r : m_44013_(type)) {
            if (r.m_5818_(container, level)) return Optional.of(r);
        }
        return Optional.empty();
    }

    /** byKey. */
    public Optional<? extends Recipe<?>> m_44043_(ResourceLocation id) {
        return Optional.ofNullable(ensureLoaded().get(id));
    }

    // ---- Forge conditions ----
    /** Forge's "conditions": every entry must hold (CraftingHelper's registered condition serializers decide). */
    static boolean conditionsMet(JsonObject json) {
        if (!json.has("conditions")) return true;
        try {
            // Conditions are tested against ICondition.IContext.EMPTY, not the reload's context
            // that Forge's RecipeManager passes, so conditions that look at loaded tags find none.
            return CraftingHelper.processConditions(json, "conditions", ICondition.IContext.EMPTY);
        } catch (RuntimeException ex) {
            System.err.println("[recipes] conditions not met / unknown: " + ex.getMessage());
            return false;
        }
    }

    /** Finds data files on the classpath: data/<ns>/<folder>/<path><suffix> -> id ns:path. */
    public static final class DataFiles {
        public static Map<ResourceLocation, URL> find(String folder, String suffix) {
            Map<ResourceLocation, URL> out = new TreeMap<>((a, b) -> a.toString().compareTo(b.toString()));
            try {
                ClassLoader loader = Thread.currentThread().getContextClassLoader();
                if (loader == null) loader = RecipeManager.class.getClassLoader();
                Enumeration<URL> roots = loader.getResources("data");
                while (roots.hasMoreElements()) {
                    URL root = roots.nextElement();
                    if ("file".equals(root.getProtocol())) {
                        File dir = new File(URLDecoder.decode(root.getPath(), StandardCharsets.UTF_8));
                        File[] namespaces = dir.listFiles(File::isDirectory);
                        if (namespaces == null) continue;
                        for (File ns : namespaces) {
                            File base = new File(ns, folder);
                            walk(base, base, ns.getName(), suffix, out);
                        }
                    } else if ("jar".equals(root.getProtocol())) {
                        JarURLConnection conn = (JarURLConnection) root.openConnection();
                        conn.setUseCaches(false);
                        try (JarFile jar = conn.getJarFile()) {
                            Enumeration<JarEntry> entries = jar.entries();
                            while (entries.hasMoreElements()) {
                                String name = entries.nextElement().getName();
                                // data/<ns>/<folder>/<path><suffix>
                                if (!name.startsWith("data/") || !name.endsWith(suffix)) continue;
                                String rest = name.substring(5);
                                int slash = rest.indexOf('/');
                                if (slash < 0) continue;
                                String ns = rest.substring(0, slash);
                                String tail = rest.substring(slash + 1);
                                if (!tail.startsWith(folder + "/")) continue;
                                String path = tail.substring(folder.length() + 1, tail.length() - suffix.length());
                                out.put(new ResourceLocation(ns, path), loader.getResource(name));
                            }
                        }
                    }
                }
            } catch (IOException ex) {
                System.err.println("[data] cannot list data/*/" + folder + ": " + ex);
            }
            return out;
        }

        private static void walk(File base, File f, String ns, String suffix, Map<ResourceLocation, URL> out) throws IOException {
            File[] children = f.listFiles();
            if (children == null) return;
            for (File c : children) {
                if (c.isDirectory()) {
                    walk(base, c, ns, suffix, out);
                } else if (c.getName().endsWith(suffix)) {
                    String rel = base.toPath().relativize(c.toPath()).toString().replace(File.separatorChar, '/');
                    String path = rel.substring(0, rel.length() - suffix.length());
                    out.put(new ResourceLocation(ns, path), c.toURI().toURL());
                }
            }
        }
    }
}
