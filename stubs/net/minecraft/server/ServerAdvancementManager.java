// Stand-in for Minecraft's ServerAdvancementManager, written from this mod's calls; not the real class.
package net.minecraft.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import java.io.IOException;
import java.io.Reader;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;
import net.minecraft.advancements.Advancement;
import net.minecraft.resources.ResourceLocation;

/**
 * The advancements, loaded from data/<namespace>/advancements/**.json on the classpath. Only what
 * the game needs to grant them is kept: id, criteria and requirements.
 */
public class ServerAdvancementManager {
    private final Map<ResourceLocation, Advancement> advancements = new LinkedHashMap<>();
    private boolean loaded;

    public ServerAdvancementManager() {}

    /** Loads (again) every advancement JSON found under data/ on the class loader's roots. */
    public void reload(ClassLoader loader) {
        // This stub finds advancements by scanning the class loader's data/ folders itself, while
        // Minecraft's manager gets them from the data-pack reload.
        loaded = true;
        advancements.clear();
        try {
            Enumeration<URL> roots = loader.getResources("data");
            while (roots.hasMoreElements()) scanRoot(roots.nextElement());
        } catch (IOException e) {
            System.err.println("[advancements] cannot list data/: " + e);
        }
    }

    private void scanRoot(URL url) {
        try {
            URI uri = url.toURI();
            if ("jar".equals(uri.getScheme())) {
                FileSystem fs;
                try {
                    fs = FileSystems.newFileSystem(uri, Map.of());
                } catch (java.nio.file.FileSystemAlreadyExistsException ex) {
                    fs = FileSystems.getFileSystem(uri);
                }
                scanDataDir(fs.getPath("data"));
            } else {
                scanDataDir(Path.of(uri));
            }
        } catch (Exception e) {
            System.err.println("[advancements] cannot read " + url + ": " + e);
        }
    }

    private void scanDataDir(Path data) throws IOException {
        if (!Files.isDirectory(data)) return;
        try (Stream<Path> namespaces = Files.list(data)) {
            for (Path ns : (Iterable<Path>) namespaces::iterator) {
                Path dir = ns.resolve("advancements");
                if (!Files.isDirectory(dir)) continue;
                String namespace = ns.getFileName().toString().replace("/", "");
                try (Stream<Path> files = Files.walk(dir)) {
                    for (Path f : (Iterable<Path>) files::iterator) {
                        String name = f.toString();
                        if (!Files.isRegularFile(f) || !name.endsWith(".json")) continue;
                        String rel = dir.relativize(f).toString().replace('\\', '/');
                        rel = rel.substring(0, rel.length() - ".json".length());
                        try (Reader r = Files.newBufferedReader(f, StandardCharsets.UTF_8)) {
                            add(new ResourceLocation(namespace, rel), JsonParser.parseReader(r));
                        } catch (Exception e) {
                            System.err.println("[advancements] bad " + namespace + ":" + rel + ": " + e);
                        }
                    }
                }
            }
        }
    }

    /** Adds one advancement from its JSON (criteria and requirements, through Advancement.fromJson). */
    public void add(ResourceLocation id, JsonElement json) {
        if (!json.isJsonObject()) return;
        advancements.put(id, Advancement.fromJson(id, json.getAsJsonObject()));
    }

    /** The advancement with that id, or null. */
    public Advancement m_136041_(ResourceLocation id) {
        // In this stub the first lookup can start a classpath load, while Minecraft's lookup only
        // reads the map the data-pack reload already filled.
        ensureLoaded();
        return advancements.get(id);
    }

    /** The first lookup loads from the classpath unless reload(...) ran already. */
    private void ensureLoaded() {
        if (loaded) return;
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        reload(cl != null ? cl : ServerAdvancementManager.class.getClassLoader());
    }
}
