// Stand-in for Forge's net.minecraftforge.fml.config.ModConfig, written from this mod's calls; not the real class.
package net.minecraftforge.fml.config;

import java.nio.file.Path;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.core.io.WritingMode;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.minecraftforge.common.ForgeConfigSpec;

/** A registered config: type, spec and file name; load() reads config/<file> through night-config. */
public class ModConfig {
    private final Type type;
    private final ForgeConfigSpec spec;
    private final String modId;
    private final String fileName;
    private CommentedConfig configData;
    private Path fullPath;

    public ModConfig(Type type, ForgeConfigSpec spec, String modId, String fileName) {
        this.type = type;
        this.spec = spec;
        this.modId = modId;
        this.fileName = fileName;
    }

    public Type getType() {
        return type;
    }

    public ForgeConfigSpec getSpec() {
        return spec;
    }

    /** Opens (or creates) dir/fileName, lets the spec correct it (defaults, ranges, comments) and writes it back. */
    public void load(Path dir) {
        try {
            java.nio.file.Files.createDirectories(dir);
        } catch (java.io.IOException e) {
            throw new RuntimeException("Cannot create config dir " + dir, e);
        }
        fullPath = dir.resolve(fileName);
        CommentedFileConfig file = CommentedFileConfig.builder(fullPath, TomlFormat.instance())
                .sync().preserveInsertionOrder().writingMode(WritingMode.REPLACE).build();
        file.load();
        configData = file;
        spec.setConfig(file);
    }

    public enum Type {
        COMMON,
        CLIENT;
    }
}
