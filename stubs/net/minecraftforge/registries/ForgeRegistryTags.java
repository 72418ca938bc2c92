// Stand-in for Forge's registry tag manager (net.minecraftforge.registries), written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.TagKey;
import net.minecraftforge.registries.tags.ITag;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * Tags of one store as id sets. A tag's ids come, lazily, from every data/<ns>/tags/<folder>/<path>.json on
 * the classpath (folder: blocks, items, entity_types, fluids, game_events, else the registry path such as
 * worldgen/structure), plus ids added in code (addToTag). "#ns:tag" entries pull in other tags.
 */
final class ForgeRegistryTags<V> implements ITagManager<V> {
    private final ForgeRegistry<V> registry;
    private final Map<ResourceLocation, Set<String>> added = new HashMap<>();
    private final Map<ResourceLocation, Set<ResourceLocation>> resolved = new HashMap<>();

    ForgeRegistryTags(ForgeRegistry<V> registry) {
        this.registry = registry;
    }

    @Override
    public ITag<V> getTag(TagKey<V> name) {
        return new Tag(name);
    }

    @Override
    public synchronized void addToTag(ResourceLocation tag, ResourceLocation... ids) {
        Set<String> set = added.computeIfAbsent(tag, k -> new LinkedHashSet<>());
        for (ResourceLocation id : ids) set.add(id.toString());
        resolved.clear();
    }

    synchronized Set<ResourceLocation> ids(ResourceLocation tag) {
        Set<ResourceLocation> done = resolved.get(tag);
        if (done == null) {
            done = new LinkedHashSet<>();
            resolve(tag, done, new HashSet<>());
            resolved.put(tag, done);
        }
        return done;
    }

    private void resolve(ResourceLocation tag, Set<ResourceLocation> out, Set<ResourceLocation> visiting) {
        if (!visiting.add(tag)) return;
        List<String> entries = new ArrayList<>(readJson(tag));
        entries.addAll(added.getOrDefault(tag, Set.of()));
        for (String entry : entries) {
            if (entry.startsWith("#")) {
                resolve(new ResourceLocation(entry.substring(1)), out, visiting);
            } else {
                out.add(new ResourceLocation(entry));
            }
        }
    }

    private String folder() {
        ResourceLocation reg = registry.getRegistryName();
        return switch (reg.m_135815_()) {
            case "block" -> "blocks";
            case "item" -> "items";
            case "entity_type" -> "entity_types";
            case "fluid" -> "fluids";
            case "game_event" -> "game_events";
            default -> reg.m_135815_();
        };
    }

    private List<String> readJson(ResourceLocation tag) {
        List<String> entries = new ArrayList<>();
        String full = tag.toString();
        String namespace = full.substring(0, full.indexOf(':'));
        String path = "data/" + namespace + "/tags/" + folder() + "/" + tag.m_135815_() + ".json";
        // Tag files are read straight from the classpath on the first lookup of a tag, not from
        // the loaded data packs at reload as in the game. A data pack or a reload therefore
        // changes nothing here.
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = ForgeRegistryTags.class.getClassLoader();
        try {
            Enumeration<URL> urls = loader.getResources(path);
            while (urls.hasMoreElements()) {
                try (InputStream in = urls.nextElement().openStream();
                     Reader reader = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                    JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                    // Replace drops only the entries read from earlier files, in the order the
                    // class loader lists them, not in data pack order.
                    if (json.has("replace") && json.get("replace").getAsBoolean()) entries.clear();
                    JsonArray values = json.has("values") ? json.getAsJsonArray("values") : new JsonArray();
                    for (JsonElement v : values) {
                        if (v.isJsonObject()) {
                            entries.add(v.getAsJsonObject().get("id").getAsString());
                        } else {
                            entries.add(v.getAsString());
                        }
                    }
                }
            }
        } catch (Exception e) {
            // One unreadable or malformed file fails the whole lookup here, whereas the game logs
            // the bad tag file and goes on loading.
            throw new RuntimeException("Cannot read tag file " + path, e);
        }
        return entries;
    }

    private final class Tag implements ITag<V> {
        private final TagKey<V> key;

        Tag(TagKey<V> key) {
            this.key = key;
        }

        @Override
        public boolean contains(V value) {
            ResourceLocation id = registry.getKey(value);
            return id != null && ids(key.location()).contains(id);
        }

        private List<V> values() {
            List<V> out = new ArrayList<>();
            for (ResourceLocation id : ids(key.location())) {
                // An id missing from the store is skipped whether or not its entry was marked
                // required. The game would fail to load a tag that names a missing required entry.
                if (registry.containsKey(id)) out.add(registry.getValue(id));
            }
            return out;
        }

        @Override
        public Iterator<V> iterator() {
            return values().iterator();
        }
    }
}
