// Stand-in for Forge's mod loading (FML), written from this mod's calls; not the real class.
package net.minecraftforge.fml.loading;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.stream.Stream;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import net.minecraft.resources.ResourceKey;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.ItemStack;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeCreationEvent;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.registries.RegisterEvent;

/**
 * Does Forge's part of loading one mod, in Forge's order: construct the @Mod class with a fresh mod bus,
 * register its @Mod.EventBusSubscriber classes (matching modid and FMLEnvironment.dist) on the MOD or FORGE
 * bus, load its COMMON / CLIENT configs from configDir (ModConfigEvent.Loading), fire RegisterEvent per
 * registry (blocks, items, then the rest), EntityAttributeCreationEvent, SpawnPlacementRegisterEvent,
 * FMLCommonSetupEvent and (on the client) FMLClientSetupEvent. Each step is public for a launcher to call.
 */
public final class StandInModLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger(StandInModLoader.class);

    /** Where config/<file>.toml live. */
    public static Path configDir = Paths.get("config");

    /** Makes a fresh context + mod bus, constructs the @Mod class, then registers its subscriber classes. */
    public static Object constructMod(Class<?> modClass) {
        Mod mod = modClass.getAnnotation(Mod.class);
        if (mod == null) throw new IllegalArgumentException(modClass + " has no @Mod annotation");
        ModLoadingContext ctx = ModLoadingContext.begin(mod.value());
        Object instance;
        try {
            instance = modClass.getDeclaredConstructor().newInstance();
        } catch (java.lang.reflect.InvocationTargetException e) {
            Throwable cause = e.getCause();
            if (cause instanceof RuntimeException re) throw re;
            if (cause instanceof Error err) throw err;
            throw new RuntimeException(cause);
        } catch (ReflectiveOperationException e) {
            throw new RuntimeException("Cannot construct mod " + modClass, e);
        }
        registerSubscribers(modClass, mod.value(), ctx.getModEventBus());
        return instance;
    }

    /** Finds @Mod.EventBusSubscriber classes beside modClass (its package tree) and registers them. */
    public static List<Class<?>> registerSubscribers(Class<?> modClass, String modId, IEventBus modBus) {
        List<Class<?>> registered = new ArrayList<>();
        String pkg = modClass.getPackageName();
        // Only classes in the @Mod class's package and its subpackages are found here, through the
        // class loader's file or jar roots; Forge reads @Mod.EventBusSubscriber from the
        // annotation data scanned over the whole mod file, so a subscriber outside this package
        // tree is registered by Forge but not by this stub.
        for (String name : classNamesUnder(modClass, pkg)) {
            Class<?> cls;
            try {
                // Each candidate is loaded without initialising it so its annotation can be read,
                // and any class that fails to load is skipped with only a debug log; Forge instead
                // finds subscribers in its scan data without loading every class first.
                cls = Class.forName(name, false, modClass.getClassLoader());
            } catch (Throwable t) {
                LOGGER.debug("Skipping {}: {}", name, t.toString());
                continue;
            }
            Mod.EventBusSubscriber sub = cls.getAnnotation(Mod.EventBusSubscriber.class);
            if (sub == null) continue;
            String target = sub.modid().isEmpty() ? modId : sub.modid();
            if (!target.equals(modId)) continue;
            if (!Arrays.asList(sub.value()).contains(FMLEnvironment.dist)) continue;
            IEventBus bus = sub.bus() == Mod.EventBusSubscriber.Bus.MOD ? modBus : MinecraftForge.EVENT_BUS;
            bus.register(cls);
            registered.add(cls);
        }
        return registered;
    }

    private static List<String> classNamesUnder(Class<?> anchor, String pkg) {
        List<String> names = new ArrayList<>();
        String pkgPath = pkg.replace('.', '/');
        try {
            Enumeration<URL> roots = anchor.getClassLoader().getResources(pkgPath);
            while (roots.hasMoreElements()) {
                URL url = roots.nextElement();
                if ("file".equals(url.getProtocol())) {
                    Path dir = Paths.get(url.toURI());
                    Path base = dir;
                    for (int i = 0; i < pkgPath.split("/").length; i++) base = base.getParent();
                    Path root = base;
                    try (Stream<Path> files = Files.walk(dir)) {
                        files.filter(p -> p.toString().endsWith(".class")).forEach(p -> {
                            String rel = root.relativize(p).toString().replace('\\', '/');
                            names.add(rel.substring(0, rel.length() - ".class".length()).replace('/', '.'));
                        });
                    }
                } else if ("jar".equals(url.getProtocol())) {
                    String spec = url.getPath();
                    String jarPath = spec.substring("file:".length(), spec.indexOf("!/"));
                    try (JarFile jar = new JarFile(java.net.URLDecoder.decode(jarPath, java.nio.charset.StandardCharsets.UTF_8))) {
                        Enumeration<JarEntry> entries = jar.entries();
                        while (entries.hasMoreElements()) {
                            String n = entries.nextElement().getName();
                            if (n.startsWith(pkgPath + "/") && n.endsWith(".class")) {
                                names.add(n.substring(0, n.length() - ".class".length()).replace('/', '.'));
                            }
                        }
                    }
                }
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException("Cannot scan classes of " + pkg, e);
        }
        names.sort(null);
        return names;
    }

    /** Loads every registered config of that type from configDir and posts ModConfigEvent.Loading. */
    public static void loadConfigs(ModLoadingContext ctx, ModConfig.Type type) {
        for (ModConfig config : ctx.getConfigs()) {
            if (config.getType() != type) continue;
            config.load(configDir);
            ctx.getModEventBus().post(new ModConfigEvent.Loading(config));
        }
    }

    /** One RegisterEvent per store: blocks, items, then every other store. */
    public static void fireRegisterEvents(IEventBus modBus) {
        for (ResourceKey<?> key : RegisterEvent.registryOrder()) {
            @SuppressWarnings({"unchecked", "rawtypes"})
            RegisterEvent event = new RegisterEvent((ResourceKey) key);
            modBus.post(event);
        }
    }

    public static void fireEntityEvents(IEventBus modBus) {
        modBus.post(new EntityAttributeCreationEvent());
        modBus.post(new SpawnPlacementRegisterEvent());
    }

    public static void fireSetupEvents(IEventBus modBus) {
        modBus.post(new FMLCommonSetupEvent());
        if (FMLEnvironment.dist == Dist.CLIENT) {
            modBus.post(new FMLClientSetupEvent());
        }
    }

    /** Posts BuildCreativeModeTabContentsEvent for one tab and returns what the listeners added. */
    public static List<ItemStack> buildCreativeTab(IEventBus modBus, ResourceKey<CreativeModeTab> tab) {
        BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(tab);
        modBus.post(event);
        return event.getEntries();
    }
}
