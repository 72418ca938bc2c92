// Stand-in for Minecraft's ServerLevel, written from this mod's calls; not the real class.
package net.minecraft.server.level;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.resources.ResourceKey;
import net.minecraft.server.MinecraftServer;
import net.minecraft.tags.TagKey;
import net.minecraft.util.RandomSource;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.raid.Raid;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.StructureManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.BlockEntityTicker;
import net.minecraft.world.level.block.entity.BlockEntityType;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplateManager;
import net.minecraft.world.level.storage.DimensionDataStorage;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.player.PlayerEvent;

/**
 * A server-side level. tick() advances time, runs due scheduled block ticks, block-entity tickers
 * and the entities (players excepted: the server ticks them), then drops removed entities and
 * updates which entities each player tracks.
 */
public class ServerLevel extends Level implements ServerLevelAccessor {
    private final MinecraftServer server;
    private final DimensionDataStorage dataStorage = new DimensionDataStorage();
    private final ServerChunkCache chunkCache = new ServerChunkCache(this);
    private final StructureManager structureManager = new StructureManager(this);
    private final List<ScheduledTick> scheduledTicks = new ArrayList<>();
    private BlockPos sharedSpawn = new BlockPos(0, 64, 0);

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension) {
        this(server, dimension, RandomSource.m_216327_());
    }

    public ServerLevel(MinecraftServer server, ResourceKey<Level> dimension, RandomSource random) {
        super(dimension, false, random);
        this.server = server;
    }

    @Override public MinecraftServer m_7654_() { return server; }

    @Override public ServerLevel m_6018_() { return this; }

    @Override public ServerChunkCache m_7726_() { return chunkCache; }

    public DimensionDataStorage m_8895_() { return dataStorage; }
    public DimensionDataStorage getDataStorage() { return m_8895_(); }

    public StructureManager m_215010_() { return structureManager; }

    public StructureTemplateManager m_215082_() { return server.m_236738_(); }
    public StructureTemplateManager getStructureManager() { return m_215082_(); }

    /**
     * Nearest known structure start (see StructureManager) within radius chunks whose structure the tag
     * names; a start matches when its structure's registry id equals the tag id (a tag of one
     * structure). Nothing is generated, so with no known starts: null. Returns the middle of the
     * start's chunk at the bottom of its bounds.
     */
    public BlockPos m_215011_(TagKey<Structure> tag, BlockPos from, int radius, boolean skipKnown) {
        BlockPos best = null;
        long bestSq = Long.MAX_VALUE;
        for (StructureStart start : structureManager.starts()) {
            if (!start.m_73603_() || !inTag(start.getStructure(), tag)) continue;
            ChunkPos c = start.m_163625_();
            int dcx = c.f_45578_ - (from.m_123341_() >> 4), dcz = c.f_45579_ - (from.m_123343_() >> 4);
            if (Math.abs(dcx) > radius || Math.abs(dcz) > radius) continue;
            long sq = (long) dcx * dcx + (long) dcz * dcz;
            if (sq < bestSq) {
                bestSq = sq;
                best = new BlockPos(c.m_45604_() + 8, start.m_73601_().m_162396_(), c.m_45605_() + 8);
            }
        }
        return best;
    }

    private boolean inTag(Structure structure, TagKey<Structure> tag) {
        try {
            net.minecraft.resources.ResourceLocation id =
                    m_9598_().m_175515_(net.minecraft.core.registries.Registries.f_256944_).m_7981_(structure);
            return id != null && id.equals(tag.location());
        } catch (RuntimeException e) {
            return false;
        }
    }

    public BlockPos m_220360_() { return sharedSpawn; }
    public void setSharedSpawnPos(BlockPos pos) { this.sharedSpawn = pos; }

    private final List<Raid> raids = new ArrayList<>();

    /** A raid starts around {@code center} (as a village raid does when a bad-omen player enters it). */
    public Raid startRaid(BlockPos center) {
        Raid raid = new Raid(raids.size() + 1, this, center);
        raid.start();
        raids.add(raid);
        return raid;
    }

    /** getRaidAt: the nearest raid not yet over whose centre is within 96 blocks. */
    public Raid m_8832_(BlockPos pos) {
        Raid best = null;
        double bestDist = 96.0 * 96.0;
        for (Raid raid : raids) {
            double d = raid.m_37780_().m_123331_(pos);
            if (!raid.m_37706_() && d < bestDist) {
                best = raid;
                bestDist = d;
            }
        }
        return best;
    }

    @Override public DifficultyInstance m_6436_(BlockPos pos) { return new DifficultyInstance(1.5F); }

    @Override
    public List<ServerPlayer> m_6907_() {
        List<ServerPlayer> out = new ArrayList<>();
        for (Player p : players) if (p instanceof ServerPlayer sp) out.add(sp);
        return out;
    }

    public Entity m_8791_(UUID uuid) { return entityByUuid(uuid); }

    /** Adds the entity and its passengers. */
    @Override public void m_47205_(Entity entity) {
        m_7967_(entity);
        for (Entity p : entity.m_20197_()) m_47205_(p);
    }

    /** Puts a player into this level (launcher / teleport). */
    public void addPlayer(ServerPlayer player) { m_7967_(player); }

    public void removePlayer(ServerPlayer player) { removeEntity(player); }

    /** Adds an entity arriving from another level. */
    public void addDuringTeleport(Entity entity) { m_7967_(entity); }

    /** Particles are not simulated; returns how many were "sent" (none). */
    public <T extends ParticleOptions> int m_8767_(T particle, double x, double y, double z, int count,
            double dx, double dy, double dz, double speed) {
        return 0;
    }

    // ------------------------------------------------------------------ scheduled block ticks

    private record ScheduledTick(BlockPos pos, Block block, long due) {}

    public void m_186460_(BlockPos pos, Block block, int delay) {
        scheduledTicks.add(new ScheduledTick(new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_()),
                block, m_46467_() + Math.max(0, delay)));
    }

    // ------------------------------------------------------------------ tick

    /** One game tick of this level. */
    public void tick() {
        advanceTime();
        runScheduledTicks();
        runRandomTicks();
        tickBlockEntities();
        tickEntities();
        purgeRemoved();
        updateTracking();
    }

    // ------------------------------------------------------------------ entity tracking

    /** Horizontal blocks within which a player tracks an entity (eight chunks, a mob's range). */
    private static final double TRACKING_RANGE = 128.0;
    private final java.util.Map<Entity, java.util.Set<ServerPlayer>> tracking = new java.util.HashMap<>();

    /**
     * Players start tracking the entities that come within range (the entity's startSeenByPlayer,
     * then Forge's StartTracking) and stop tracking those that leave it or the level
     * (stopSeenByPlayer, StopTracking).
     */
    private void updateTracking() {
        List<ServerPlayer> players = m_6907_();
        for (Entity e : getAllEntities()) {
            java.util.Set<ServerPlayer> seen = tracking.computeIfAbsent(e, k -> new java.util.HashSet<>());
            for (ServerPlayer p : players) {
                if (p == e) continue;
                double dx = p.m_20185_() - e.m_20185_(), dz = p.m_20189_() - e.m_20189_();
                boolean near = dx * dx + dz * dz <= TRACKING_RANGE * TRACKING_RANGE;
                if (near && seen.add(p)) {
                    e.m_6457_(p);
                    MinecraftForge.EVENT_BUS.post(new PlayerEvent.StartTracking(p, e));
                } else if (!near && seen.remove(p)) {
                    stopTracking(p, e);
                }
            }
        }
        for (Iterator<java.util.Map.Entry<Entity, java.util.Set<ServerPlayer>>> it = tracking.entrySet().iterator(); it.hasNext(); ) {
            java.util.Map.Entry<Entity, java.util.Set<ServerPlayer>> entry = it.next();
            Entity e = entry.getKey();
            boolean gone = e.m_213877_() || m_6815_(e.m_19879_()) != e;
            for (ServerPlayer p : new ArrayList<>(entry.getValue())) {
                if (gone || p.m_9236_() != this) {
                    entry.getValue().remove(p);
                    stopTracking(p, e);
                }
            }
            if (gone) it.remove();
        }
    }

    private static void stopTracking(ServerPlayer player, Entity e) {
        e.m_6452_(player);
        MinecraftForge.EVENT_BUS.post(new PlayerEvent.StopTracking(player, e));
    }

    private void runScheduledTicks() {
        List<ScheduledTick> due = new ArrayList<>();
        for (Iterator<ScheduledTick> it = scheduledTicks.iterator(); it.hasNext(); ) {
            ScheduledTick t = it.next();
            if (t.due() <= m_46467_()) { due.add(t); it.remove(); }
        }
        for (ScheduledTick t : due) {
            BlockState state = m_8055_(t.pos());
            if (state.m_60713_(t.block())) state.tick(this, t.pos(), f_46441_);
        }
    }

    /** Each randomly ticking block gets a random tick with chance 3/4096 per game tick (the default speed). */
    private void runRandomTicks() {
        for (BlockPos pos : new ArrayList<>(randomTicking)) {
            if (f_46441_.m_188503_(4096) >= 3) continue;
            BlockState state = m_8055_(pos);
            if (state.isRandomlyTicking()) state.randomTick(this, pos, f_46441_);
        }
    }

    private void tickBlockEntities() {
        for (BlockEntity be : getBlockEntities()) {
            BlockPos pos = be.m_58899_();
            if (m_7702_(pos) != be) continue; // removed meanwhile
            BlockState state = m_8055_(pos);
            if (state.m_60734_() instanceof EntityBlock eb) tickBlockEntity(eb, state, pos, be);
        }
    }

    @SuppressWarnings("unchecked")
    private <T extends BlockEntity> void tickBlockEntity(EntityBlock eb, BlockState state, BlockPos pos, BlockEntity be) {
        BlockEntityType<T> type = (BlockEntityType<T>) be.m_58903_();
        BlockEntityTicker<T> ticker = eb.m_142354_(this, state, type);
        if (ticker != null) ticker.m_155252_(this, pos, state, (T) be);
    }

    /** Ticks vehicles and free entities first, then passengers; players are left to the server. */
    private void tickEntities() {
        List<Entity> all = getAllEntities();
        for (Entity e : all) {
            if (e instanceof Player || e.m_213877_() || e.m_20159_()) continue;
            e.m_8119_();
            checkInsideBlocks(e);
        }
        for (Entity e : all) {
            if (e instanceof Player || e.m_213877_() || !e.m_20159_()) continue;
            e.m_8119_();
            checkInsideBlocks(e);
        }
    }

    @Override public String toString() { return "ServerLevel[" + m_46472_().m_135782_() + "]"; }
}
