// Stand-in for Forge's net.minecraftforge.fml.ModLoadingContext, written from this mod's calls; not the real class.
package net.minecraftforge.fml;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.function.Supplier;

import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.eventbus.EventBus;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.config.ModConfig;

/**
 * The context of the mod being loaded: its id, its mod event bus (one per loading), the configs and
 * extension points it registered. StandInModLoader switches the current context while it constructs a mod.
 */
public class ModLoadingContext {
    private static final Map<String, ModLoadingContext> CONTEXTS = new LinkedHashMap<>();
    private static ModLoadingContext current = new ModLoadingContext("minecraft");

    private final String modId;
    private final IEventBus modEventBus;
    private final List<ModConfig> configs = new ArrayList<>();
    private final Map<Class<?>, Supplier<?>> extensionPoints = new LinkedHashMap<>();

    private ModLoadingContext(String modId) {
        this.modId = modId;
        this.modEventBus = new EventBus("mod:" + modId);
    }

    public static ModLoadingContext get() {
        return current;
    }

    /** Makes a fresh context (and mod bus) for modId the current one. */
    public static ModLoadingContext begin(String modId) {
        ModLoadingContext ctx = new ModLoadingContext(modId);
        CONTEXTS.put(modId, ctx);
        current = ctx;
        return ctx;
    }

    public static Optional<ModLoadingContext> forMod(String modId) {
        return Optional.ofNullable(CONTEXTS.get(modId));
    }

    public IEventBus getModEventBus() {
        return modEventBus;
    }

    public void registerConfig(ModConfig.Type type, ForgeConfigSpec spec, String fileName) {
        configs.add(new ModConfig(type, spec, modId, fileName));
    }

    public List<ModConfig> getConfigs() {
        return Collections.unmodifiableList(configs);
    }

    public <T> void registerExtensionPoint(Class<T> point, Supplier<? extends T> extension) {
        extensionPoints.put(point, extension);
    }

    public <T> Optional<T> getExtensionPoint(Class<T> point) {
        Supplier<?> s = extensionPoints.get(point);
        return s == null ? Optional.empty() : Optional.ofNullable(point.cast(s.get()));
    }
}
