// Stand-in for Minecraft's MinecraftServer, written from this mod's calls; not the real class.
package net.minecraft.server;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import net.minecraft.commands.Commands;
import net.minecraft.core.RegistryAccess;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.players.PlayerList;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.loot.LootDataManager;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

/**
 * The integrated server of the stand-in world. A launcher builds it, adds levels and players, and
 * calls tickServer() once per game tick:
 * <pre>
 *   MinecraftServer server = new MinecraftServer();
 *   ServerLevel overworld = server.addLevel(Level.f_46428_);
 *   server.addPlayer(player, overworld);   // player built on that level (entity area)
 *   server.tickServer();
 * </pre>
 */
public class MinecraftServer {
    private final Map<ResourceKey<Level>, ServerLevel> levels = new LinkedHashMap<>();
    private final PlayerList playerList = new PlayerList(this);
    private final ServerAdvancementManager advancements = new ServerAdvancementManager();
    private final RegistryAccess registryAccess = new RegistryAccess();
    private RecipeManager recipeManager;
    private Commands commands;
    private StructureTemplateManager structureTemplateManager;
    private LootDataManager lootData;
    private int tickCount;
    private java.nio.file.Path worldDirectory;

    /** A new server; it becomes Forge's current server (ServerLifecycleHooks). */
    public MinecraftServer() {
        net.minecraftforge.server.ServerLifecycleHooks.setCurrentServer(this);
    }

    // ------------------------------------------------------------------ setup (launcher)

    /** Creates and adds the level for a dimension (or returns the existing one). */
    public ServerLevel addLevel(ResourceKey<Level> dimension) {
        return levels.computeIfAbsent(dimension, k -> {
            ServerLevel level = new ServerLevel(this, k);
            level.m_8895_().setDirectory(dataDirectory(k));
            return level;
        });
    }

    /**
     * Where saved data goes on disk: <world>/data for the overworld, <world>/dimensions/<ns>/<path>/data
     * for the others (null: kept in memory only). Applies to the levels already added too.
     */
    public void setWorldDirectory(java.nio.file.Path dir) {
        this.worldDirectory = dir;
        for (ServerLevel level : levels.values()) level.m_8895_().setDirectory(dataDirectory(level.m_46472_()));
    }

    private java.nio.file.Path dataDirectory(ResourceKey<Level> key) {
        if (worldDirectory == null) return null;
        if (key == Level.f_46428_) return worldDirectory.resolve("data");
        return worldDirectory.resolve("dimensions").resolve(key.m_135782_().m_135827_())
                .resolve(key.m_135782_().m_135815_()).resolve("data");
    }

    /** Creates and adds the level for a dimension with the given dimension type. */
    public ServerLevel addLevel(ResourceKey<Level> dimension, net.minecraft.world.level.dimension.DimensionType type) {
        ServerLevel level = addLevel(dimension);
        level.setDimensionType(type);
        return level;
    }

    /** Puts the player into the level and onto the player list. */
    public void addPlayer(ServerPlayer player, ServerLevel level) {
        level.addPlayer(player);
        playerList.addPlayer(player);
    }

    /** Takes the player out of its level and off the player list. */
    public void removePlayer(ServerPlayer player) {
        for (ServerLevel level : levels.values()) level.removePlayer(player);
        playerList.removePlayer(player);
    }

    // ------------------------------------------------------------------ lookups

    public ServerLevel m_129783_() { return levels.get(Level.f_46428_); } // overworld

    public ServerLevel m_129880_(ResourceKey<Level> dimension) { return levels.get(dimension); }
    public ServerLevel getLevel(ResourceKey<Level> dimension) { return m_129880_(dimension); }

    public Iterable<ServerLevel> m_129785_() { return new ArrayList<>(levels.values()); } // getAllLevels

    public PlayerList m_6846_() { return playerList; }

    public ServerAdvancementManager m_129889_() { return advancements; }

    public RegistryAccess m_206579_() { return registryAccess; }

    public RecipeManager m_129894_() {
        if (recipeManager == null) recipeManager = new RecipeManager();
        return recipeManager;
    }

    public Commands m_129892_() {
        if (commands == null) commands = new Commands();
        return commands;
    }

    public StructureTemplateManager m_236738_() {
        if (structureTemplateManager == null) structureTemplateManager = new StructureTemplateManager();
        return structureTemplateManager;
    }

    public LootDataManager m_278653_() {
        if (lootData == null) lootData = new LootDataManager();
        return lootData;
    }

    /** Runs the task at once (there is only one thread). */
    public void execute(Runnable task) { task.run(); }

    // ------------------------------------------------------------------ ticking

    /**
     * One server tick: ServerTickEvent START; per level LevelTickEvent START, the level's tick, each
     * of its players' tick inside PlayerTickEvent START/END, LevelTickEvent END; ServerTickEvent END.
     */
    public void tickServer() {
        tickCount++;
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.START, this));
        for (ServerLevel level : new ArrayList<>(levels.values())) {
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.START, level));
            level.tick();
            List<ServerPlayer> players = level.m_6907_();
            for (ServerPlayer player : players) {
                if (player.m_213877_() || player.m_9236_() != level) continue;
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, player));
                player.m_8119_();
                level.checkInsideBlocks(player);
                MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, player));
            }
            MinecraftForge.EVENT_BUS.post(new TickEvent.LevelTickEvent(TickEvent.Phase.END, level));
        }
        MinecraftForge.EVENT_BUS.post(new TickEvent.ServerTickEvent(TickEvent.Phase.END, this));
    }

    /** Writes every level's saved data to NBT (see DimensionDataStorage). */
    public void saveAll() {
        for (ServerLevel level : levels.values()) level.m_8895_().m_78151_();
    }
}
