// Stand-in for Minecraft's DimensionDataStorage, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;
import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * The named SavedData of one level. Live objects are cached by name; m_78151_ (save) writes each
 * dirty one to NBT ({"data": ...}) and keeps that tag (and, when a directory is set, writes it to
 * <dir>/<name>.dat, gzipped NBT). A name that is not cached is loaded from its kept tag (or file)
 * through the caller's loader, else made new by the factory.
 */
public class DimensionDataStorage {
    private final Map<String, SavedData> cache = new LinkedHashMap<>();
    private final Map<String, CompoundTag> saved = new LinkedHashMap<>();
    private Path directory;

    public DimensionDataStorage() {}

    /** Where the .dat files go (null: memory only). */
    public void setDirectory(Path directory) { this.directory = directory; }

    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        T data = m_164858_(loader, name);
        if (data != null) return data;
        T made = factory.get();
        m_164855_(name, made);
        return made;
    }

    public <T extends SavedData> T computeIfAbsent(Function<CompoundTag, T> loader, Supplier<T> factory, String name) {
        return m_164861_(loader, factory, name);
    }

    /** The cached data, or the data loaded from its saved tag, or null. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164858_(Function<CompoundTag, T> loader, String name) {
        SavedData data = cache.get(name);
        if (data == null) {
            CompoundTag tag = saved.get(name);
            if (tag == null) tag = readFile(name);
            if (tag != null) {
                data = loader.apply(tag.m_128469_("data"));
                if (data != null) cache.put(name, data);
            }
        }
        return (T) data;
    }

    public void m_164855_(String name, SavedData data) { cache.put(name, data); }

    /** Writes every dirty SavedData to its NBT form. */
    public void m_78151_() {
        for (Map.Entry<String, SavedData> e : cache.entrySet()) {
            SavedData data = e.getValue();
            if (!data.m_77764_()) continue;
            CompoundTag root = new CompoundTag();
            root.m_128365_("data", data.m_7176_(new CompoundTag()));
            saved.put(e.getKey(), root);
            writeFile(e.getKey(), root);
            data.m_77760_(false);
        }
    }

    private CompoundTag readFile(String name) {
        if (directory == null) return null;
        Path file = directory.resolve(name + ".dat");
        if (!Files.isRegularFile(file)) return null;
        try (DataInputStream in = new DataInputStream(new BufferedInputStream(new GZIPInputStream(Files.newInputStream(file))))) {
            CompoundTag tag = NbtIo.m_128928_(in);
            saved.put(name, tag);
            return tag;
        } catch (IOException e) {
            System.err.println("[saveddata] cannot read " + file + ": " + e);
            return null;
        }
    }

    private void writeFile(String name, CompoundTag root) {
        if (directory == null) return;
        Path file = directory.resolve(name + ".dat");
        try {
            Files.createDirectories(directory);
            try (DataOutputStream out = new DataOutputStream(new BufferedOutputStream(new GZIPOutputStream(Files.newOutputStream(file))))) {
                NbtIo.m_128941_(root, out);
            }
        } catch (IOException e) {
            System.err.println("[saveddata] cannot write " + file + ": " + e);
        }
    }
}
