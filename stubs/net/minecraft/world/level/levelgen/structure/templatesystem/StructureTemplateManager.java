// Stand-in for Minecraft's StructureTemplateManager, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.io.BufferedInputStream;
import java.io.DataInputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;
import java.util.Optional;
import java.util.zip.GZIPInputStream;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.resources.ResourceLocation;

/** Templates by id from data/<ns>/structures/<path>.nbt on the classpath; empty when no file is shipped. */
public class StructureTemplateManager {
    private final Map<ResourceLocation, Optional<StructureTemplate>> cache = new HashMap<>();

    public StructureTemplateManager() {
    }

    /** get. */
    public synchronized Optional<StructureTemplate> m_230407_(ResourceLocation id) {
        return cache.computeIfAbsent(id, StructureTemplateManager::load);
    }

    public Optional<StructureTemplate> get(ResourceLocation id) {
        return m_230407_(id);
    }

    /**
     * Reads only classpath files, not data packs or a world's saved structures as Minecraft does,
     * and applies no DataFixer upgrade by the file's DataVersion.
     */
    private static Optional<StructureTemplate> load(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/structures/" + id.m_135815_() + ".nbt";
        ClassLoader loader = Thread.currentThread().getContextClassLoader();
        if (loader == null) loader = StructureTemplateManager.class.getClassLoader();
        URL url = loader.getResource(path);
        if (url == null) return Optional.empty();
        try (InputStream raw = new BufferedInputStream(url.openStream())) {
            raw.mark(2);
            int b0 = raw.read();
            int b1 = raw.read();
            raw.reset();
            InputStream in = (b0 == 0x1f && b1 == 0x8b) ? new GZIPInputStream(raw) : raw;
            CompoundTag tag = NbtIo.m_128928_(new DataInputStream(in));
            return Optional.of(StructureTemplate.load(tag));
        } catch (Exception e) {
            System.err.println("[structures] Couldn't load structure " + id + ": " + e);
            return Optional.empty();
        }
    }
}
