// Stand-in for the host (Minecraft with Forge) that starts this mod, written from this mod's calls; not the real launcher.
package net.minecraftforge.fml.loading;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;
import java.util.UUID;
import java.util.stream.Stream;

import mezz.jei.api.JeiPlugin;
import mezz.jei.api.JeiStandIn;
import snownee.jade.api.JadeStandIn;
import snownee.jade.api.WailaPlugin;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.gui.components.AbstractWidget;
import net.minecraft.client.gui.components.events.ContainerEventHandler;
import net.minecraft.client.gui.components.events.GuiEventListener;
import net.minecraft.client.gui.screens.Screen;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.ConfigScreenHandler;
import net.minecraftforge.client.ForgeHooksClient;
import net.minecraftforge.client.event.ClientPlayerNetworkEvent;
import net.minecraftforge.client.event.MovementInputUpdateEvent;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.RegisterCommandsEvent;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.server.ServerStartedEvent;
import net.minecraftforge.event.server.ServerStartingEvent;
import net.minecraftforge.event.server.ServerStoppedEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;

/**
 * Does the host's part and no more: loads the mod found through META-INF/mods.toml as Forge would
 * (StandInModLoader), starts a single-player world (the overworld and every dimension whose JSON a
 * mod ships, one player) and a client holding that player, then runs typed lines as the player's
 * commands, ticking the world between lines and printing the chat the player received.
 *
 * <p>Run: {@code mvn -B -q compile exec:java} and type commands ({@code golem}, {@code refugio} ...);
 * end of input stops the server. Tests start the mod through {@link #start(Path)}.
 */
public final class Launcher {
    /** Ticks run after each typed line. */
    public static final int TICKS_PER_LINE = 20;
    private static Launcher instance;

    public final String modId;
    public final MinecraftServer server;
    public final ServerPlayer player;
    public final Minecraft client;

    private Launcher(String modId, MinecraftServer server, ServerPlayer player, Minecraft client) {
        this.modId = modId;
        this.server = server;
        this.player = player;
        this.client = client;
    }

    /** Starts the mod and its world once per JVM (the mod's registers are static) and returns it. */
    public static synchronized Launcher start(Path gameDir) {
        if (instance != null) return instance;
        FMLEnvironment.dist = Dist.CLIENT; // one process plays both sides, as single player does
        StandInModLoader.configDir = gameDir.resolve("config");

        // Load the mod as Forge would.
        Class<?> modClass = findModClass();
        String modId = modClass.getAnnotation(Mod.class).value();
        StandInModLoader.constructMod(modClass);
        ModLoadingContext ctx = ModLoadingContext.get();
        IEventBus modBus = ctx.getModEventBus();
        StandInModLoader.loadConfigs(ctx, net.minecraftforge.fml.config.ModConfig.Type.COMMON);
        StandInModLoader.loadConfigs(ctx, net.minecraftforge.fml.config.ModConfig.Type.CLIENT);
        StandInModLoader.fireRegisterEvents(modBus);
        StandInModLoader.fireEntityEvents(modBus);
        ForgeHooksClient.postClientRegistrationEvents(modBus, modId);
        StandInModLoader.fireSetupEvents(modBus);
        CreativeModeTabs.allKeys().forEach(tab -> StandInModLoader.buildCreativeTab(modBus, tab));

        // Start the single-player server: the overworld and each shipped dimension.
        MinecraftServer server = new MinecraftServer();
        server.setWorldDirectory(gameDir.resolve("world"));
        ServerLevel overworld = server.addLevel(Level.f_46428_);
        for (ResourceLocation id : shippedDimensions()) {
            JsonObject json = readJson("data/" + id.m_135827_() + "/dimension/" + id.m_135815_() + ".json");
            DimensionType type = DimensionType.fromClasspath(new ResourceLocation(json.get("type").getAsString()));
            server.addLevel(ResourceKey.m_135785_(Registries.f_256858_, id), type);
        }
        // The stand-in world is empty; a floor under the spawn point stands for the terrain there.
        BlockPos spawn = new BlockPos(0, 64, 0);
        for (BlockPos p : BlockPos.m_121940_(spawn.m_7918_(-4, -1, -4), spawn.m_7918_(4, -1, 4))) {
            overworld.m_7731_(p, Blocks.f_50069_.m_49966_(), 3);
        }
        overworld.setSharedSpawnPos(spawn);
        MinecraftForge.EVENT_BUS.post(new RegisterCommandsEvent(server.m_129892_().m_82094_()));
        MinecraftForge.EVENT_BUS.post(new ServerStartingEvent(server));
        MinecraftForge.EVENT_BUS.post(new ServerStartedEvent(server));

        // One player, operator level 2, logs in.
        ServerPlayer player = new ServerPlayer(server, overworld,
                new GameProfile(UUID.nameUUIDFromBytes("Player".getBytes(StandardCharsets.UTF_8)), "Player"));
        player.setPermissionLevel(2);
        player.m_7678_(spawn.m_123341_() + 0.5, spawn.m_123342_(), spawn.m_123343_() + 0.5, 0.0F, 0.0F);
        server.addPlayer(player, overworld);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedInEvent(player));

