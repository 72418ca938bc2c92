// Stand-in for Minecraft's Language, written from this mod's calls; not the real class.
package net.minecraft.locale;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.Manifest;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

/**
 * The en_us translation table: every {@code assets/<ns>/lang/en_us.json} found on the classpath, loaded once,
 * lazily (directories and jars of java.class.path and of the class loader's URLs, including a manifest
 * Class-Path).
 */
public class Language {
    private static final Pattern LANG_FILE = Pattern.compile("assets/[a-z0-9_.-]+/lang/en_us\\.json");
    private static volatile Language instance;

    private final Map<String, String> table;

    protected Language(Map<String, String> table) { this.table = table; }

    /** getInstance */
    public static Language m_128107_() {
        Language l = instance;
        if (l == null) {
            synchronized (Language.class) {
                if (instance == null) instance = new Language(load());
                l = instance;
            }
        }
        return l;
    }

    /** getOrDefault(key): the translation, else the key */
    public String m_6834_(String key) { return table.getOrDefault(key, key); }

    /** getOrDefault(key, fallback) */
    public String getOrDefault(String key, String fallback) { return table.getOrDefault(key, fallback); }

    // ---- loading

    private static Map<String, String> load() {
        // Reads the en_us.json of every namespace on the classpath into one table, with a later
        // file overwriting an equal key, unlike Minecraft's default language, which loads only the
        // minecraft namespace file.
        Map<String, String> out = new HashMap<>();
        Set<String> seen = new LinkedHashSet<>();
        for (String entry : classPathEntries()) {
            File f = new File(entry);
            try {
                if (f.isDirectory()) {
                    Path assets = f.toPath().resolve("assets");
                    if (!Files.isDirectory(assets)) continue;
                    try (Stream<Path> dirs = Files.list(assets)) {
                        for (Path ns : (Iterable<Path>) dirs::iterator) {
                            Path lang = ns.resolve("lang").resolve("en_us.json");
                            if (Files.isRegularFile(lang) && seen.add(lang.toUri().toString())) {
                                try (InputStream in = Files.newInputStream(lang)) {
                                    read(in, out);
                                }
                            }
                        }
                    }
                } else if (f.isFile() && f.getName().endsWith(".jar")) {
                    try (JarFile jar = new JarFile(f)) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            JarEntry e = entries.nextElement();
                            if (LANG_FILE.matcher(e.getName()).matches() && seen.add(f + "!" + e.getName())) {
                                try (InputStream in = jar.getInputStream(e)) {
                                    read(in, out);
                                }
                            }
                        }
                    }
                }
            } catch (IOException | RuntimeException ignored) {
                // an unreadable entry contributes nothing
            }
        }
        return out;
    }

    private static List<String> classPathEntries() {
        List<String> entries = new ArrayList<>();
        List<String> paths = new ArrayList<>(List.of(System.getProperty("java.class.path", "").split(File.pathSeparator)));
        // a launcher's class loader (exec:java runs the program in one) has entries of its own
        if (Language.class.getClassLoader() instanceof URLClassLoader loader) {
            for (URL url : loader.getURLs()) {
                try {
                    paths.add(new File(url.toURI()).getPath());
                } catch (Exception ignored) {
                    // not a file
                }
            }
        }
        for (String e : paths) {
            if (e.isEmpty()) continue;
            entries.add(e);
            File f = new File(e);
            if (f.isFile() && f.getName().endsWith(".jar")) {
                try (JarFile jar = new JarFile(f)) {
                    Manifest m = jar.getManifest();
                    String extra = m == null ? null : m.getMainAttributes().getValue(Attributes.Name.CLASS_PATH);
                    if (extra != null) {
                        for (String u : extra.trim().split("\\s+")) {
                            try {
                                entries.add(new File(new URL(f.toURI().toURL(), u).toURI()).getPath());
                            } catch (Exception ignored) {
                                // skip malformed entries
                            }
                        }
                    }
                } catch (IOException ignored) {
                    // not a readable jar
                }
            }
        }
        return entries;
    }

    private static void read(InputStream in, Map<String, String> out) {
        JsonElement root = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8));
        if (!root.isJsonObject()) return;
        JsonObject obj = root.getAsJsonObject();
        for (Map.Entry<String, JsonElement> e : obj.entrySet()) {
            // An array or object value is skipped silently here, where Minecraft throws on it, and
            // values are stored raw, where Minecraft rewrites %d and %f style placeholders to %s.
            if (e.getValue().isJsonPrimitive()) out.put(e.getKey(), e.getValue().getAsString());
        }
    }
}
