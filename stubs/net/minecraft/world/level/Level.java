// Stand-in for Minecraft's Level, written from this mod's calls; not the real class.
package net.minecraft.world.level;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;
import java.util.function.Predicate;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.core.RegistryAccess;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.crafting.RecipeManager;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.EntityBlock;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkAccess;
import net.minecraft.world.level.chunk.ChunkSource;
import net.minecraft.world.level.chunk.ChunkStatus;
import net.minecraft.world.level.chunk.LevelChunk;
import net.minecraft.world.level.dimension.DimensionType;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.Vec3;
import net.minecraft.world.phys.shapes.VoxelShape;

/**
 * A world: block states in a map (absent = air), block entities, entities by id and UUID,
 * the players in it, game time, day time and a random source. Nothing is generated, lit or rendered.
 */
public abstract class Level implements LevelAccessor {
    /**
     * Dimension keys are built here only from the resource key and a location; what they point to
     * comes from the registry classes these calls use.
     */
    public static final ResourceKey<Level> f_46428_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("overworld"));
    public static final ResourceKey<Level> f_46429_ = ResourceKey.m_135785_(Registries.f_256858_, new ResourceLocation("the_nether"));

    /** isClientSide, under both names. */
    public final boolean f_46443_;
    public final boolean isClientSide;
    /** random, under both names (same object). */
    public final RandomSource f_46441_;
    public final RandomSource random;

    private final ResourceKey<Level> dimension;
    private DimensionType dimensionType = DimensionType.DEFAULT;

    private final Map<BlockPos, BlockState> blocks = new HashMap<>();
    /** Per column (packed x/z): the heights of non-air blocks, for heightmaps. */
    private final Map<Long, TreeSet<Integer>> columns = new HashMap<>();
    private final Map<BlockPos, BlockEntity> blockEntities = new LinkedHashMap<>();
    /** Positions whose state takes random ticks. */
    protected final java.util.Set<BlockPos> randomTicking = new java.util.LinkedHashSet<>();
    private final Map<Integer, Entity> entitiesById = new LinkedHashMap<>();
    private final Map<UUID, Entity> entitiesByUuid = new HashMap<>();
    protected final List<Player> players = new ArrayList<>();

    protected long gameTime;
    protected long dayTime;

    protected Level(ResourceKey<Level> dimension, boolean isClientSide) {
        this(dimension, isClientSide, RandomSource.m_216327_());
    }

    protected Level(ResourceKey<Level> dimension, boolean isClientSide, RandomSource random) {
        this.dimension = dimension;
        this.f_46443_ = isClientSide;
        this.isClientSide = isClientSide;
        this.f_46441_ = random;
        this.random = random;
    }

    // ------------------------------------------------------------------ identity, time

    public ResourceKey<Level> m_46472_() { return dimension; }
    public ResourceKey<Level> dimension() { return dimension; }

    public DimensionType m_6042_() { return dimensionType; }
    public void setDimensionType(DimensionType type) { this.dimensionType = type; }

    @Override public boolean m_5776_() { return f_46443_; }

    public long m_46467_() { return gameTime; }
    public long getGameTime() { return m_46467_(); }
    public long m_46468_() { return dayTime; }
    public void setGameTime(long t) { this.gameTime = t; }
    public void m_8615_(long t) { this.dayTime = t; } // setDayTime

    /** Advances game time and day time by one tick. */
    protected void advanceTime() {
        // Game time always advances here. Day time stops only in a dimension type with fixed time;
        // no daylight-cycle game rule is checked, unlike a game server level, which also stops day
        // time when that rule is off.
        gameTime++;
        if (!dimensionType.m_63967_()) dayTime++;
    }

    /**
     * Always null in this class unless a subclass overrides it, so m_9598_ and m_7465_ below take
     * their fallbacks by default.
     */
    public MinecraftServer m_7654_() { return null; }

    public RegistryAccess m_9598_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.m_206579_() : RegistryAccess.f_243945_;
    }

    public RecipeManager m_7465_() {
        MinecraftServer server = m_7654_();
        return server != null ? server.m_129894_() : null;
    }

    /**
     * One shared instance serves every level in this stub, whereas each game level builds its own
     * damage sources from its registries.
     */
    public DamageSources m_269111_() { return DamageSources.INSTANCE; } // damageSources

    @Override public int m_141937_() { return dimensionType.m_156031_(); }              // min build height
    @Override public int m_141928_() { return dimensionType.m_156033_(); }              // height
    public int m_151558_() { return dimensionType.m_156031_() + dimensionType.m_156033_(); } // max build height
    /**
     * Fixed at 63 for every level in this stub, whereas a game server level takes its sea level
     * from its chunk generator.
     */
    public int m_5736_() { return 63; } // sea level

    public boolean m_151570_(BlockPos pos) { // isOutsideBuildHeight
        return pos.m_123342_() < m_141937_() || pos.m_123342_() >= m_151558_();
    }

    // ------------------------------------------------------------------ chunks (all "loaded")

    public boolean m_46749_(BlockPos pos) { return true; }          // isLoaded
    public boolean m_7232_(int cx, int cz) { return true; }          // hasChunk
    public boolean m_151572_(int x0, int z0, int x1, int z1) { return true; } // hasChunksAt

    public LevelChunk m_46745_(BlockPos pos) { return m_6325_(pos.m_123341_() >> 4, pos.m_123343_() >> 4); }
    /**
     * Each call builds a new LevelChunk view over this level instead of returning a cached loaded
     * chunk, so two calls for the same chunk give different objects.
     */
    public LevelChunk m_6325_(int cx, int cz) { return new LevelChunk(this, new ChunkPos(cx, cz)); }
    public ChunkAccess m_46819_(int cx, int cz, ChunkStatus status) { return m_6325_(cx, cz); }
    public ChunkAccess getChunk(int cx, int cz, ChunkStatus status, boolean load) { return m_6325_(cx, cz); }

    private ChunkSource chunkSource;
    public ChunkSource m_7726_() {
        if (chunkSource == null) chunkSource = new ChunkSource(this);
        return chunkSource;
    }

    // ------------------------------------------------------------------ blocks

    private static BlockPos key(BlockPos pos) {
        return new BlockPos(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
    }

    private static long column(int x, int z) { return ChunkPos.m_45589_(x, z); }

    @Override
    public BlockState m_8055_(BlockPos pos) {
        BlockState s = blocks.get(pos);
        return s != null ? s : Blocks.f_50016_.m_49966_();
    }

    public BlockState getBlockState(BlockPos pos) { return m_8055_(pos); }

    public boolean m_46859_(BlockPos pos) { return m_8055_(pos).m_60795_(); } // isEmptyBlock

    public boolean m_46597_(BlockPos pos, BlockState state) { return m_7731_(pos, state, 3); } // setBlockAndUpdate

    public boolean setBlock(BlockPos pos, BlockState state, int flags) { return m_7731_(pos, state, flags); }

    /**
     * Places the state: the old block is told it is removed, its block entity goes if the block
     * changes, a block entity is created when the new block is an EntityBlock, and the new block is
     * told it was placed. Flags are accepted (neighbour updates and client sync do not exist here).
     */
    public boolean m_7731_(BlockPos pos, BlockState state, int flags) {
        if (m_151570_(pos)) return false;
        BlockPos at = key(pos);
        BlockState old = m_8055_(at);
        if (old == state) return false;
        putState(at, state);
        Block oldBlock = old.m_60734_();
        Block newBlock = state.m_60734_();
        boolean sameBlock = oldBlock == newBlock;
        if (!f_46443_) old.onRemove(this, at, state, false);
        if (!sameBlock && blockEntities.containsKey(at)) m_46747_(at);
        if (state.m_60734_() instanceof EntityBlock eb) {
            BlockEntity be = blockEntities.get(at);
            if (be == null) {
                be = eb.m_142194_(at, state);
                if (be != null) m_151523_(be);
            } else {
                be.m_155250_(state);
            }
        }
        if (!f_46443_) state.onPlace(this, at, old, false);
        return true;
    }

    private void putState(BlockPos at, BlockState state) {
        long col = column(at.m_123341_(), at.m_123343_());
        if (state.isRandomlyTicking()) randomTicking.add(at); else randomTicking.remove(at);
        if (state.m_60795_()) {
            blocks.remove(at);
            TreeSet<Integer> ys = columns.get(col);
            if (ys != null) {
                ys.remove(at.m_123342_());
                if (ys.isEmpty()) columns.remove(col);
            }
        } else {
            blocks.put(at, state);
            columns.computeIfAbsent(col, k -> new TreeSet<>()).add(at.m_123342_());
        }
    }

    /** Removes the block (drops as the block defines them when drop is true). */
    public boolean m_46961_(BlockPos pos, boolean drop) {
        BlockState state = m_8055_(pos);
        if (state.m_60795_()) return false;
        if (drop && !f_46443_) Block.dropResources(state, this, pos, m_7702_(pos));
        return m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
    }

    /**
     * Does nothing in this stub, where a game server level would send the change to the clients
     * watching that chunk.
     */
    public void m_7260_(BlockPos pos, BlockState oldState, BlockState newState, int flags) {} // sendBlockUpdated

    /**
     * Height of the first free block above the top block the heightmap type counts: WORLD_SURFACE*
     * counts every non-air block, MOTION_BLOCKING / OCEAN_FLOOR* count solid blocks and fluids
     * (OCEAN_FLOOR* solid blocks only), MOTION_BLOCKING_NO_LEAVES leaves leaves out.
     */
    public int m_6924_(Heightmap.Types type, int x, int z) {
        TreeSet<Integer> ys = columns.get(column(x, z));
        if (ys == null) return m_141937_();
        for (Integer y : ys.descendingSet()) {
            if (counts(type, blocks.get(new BlockPos(x, y, z)))) return y + 1;
        }
        return m_141937_();
    }

    private static boolean counts(Heightmap.Types type, BlockState s) {
        if (s == null || s.m_60795_()) return false;
        switch (type) {
            case WORLD_SURFACE, WORLD_SURFACE_WG:
                return true;
            case OCEAN_FLOOR, OCEAN_FLOOR_WG:
                return s.m_280296_();
            case MOTION_BLOCKING:
                return s.m_280296_() || !s.m_60819_().m_76178_();
            case MOTION_BLOCKING_NO_LEAVES:
                return (s.m_280296_() || !s.m_60819_().m_76178_())
                        && !(s.m_60734_() instanceof net.minecraft.world.level.block.LeavesBlock);
            default:
                return true;
        }
    }

    /** Whether nothing but air is above pos. */
    public boolean m_45527_(BlockPos pos) {
        TreeSet<Integer> ys = columns.get(column(pos.m_123341_(), pos.m_123343_()));
        // Any non-air block above, glass included, counts as cover here, whereas the game judges
        // sky visibility by sky light, so light-passing blocks do not hide the sky there.
        return ys == null || ys.higher(pos.m_123342_() - 1) == null;
    }

    // ------------------------------------------------------------------ block entities

    @Override
    public BlockEntity m_7702_(BlockPos pos) { return blockEntities.get(pos); }
    public BlockEntity getBlockEntity(BlockPos pos) { return m_7702_(pos); }

    /** Adds (or replaces) a block entity at its own position. */
    public void m_151523_(BlockEntity be) {
        BlockPos at = key(be.m_58899_());
        BlockEntity old = blockEntities.put(at, be);
        if (old != null && old != be) old.m_7651_();
        be.m_142339_(this);
    }

    public void m_46747_(BlockPos pos) { // removeBlockEntity
        BlockEntity be = blockEntities.remove(pos);
        if (be != null) be.m_7651_();
    }

    /** The block entities (a snapshot). */
    public Collection<BlockEntity> getBlockEntities() { return new ArrayList<>(blockEntities.values()); }

    /** Block entities inside the chunk. */
    public Map<BlockPos, BlockEntity> blockEntitiesIn(ChunkPos chunk) {
        Map<BlockPos, BlockEntity> out = new LinkedHashMap<>();
        for (Map.Entry<BlockPos, BlockEntity> e : blockEntities.entrySet()) {
            BlockPos p = e.getKey();
            if (p.m_123341_() >> 4 == chunk.f_45578_ && p.m_123343_() >> 4 == chunk.f_45579_) out.put(p, e.getValue());
        }
        return out;
    }

    // ------------------------------------------------------------------ entities

    /** Adds a new entity; false if one with the same UUID is already here. */
    public boolean m_7967_(Entity entity) {
        if (entity == null) return false;
        if (entitiesByUuid.containsKey(entity.m_20148_())) return false;
        entitiesById.put(entity.m_19879_(), entity);
        entitiesByUuid.put(entity.m_20148_(), entity);
        if (entity instanceof Player p && !players.contains(p)) players.add(p);
        entity.onAddedToWorld();
        return true;
    }

    /** Takes the entity out of this level's maps (used for removal and for moving between levels). */
    public void removeEntity(Entity entity) {
        boolean had = entitiesById.remove(entity.m_19879_(), entity);
        entitiesByUuid.remove(entity.m_20148_(), entity);
        if (entity instanceof Player p) players.remove(p);
        if (had) entity.onRemovedFromWorld();
    }

    /** Drops the entities that were removed (killed/discarded) since the last call. */
    protected void purgeRemoved() {
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.m_213877_()) removeEntity(e);
        }
    }

    public Entity m_6815_(int id) {
        Entity e = entitiesById.get(id);
        return e == null || e.m_213877_() ? null : e;
    }

    /** Every entity in the level, removed ones left out (a snapshot). */
    public List<Entity> getAllEntities() {
        List<Entity> out = new ArrayList<>();
        for (Entity e : entitiesById.values()) if (!e.m_213877_()) out.add(e);
        return out;
    }

    protected Entity entityByUuid(UUID uuid) {
        Entity e = entitiesByUuid.get(uuid);
        return e == null || e.m_213877_() ? null : e;
    }

    /** Entities of the class whose box meets the area and that pass the filter. */
    public <T extends Entity> List<T> m_6443_(Class<T> type, AABB area, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.m_213877_() || !type.isInstance(e)) continue;
            T t = type.cast(e);
            if (e.m_20191_().m_82381_(area) && (filter == null || filter.test(t))) out.add(t);
        }
        return out;
    }

    public <T extends Entity> List<T> m_45976_(Class<T> type, AABB area) { return m_6443_(type, area, e -> true); }

    /** Entities other than except whose box meets the area and that pass the filter. */
    public List<Entity> m_6249_(Entity except, AABB area, Predicate<? super Entity> filter) {
        List<Entity> out = new ArrayList<>();
        for (Entity e : m_6443_(Entity.class, area, filter)) if (e != except) out.add(e);
        return out;
    }

    /** Entities of the type (anywhere in the level) that pass the filter. */
    @SuppressWarnings("unchecked")
    public <T extends Entity> List<? extends T> m_143280_(EntityType<T> type, Predicate<? super T> filter) {
        List<T> out = new ArrayList<>();
        for (Entity e : new ArrayList<>(entitiesById.values())) {
            if (e.m_213877_() || e.m_6095_() != type) continue;
            T t = (T) e;
            if (filter.test(t)) out.add(t);
        }
        return out;
    }

    public List<? extends Player> m_6907_() { return new ArrayList<>(players); }

    public Player m_46003_(UUID uuid) {
        for (Player p : players) if (p.m_20148_().equals(uuid)) return p;
        return null;
    }

    /** Nearest player within distance (a negative distance means any) that passes the filter. */
    public Player m_5788_(double x, double y, double z, double distance, Predicate<Entity> filter) {
        Player best = null;
        double bestSq = Double.MAX_VALUE;
        for (Player p : players) {
            if (p.m_213877_() || (filter != null && !filter.test(p))) continue;
            double dx = p.m_20185_() - x, dy = p.m_20186_() - y, dz = p.m_20189_() - z;
            double d = dx * dx + dy * dy + dz * dz;
            if ((distance < 0.0 || d < distance * distance) && d < bestSq) {
                best = p;
                bestSq = d;
            }
        }
        return best;
    }

    /** Nearest non-spectator player to the entity within distance. */
    public Player m_45930_(Entity entity, double distance) {
        return m_5788_(entity.m_20185_(), entity.m_20186_(), entity.m_20189_(), distance,
                e -> !e.m_5833_());
    }

    /** Whether the box is free of block collision shapes (entities are not considered). */
    public boolean m_45756_(Entity entity, AABB box) {
        // The world border is not checked here either, unlike the game, where a box outside the
        // border also counts as colliding.
        int x0 = (int) Math.floor(box.f_82288_), x1 = (int) Math.floor(box.f_82291_);
        int y0 = (int) Math.floor(box.f_82289_), y1 = (int) Math.floor(box.f_82292_);
        int z0 = (int) Math.floor(box.f_82290_), z1 = (int) Math.floor(box.f_82293_);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = blocks.get(p);
                    if (s == null) continue;
                    VoxelShape shape = s.m_60812_(this, p);
                    for (AABB part : shape.m_83299_()) {
                        if (part.m_82386_(x, y, z).m_82381_(box)) return false;
                    }
                }
            }
        }
        return true;
    }

    /** Tells each block the entity's box overlaps that the entity is inside it (portals, plates...). */
    public void checkInsideBlocks(Entity entity) {
        if (entity.m_213877_()) return;
        AABB box = entity.m_20191_();
        int x0 = (int) Math.floor(box.f_82288_ + 1.0E-7), x1 = (int) Math.floor(box.f_82291_ - 1.0E-7);
        int y0 = (int) Math.floor(box.f_82289_ + 1.0E-7), y1 = (int) Math.floor(box.f_82292_ - 1.0E-7);
        int z0 = (int) Math.floor(box.f_82290_ + 1.0E-7), z1 = (int) Math.floor(box.f_82293_ - 1.0E-7);
        for (int x = x0; x <= x1; x++) {
            for (int y = y0; y <= y1; y++) {
                for (int z = z0; z <= z1; z++) {
                    BlockPos p = new BlockPos(x, y, z);
                    BlockState s = blocks.get(p);
                    if (s != null) s.entityInside(this, p, entity);
                    if (entity.m_213877_()) return;
                }
            }
        }
    }

    // ------------------------------------------------------------------ ray cast

    /** Walks the ray block by block and returns the first block shape it meets, else a miss at the end. */
    public BlockHitResult m_45547_(ClipContext ctx) {
        Vec3 from = ctx.m_45702_(), to = ctx.m_45693_();
        Vec3 d = to.m_82546_(from);
        double len = d.m_82553_();
        Direction missDir = nearest(d);
        if (len < 1.0E-7) {
            return BlockHitResult.m_82426_(to, missDir, BlockPos.m_274446_(to));
        }
        // Voxel traversal (Amanatides & Woo).
        int x = (int) Math.floor(from.f_82479_), y = (int) Math.floor(from.f_82480_), z = (int) Math.floor(from.f_82481_);
        int ex = (int) Math.floor(to.f_82479_), ey = (int) Math.floor(to.f_82480_), ez = (int) Math.floor(to.f_82481_);
        int sx = Double.compare(d.f_82479_, 0), sy = Double.compare(d.f_82480_, 0), sz = Double.compare(d.f_82481_, 0);
        double tdx = sx == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82479_);
        double tdy = sy == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82480_);
        double tdz = sz == 0 ? Double.MAX_VALUE : Math.abs(1.0 / d.f_82481_);
        double tmx = sx == 0 ? Double.MAX_VALUE : tdx * (sx > 0 ? (x + 1 - from.f_82479_) : (from.f_82479_ - x));
        double tmy = sy == 0 ? Double.MAX_VALUE : tdy * (sy > 0 ? (y + 1 - from.f_82480_) : (from.f_82480_ - y));
        double tmz = sz == 0 ? Double.MAX_VALUE : tdz * (sz > 0 ? (z + 1 - from.f_82481_) : (from.f_82481_ - z));
        int guard = 0;
        while (guard++ < 4096) {
            BlockPos p = new BlockPos(x, y, z);
            BlockState s = m_8055_(p);
            if (!s.m_60795_()) {
                BlockHitResult hit = clipShape(ctx.m_45694_(s, this, p), p, from, to);
                if (hit != null) return hit;
            }
            if (x == ex && y == ey && z == ez) break;
            if (tmx < tmy && tmx < tmz) { if (tmx > 1.0) break; x += sx; tmx += tdx; }
            else if (tmy < tmz) { if (tmy > 1.0) break; y += sy; tmy += tdy; }
            else { if (tmz > 1.0) break; z += sz; tmz += tdz; }
        }
        return BlockHitResult.m_82426_(to, missDir.m_122424_(), BlockPos.m_274446_(to));
    }

    private static BlockHitResult clipShape(VoxelShape shape, BlockPos pos, Vec3 from, Vec3 to) {
        Vec3 best = null;
        AABB bestBox = null;
        double bestSq = Double.MAX_VALUE;
        for (AABB part : shape.m_83299_()) {
            AABB box = part.m_82386_(pos.m_123341_(), pos.m_123342_(), pos.m_123343_());
            java.util.Optional<Vec3> hit = box.m_82371_(from, to);
            if (hit.isPresent()) {
                double dsq = hit.get().m_82557_(from);
                if (dsq < bestSq) { bestSq = dsq; best = hit.get(); bestBox = box; }
            }
        }
        if (best == null) return null;
        return new BlockHitResult(best, faceOf(bestBox, best), pos, false);
    }

    private static Direction nearest(Vec3 d) {
        double ax = Math.abs(d.f_82479_), ay = Math.abs(d.f_82480_), az = Math.abs(d.f_82481_);
        if (ax >= ay && ax >= az) return d.f_82479_ >= 0 ? Direction.EAST : Direction.WEST;
        if (ay >= az) return d.f_82480_ >= 0 ? Direction.UP : Direction.DOWN;
        return d.f_82481_ >= 0 ? Direction.SOUTH : Direction.NORTH;
    }

    private static Direction faceOf(AABB b, Vec3 p) {
        double eps = 1.0E-6;
        if (Math.abs(p.f_82479_ - b.f_82288_) < eps) return Direction.WEST;
        if (Math.abs(p.f_82479_ - b.f_82291_) < eps) return Direction.EAST;
        if (Math.abs(p.f_82480_ - b.f_82289_) < eps) return Direction.DOWN;
        if (Math.abs(p.f_82480_ - b.f_82292_) < eps) return Direction.UP;
        if (Math.abs(p.f_82481_ - b.f_82290_) < eps) return Direction.NORTH;
        return Direction.SOUTH;
    }

    // ------------------------------------------------------------------ explosions

    /** Level.explode: hurts and pushes entities around the point; with block interaction, breaks blocks in the radius. */
    public Explosion m_254849_(Entity source, double x, double y, double z, float radius, ExplosionInteraction interaction) {
        // Only the server side breaks blocks and hurts entities here, and drops are always on. No
        // sound, particles or fire come from it, unlike the game.
        Explosion explosion = new Explosion(this, source, x, y, z, radius, interaction != ExplosionInteraction.NONE);
        if (!f_46443_) {
            explosion.m_46061_();
            explosion.m_46075_(true);
        }
        return explosion;
    }

    public enum ExplosionInteraction { NONE, TNT }

    // ------------------------------------------------------------------ sound and particles (nothing)

    public void m_5594_(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void playSound(Player except, BlockPos pos, SoundEvent sound, SoundSource source, float volume, float pitch) {
        m_5594_(except, pos, sound, source, volume, pitch);
    }
    public void m_6263_(Player except, double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch) {}
    public void m_7785_(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {}
    public void playLocalSound(double x, double y, double z, SoundEvent sound, SoundSource source, float volume, float pitch, boolean distanceDelay) {
        m_7785_(x, y, z, sound, source, volume, pitch, distanceDelay);
    }
    public void m_7106_(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {}
    public void addParticle(ParticleOptions particle, double x, double y, double z, double dx, double dy, double dz) {
        m_7106_(particle, x, y, z, dx, dy, dz);
    }
}