        // The client holds the same player and world.
        Minecraft client = Minecraft.getInstance();
        instance = new Launcher(modId, server, player, client);
        instance.syncClient();
        // JEI and Jade, on joining the world, load the plugins they find by their annotations.
        JeiStandIn.loadAnnotated(annotatedClasses(JeiPlugin.class).toArray(Class<?>[]::new));
        JadeStandIn.loadAnnotated(annotatedClasses(WailaPlugin.class).toArray(Class<?>[]::new));
        return instance;
    }

    /** Runs one line as the player's command, ticks the world and returns the chat received. */
    public List<String> run(String line) {
        server.m_129892_().performPrefixedCommand(net.minecraft.commands.CommandSourceStack.forPlayer(player), line.trim());
        return tick(TICKS_PER_LINE);
    }

    /** Runs {@code n} server ticks, each followed by a client tick and frame; returns the new chat lines. */
    public List<String> tick(int n) {
        for (int i = 0; i < n; i++) {
            server.tickServer();
            clientTick();
        }
        return player.drainNewChat();
    }

    /**
     * One client tick (Forge's client tick events around it, the local player's movement input
     * read from the keys) and one rendered frame; keys pressed by {@link #pressKeys} go up after it.
     */
    public void clientTick() {
        syncClient();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.START));
        client.tick();
        readMovementInput();
        MinecraftForge.EVENT_BUS.post(new TickEvent.ClientTickEvent(TickEvent.Phase.END));
        client.renderFrame(1.0F);
        held.entrySet().removeIf(e -> {
            if (e.setValue(e.getValue() - 1) > 1) return false;
            e.getKey().release();
            return true;
        });
    }

    // ---- the host's input: keys, the open screen ----

    private final java.util.Map<KeyMapping, Integer> held = new java.util.LinkedHashMap<>();
    private boolean sneakSent;

    /**
     * Presses key mappings as a chord (each goes down one client tick after the one before, so
     * "sneak attack" clicks attack while sneaking; all go up after the tick of the last one) and
     * runs the world as after a typed line. A name is a mapping's ("key.fortressgolem.storm") or a
     * vanilla key's short name ("use", "attack", "jump", "sneak", "sprint", "forward", "back", "left",
     * "right", "swap" for key.swapOffhand).
     */
    public List<String> pressKeys(String... names) {
        return holdKeys(1, names);
    }

    /** As pressKeys, the chord held down for this many client ticks after its last key. */
    public List<String> holdKeys(int ticks, String... names) {
        List<KeyMapping> keys = new ArrayList<>();
        for (String name : names) {
            KeyMapping key = KeyMapping.ALL.get(name);
            if (key == null) key = KeyMapping.ALL.get("key." + (name.equals("swap") ? "swapOffhand" : name));
            if (key == null) throw new IllegalArgumentException("Unknown key mapping: " + name);
            keys.add(key);
        }
        List<String> chat = new ArrayList<>();
        for (int i = 0; i < names.length; i++) {
            keys.get(i).press();
            held.put(keys.get(i), ticks + names.length - 1 - i);
            if (i < names.length - 1) chat.addAll(tick(1));
        }
        chat.addAll(tick(Math.max(ticks, TICKS_PER_LINE)));
        return chat;
    }

    /**
     * The local player's input for this tick, as the client reads it; a sneak change reaches the
     * server player, and while riding the strafe and forward input does too (the game's input packet).
     */
    private void readMovementInput() {
        LocalPlayer local = client.f_91074_;
        local.f_108618_.m_214106_(false, 0.3F);
        MinecraftForge.EVENT_BUS.post(new MovementInputUpdateEvent(local, local.f_108618_));
        local.setShiftKeyDown(local.f_108618_.f_108573_);
        if (local.f_108618_.f_108573_ != sneakSent) {
            sneakSent = local.f_108618_.f_108573_;
            player.setShiftKeyDown(sneakSent);
        }
        if (local.m_20159_() && player.m_20159_()) {
            player.f_20900_ = local.f_108618_.f_108566_;
            player.f_20902_ = local.f_108618_.f_108567_;
        }
    }

    /** The mods list's "Config" button: opens the screen the mod's config screen factory makes. */
    public void openConfigScreen() {
        ConfigScreenHandler.ConfigScreenFactory factory = ModLoadingContext.forMod(modId)
                .flatMap(c -> c.getExtensionPoint(ConfigScreenHandler.ConfigScreenFactory.class))
                .orElseThrow(() -> new IllegalStateException(modId + " has no config screen"));
        client.setScreen(factory.create(client, client.f_91080_));
    }

    /** The text the open screen draws in one frame (empty with no screen open). */
    public List<String> screenText() {
        Screen screen = client.f_91080_;
        if (screen == null) return List.of();
        GuiGraphics g = new GuiGraphics(client);
        screen.m_88315_(g, 0, 0, 1.0F);
        return g.drawnText();
    }

    /** Clicks the open screen at x, y (left button), or on the widget showing this label; ticks as after a line. */
    public List<String> click(String where) {
        Screen screen = client.f_91080_;
        if (screen == null) throw new IllegalStateException("No screen open");
        String[] xy = where.trim().split("\\s+");
        if (xy.length == 2 && xy[0].matches("-?\\d+") && xy[1].matches("-?\\d+")) {
            screen.m_6375_(Integer.parseInt(xy[0]), Integer.parseInt(xy[1]), 0);
        } else {
            client.renderFrame(1.0F); // lays the widgets out where they are drawn
            AbstractWidget widget = widget(screen, where.trim());
            if (widget == null) throw new IllegalArgumentException("No active widget labelled: " + where);
            screen.m_6375_(widget.m_252754_() + widget.m_5711_() / 2.0, widget.m_252907_() + widget.m_93694_() / 2.0, 0);
        }
        return tick(TICKS_PER_LINE);
    }

    /** The first active widget with this label among the screen's children, nested lists included. */
    private static AbstractWidget widget(ContainerEventHandler parent, String label) {
        for (GuiEventListener child : parent.m_6702_()) {
            if (child instanceof AbstractWidget w && w.m_142518_() && w.m_6035_().getString().trim().equalsIgnoreCase(label)) return w;
            AbstractWidget inner = child instanceof ContainerEventHandler c ? widget(c, label) : null;
            if (inner != null) return inner;
        }
        return null;
    }

    /**
     * Keeps the client's world and player in step with the server's: the client level mirrors the
     * player's level and holds the local player, which has the server player's id, position, look,
     * game mode, items (a slot takes a copy when its stack changed), gliding and vehicle.
     */
    private void syncClient() {
        ServerLevel level = player.m_284548_();
        if (client.f_91073_ == null || client.f_91073_.mirrored() != level) {
            ClientLevel clientLevel = new ClientLevel(level.m_46472_());
            clientLevel.mirror(level);
            client.setLevel(clientLevel);
            LocalPlayer local = new LocalPlayer(client, clientLevel);
            local.setId(player.m_19879_());
            local.m_20084_(player.m_20148_());
            clientLevel.m_7967_(local);
            client.setPlayer(local);
        }
        LocalPlayer local = client.f_91074_;
        local.m_7678_(player.m_20185_(), player.m_20186_(), player.m_20189_(), player.m_146908_(), player.m_146909_());
        if (!local.getGameModeName().equals(player.getGameModeName())) local.setGameModeName(player.getGameModeName());
        for (int i = 0; i < player.m_150109_().m_6643_(); i++) {
            ItemStack held = player.m_150109_().m_8020_(i), shown = local.m_150109_().m_8020_(i);
            if (held.m_41613_() != shown.m_41613_() || !ItemStack.isSameItemSameTags(held, shown)) local.m_150109_().m_6836_(i, held.m_41777_());
        }
        local.m_150109_().selected = player.m_150109_().selected;
        if (player.m_21255_() != local.m_21255_()) {
            if (player.m_21255_()) local.startFallFlying(); else local.m_36321_();
        }
        syncVehicle(local);
    }

    /**
     * As the game's client does, the local player rides the client's own copy of the server
     * player's vehicle (same id, made from its saved data); each tick the copy takes the
     * vehicle's synched data, health and position.
     */
    private void syncVehicle(LocalPlayer local) {
        Entity vehicle = player.m_20202_();
        Entity copy = local.m_20202_();
        if (copy != null && (vehicle == null || copy.m_19879_() != vehicle.m_19879_())) {
            local.stopRiding();
            client.f_91073_.removeEntity(copy);
            copy = null;
        }
        if (vehicle == null) return;
        if (copy == null) {
            copy = vehicle.m_6095_().m_20615_(client.f_91073_);
            copy.setId(vehicle.m_19879_());
            copy.m_20258_(vehicle.m_20240_(new CompoundTag()));
            client.f_91073_.m_7967_(copy);
            local.startRiding(copy, true);
        }
        copy.getEntityData().assignValues(vehicle.getEntityData());
        if (copy instanceof LivingEntity living && vehicle instanceof LivingEntity source) living.m_21153_(source.m_21223_());
        copy.m_7678_(vehicle.m_20185_(), vehicle.m_20186_(), vehicle.m_20189_(), vehicle.m_146908_(), vehicle.m_146909_());
    }

    /** The player leaves the world: the client logs out, then the server logs the player out and stops. */
    public void stop() {
        MinecraftForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingOut(client.f_91074_));
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerLoggedOutEvent(player));
        MinecraftForge.EVENT_BUS.post(new ServerStoppingEvent(server));
        server.saveAll();
        MinecraftForge.EVENT_BUS.post(new ServerStoppedEvent(server));
    }

    public static void main(String[] args) throws IOException {
        Path gameDir = Paths.get(args.length > 0 ? args[0] : "run");
        Launcher launcher = start(gameDir);
        System.out.println("Loaded " + launcher.modId + "; world started with player " + launcher.player.m_7755_().getString()
                + ". Type commands (without or with '/'); end of input stops the server.");
        launcher.tick(1).forEach(System.out::println);
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = in.readLine()) != null) {
            if (line.isBlank()) continue;
            System.out.println("> " + line.trim());
            String[] words = line.trim().split("\\s+");
            try {
                if (words[0].equals("key") && words.length > 1) {
                    launcher.pressKeys(java.util.Arrays.copyOfRange(words, 1, words.length)).forEach(System.out::println);
                } else if (words[0].equals("hold") && words.length > 2 && words[1].matches("\\d+")) {
                    launcher.holdKeys(Integer.parseInt(words[1]), java.util.Arrays.copyOfRange(words, 2, words.length)).forEach(System.out::println);
                } else if (words[0].equals("click") && words.length > 1) {
                    launcher.click(line.trim().substring(6)).forEach(System.out::println);
                } else if (line.trim().equals("config")) {
                    launcher.openConfigScreen();
                    launcher.tick(1);
                    System.out.println("[" + launcher.client.f_91080_.getClass().getSimpleName() + "]");
                } else if (line.trim().equals("screen")) {
                    Screen screen = launcher.client.f_91080_;
                    System.out.println(screen == null ? "(no screen open)" : "[" + screen.getClass().getSimpleName() + "]");
                    launcher.screenText().forEach(System.out::println);
                } else {
                    launcher.run(line).forEach(System.out::println);
                }
            } catch (IllegalArgumentException | IllegalStateException e) {
                System.out.println("! " + e.getMessage());
            }
        }
        launcher.stop();
        System.out.println("Server stopped.");
    }

    // ---- finding the mod and its data ----

    /** The class annotated @Mod under the classpath root that holds META-INF/mods.toml. */
    private static Class<?> findModClass() {
        List<Class<?>> found = annotatedClasses(Mod.class);
        if (!found.isEmpty()) return found.get(0);
        throw new IllegalStateException("No @Mod class found beside META-INF/mods.toml");
    }

    /** The classes under the mod roots carrying this annotation (as Forge's scan finds them for JEI and Jade). */
    private static List<Class<?>> annotatedClasses(Class<? extends java.lang.annotation.Annotation> annotation) {
        List<Class<?>> found = new ArrayList<>();
        for (Path root : modRoots()) {
            try (Stream<Path> files = Files.walk(root)) {
                for (Path p : (Iterable<Path>) files.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    String rel = root.relativize(p).toString().replace('\\', '/');
                    String name = rel.substring(0, rel.length() - ".class".length()).replace('/', '.');
                    Class<?> cls;
                    try {
                        cls = Class.forName(name, false, Launcher.class.getClassLoader());
                    } catch (Throwable t) {
                        continue;
                    }
                    if (cls.isAnnotationPresent(annotation)) found.add(cls);
                }
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return found;
    }

    /** The dimensions whose JSON the mods ship (data/<ns>/dimension/<path>.json). */
    private static List<ResourceLocation> shippedDimensions() {
        List<ResourceLocation> out = new ArrayList<>();
        for (Path root : modRoots()) {
            Path data = root.resolve("data");
            if (!Files.isDirectory(data)) continue;
            try (Stream<Path> files = Files.walk(data)) {
                files.filter(f -> f.getParent().getFileName().toString().equals("dimension")
                                && f.toString().endsWith(".json"))
                        .sorted()
                        .forEach(f -> out.add(new ResourceLocation(f.getParent().getParent().getFileName().toString(),
                                f.getFileName().toString().replace(".json", ""))));
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        return out;
    }

    private static List<Path> modRoots() {
        List<Path> roots = new ArrayList<>();
        try {
            Enumeration<URL> tomls = Launcher.class.getClassLoader().getResources("META-INF/mods.toml");
            while (tomls.hasMoreElements()) {
                URL url = tomls.nextElement();
                if ("file".equals(url.getProtocol())) roots.add(Paths.get(url.toURI()).getParent().getParent());
            }
        } catch (IOException | URISyntaxException e) {
            throw new RuntimeException(e);
        }
        return roots;
    }

    private static JsonObject readJson(String path) {
        try (Reader r = new InputStreamReader(Launcher.class.getClassLoader().getResourceAsStream(path), StandardCharsets.UTF_8)) {
            return JsonParser.parseReader(r).getAsJsonObject();
        } catch (IOException e) {
            throw new RuntimeException(path, e);
        }
    }
}
