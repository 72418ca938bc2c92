/*
 * Builds a fixed floating arena around the world origin at height 80 and manages its damage and
 * rebuilding. generate emits every block as a position/state pair: a central island, six satellite
 * islands joined to it by bridges, a westward bridge, broken pillars, the altar platform and
 * hanging chains. All randomness comes from the deterministic noise hash, so template() builds the
 * map once and caches it. place writes the whole template, the selection helpers pick template
 * positions, breakBlocks removes them and flags damage, and tickRestore rebuilds the volume in
 * batches tracked by AbyssSavedData.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.state.BlockState;

public final class AbyssArena
{
    private AbyssArena() {}

    /**
     * Positions processed per tickRestore call; the 85 x 85 x 49 restore volume holds 354,025
     * positions, so a full restore takes 60 calls.
     */
    private static final int RESTORE_BATCH = 6000;

    /**
     * Built on first use by template() and kept for the rest of the run; every caller receives
     * this same map instance.
     */
    private static Map<BlockPos, BlockState> template;

    /**
     * synchronized so two threads calling it first cannot both build the map. Keys pass through
     * m_7949_ before storing, and since generate can emit a position more than once, the last
     * state written for a position is the one kept.
     */
    public static synchronized Map<BlockPos, BlockState> template()
    {
        if(template == null)
        {
            Map<BlockPos, BlockState> map = new HashMap<>();
            generate((pos, state) -> map.put(pos.m_7949_(), state));
            template = map;
        }
        return template;
    }

    // Deterministic hash noise in [0, 1]
    static double noise(int x, int z, int seed)
    {
        // Coordinates and seed are multiplied by large constants and xored, then mixed twice with
        // shifts; the low 16 bits divided by 65535 give 0 to 1 inclusive. Equal inputs always give
        // equal output, which makes every build of the arena identical.
        long n = x * 73856093L ^ z * 19349663L ^ seed * 83492791L;
        n = (n ^ (n >>> 13)) * 1274126177L;
        return ((n ^ (n >>> 16)) & 0xFFFF) / 65535.0;
    }

    /**
     * Centres sit 31 blocks from the origin at y = 80, 60 degrees apart starting at 30 degrees;
     * index 1 gives angle 90 and centre (0, 80, 31).
     */
    public static BlockPos satellite(int index)
    {
        double angle = Math.toRadians(30 + index * 60);
        return new BlockPos((int) Math.round(Math.cos(angle) * 31), 80, (int) Math.round(Math.sin(angle) * 31));
    }

    public static List<BlockPos> brokenPillars()
    {
        // Bases sit one block above the island surface at 80, on the four diagonals 8 blocks out
        // on each axis.
        int ground = 81;
        return List.of(new BlockPos(8, ground, 8), new BlockPos(-8, ground, 8),
                new BlockPos(8, ground, -8), new BlockPos(-8, ground, -8));
    }

    /**
     * Order matters because template() keeps the last state per position: bridges overwrite island
     * tops where they cross, and the pillars, altar and chains are written last.
     */
    private static void generate(BiConsumer<BlockPos, BlockState> out)
    {
        int y = 80;
        // Central island with radius 18 and seed 11; the chain loop below repeats these values so
        // its anchors line up with this island's underside.
        island(out, 0, 0, 18, 11, true);

        for(int index = 0; index < 6; index++)
        {
            BlockPos satellite = satellite(index);
            island(out, satellite.m_123341_(), satellite.m_123343_(), 7, 20 + index, false);
            // Satellite i uses island seed 20 + i and bridge seed 30 + i; bridgeBlocks regenerates
            // the bridge with the same seed so its positions match.
            bridge(out, 0, 0, satellite.m_123341_(), satellite.m_123343_(), 30 + index);
        }

        bridge(out, -20, 0, -42, 0, 50);

        for(BlockPos base : brokenPillars())
        {
            // Height is 4 plus up to 4 from noise, so pillars are 4 to 7 blocks tall (8 only when
            // noise is exactly 1); each layer is 2 x 2, every layer with dy % 3 == 1 is abyss rune
            // stone, and each top column is dropped where its noise is below 0.5, giving a ragged
            // top.
            int height = 4 + (int) (noise(base.m_123341_(), base.m_123343_(), 3) * 4);
            for(int dy = 0; dy < height; dy++)
            {
                for(int dx = 0; dx <= 1; dx++)
                {
                    for(int dz = 0; dz <= 1; dz++)
                    {
                        boolean top = (dy == height - 1);
                        if(top && noise(base.m_123341_() + dx, base.m_123343_() + dz, 7) < 0.5) continue;
                        BlockState result = (dy % 3 == 1)
                                ? ModBlocks.ABYSS_RUNE_STONE.get().m_49966_()
                                : ((noise(dx, dy, base.m_123341_()) < 0.3
                                        ? (Block) ModBlocks.CRACKED_RUNIC_STONE.get()
                                        : (Block) ModBlocks.RUNIC_STONE.get()).m_49966_());
                        out.accept(base.m_7918_(dx, dy, dz), result);
                    }
                }
            }
        }

        // A 3 x 3 platform is laid one block below the altar before the altar itself is placed.
        BlockPos altar = AbyssManager.ALTAR;
        for(int dx = -1; dx <= 1; dx++)
        {
            for(int dz = -1; dz <= 1; dz++)
            {
                out.accept(altar.m_7918_(dx, -1, dz), Blocks.f_50735_.m_49966_());
            }
        }
        out.accept(altar, ModBlocks.DEVOURER_ALTAR.get().m_49966_());

        // Chains hanging below the central island
        for(int index = 0; index < 10; index++)
        {
            double angle = index * Math.PI / 5 + 0.3;
            int x = (int) Math.round(Math.cos(angle) * 12);
            int z = (int) Math.round(Math.sin(angle) * 12);
            int length = 6 + (int) (noise(x, z, 9) * 8);
            // One block below the lowest block island() placed in this column, since depth gets
            // the same centre, radius 18 and seed 11; the chain then hangs 6 to 13 blocks down (14
            // only at noise 1).
            int anchor = y - depth(x, z, 0, 0, 18, 11) - 1;
            for(int i = 0; i < length; i++)
                out.accept(new BlockPos(x, anchor - i, z),
                        Blocks.f_50184_.m_49966_().m_61124_(ChainBlock.f_55923_, Direction.Axis.Y));
        }
    }

    /**
     * Thickness below the surface is 1 plus radius * 0.9 * (1 - d)^0.7 plus up to 3 from noise,
     * with d the distance from the centre over radius. For radius 18 the centre gets 17 to 20
     * blocks and the rim about 1 to 4; d above 1 is clamped so the power never sees a negative
     * base.
     */
    private static int depth(int x, int z, int cx, int cz, int radius, int seed)
    {
        double distance = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz)) / radius;
        return 1 + (int) (Math.pow(Math.max(0, 1.0 - distance), 0.7) * radius * 0.9
                + noise(x, z, seed) * 3);
    }

    static void island(BiConsumer<BlockPos, BlockState> out, int cx, int cz, int radius, int seed, boolean grand)
    {
        int y = 80;
        BlockState stone = ModBlocks.ABYSS_STONE.get().m_49966_();
        for(int x = cx - radius; x <= cx + radius; x++)
        {
            for(int z = cz - radius; z <= cz + radius; z++)
            {
                double distance = Math.sqrt((x - cx) * (x - cx) + (z - cz) * (z - cz));
                // The rim wobbles between radius - 1.2 and radius + 0.4, so for radius 18 columns
                // reach at most 18.4 blocks from the centre.
                double edge = (radius - 1.2) + noise(x, z, seed) * 1.6;
                if(distance > edge) continue;

                int depth = depth(x, z, cx, cz, radius, seed);
                // Fills from y - depth up to y - 1, choosing f_50723_ where noise is below 0.12
                // and abyss stone otherwise; the surface block at y comes from top().
                for(int dy = depth; dy > 0; dy--)
                    out.accept(new BlockPos(x, y - dy, z),
                            noise(x, y - dy, seed + z) < 0.12 ? Blocks.f_50723_.m_49966_() : stone);

                out.accept(new BlockPos(x, y, z), top(x, z, cx, cz, distance, seed, grand));
            }
        }
    }

    private static BlockState top(int x, int z, int cx, int cz, double distance, int seed, boolean grand)
    {
        double n = noise(x, z, seed + 5);
        // On the central island, rounded distances 6 and 13 form two rings (25% rune stone,
        // otherwise custodian bricks) and the middle within 2.5 is rune stone; the rest splits 18%
        // cracked runic stone, 57% tiles, 25% abyss stone.
        if(grand)
        {
            int ring = (int) Math.round(distance);
            if(ring == 6 || ring == 13)
                return (n < 0.25 ? (Block) ModBlocks.ABYSS_RUNE_STONE.get() : (Block) ModBlocks.CUSTODIAN_BRICKS.get()).m_49966_();
            if(distance < 2.5) return ModBlocks.ABYSS_RUNE_STONE.get().m_49966_();
            return (n < 0.18 ? (Block) ModBlocks.CRACKED_RUNIC_STONE.get()
                    : n < 0.75 ? (Block) ModBlocks.CUSTODIAN_TILES.get() : (Block) ModBlocks.ABYSS_STONE.get()).m_49966_();
        }
        // Satellites split 20% cracked runic stone, 30% tiles and 50% abyss stone.
        return (n < 0.20 ? (Block) ModBlocks.CRACKED_RUNIC_STONE.get()
                : n < 0.50 ? (Block) ModBlocks.CUSTODIAN_TILES.get() : (Block) ModBlocks.ABYSS_STONE.get()).m_49966_();
    }

    /**
     * Walks from (x0, z0) to (x1, z1) in half-block steps at y = 80, placing a centre block with
     * another below it and one block each side along the perpendicular (-uz, ux); side blocks are
     * skipped where noise is below 0.15, leaving gaps at the edges. Rounding means one position
     * can be emitted on several steps.
     */
    static void bridge(BiConsumer<BlockPos, BlockState> out, int x0, int z0, int x1, int z1, int seed)
    {
        int y = 80;
        double length = Math.sqrt((x1 - x0) * (x1 - x0) + (z1 - z0) * (z1 - z0));
        double ux = (x1 - x0) / length;
        double uz = (z1 - z0) / length;
        for(double t = 0; t <= length; t += 0.5)
        {
            double px = x0 + ux * t;
            double pz = z0 + uz * t;
            for(int side = -1; side <= 1; side++)
            {
                int bx = (int) Math.round(px - uz * side);
                int bz = (int) Math.round(pz + ux * side);
                if(side != 0 && noise(bx, bz, seed) < 0.15) continue;
                out.accept(new BlockPos(bx, y, bz),
                        (side == 0 ? Blocks.f_50735_ : Blocks.f_50736_).m_49966_());
                if(side == 0) out.accept(new BlockPos(bx, y - 1, bz), Blocks.f_50734_.m_49966_());
            }
        }
    }

    /**
     * Writes every template state with flag 2, without checking what is already there; tickRestore
     * does the same work incrementally and also resets positions not in the template.
     */
    public static void place(ServerLevel level)
    {
        for(Map.Entry<BlockPos, BlockState> entry : template().entrySet())
            level.m_7731_(entry.getKey(), entry.getValue(), 2);
    }

    /**
     * Picks a direction from noise(index, seed, 77) and returns template positions within 8 blocks
     * horizontally of the satellite whose offset along it exceeds 7 * (1 - 2 * progress). progress
     * 0 gives threshold 7, only the far rim; 0.5 gives 0, half the island; 1 gives -7, nearly all
     * of it. For fixed index and seed, larger progress returns a superset.
     */
    public static List<BlockPos> satelliteBlocks(int index, double progress, int seed)
    {
        BlockPos center = satellite(index);
        List<BlockPos> blocks = new ArrayList<>();
        double angle = noise(index, seed, 77) * Math.PI * 2;
        double tx = Math.cos(angle);
        double tz = Math.sin(angle);
        for(BlockPos pos : template().keySet())
        {
            int dx = pos.m_123341_() - center.m_123341_();
            int dz = pos.m_123343_() - center.m_123343_();
            if(dx * dx + dz * dz > 64) continue;
            if(dx * tx + dz * tz > 7.0 * (1.0 - 2.0 * progress)) blocks.add(pos);
        }
        return blocks;
    }

    public static List<BlockPos> bridgeBlocks(int index)
    {
        BlockPos satellite = satellite(index);
        List<BlockPos> blocks = new ArrayList<>();
        bridge((pos, state) -> blocks.add(pos.m_7949_()), 0, 0,
                satellite.m_123341_(), satellite.m_123343_(), 30 + index);
        // Drops the part within 18 blocks of the origin and the part the m_123331_ test puts
        // within 7 of the satellite centre, 7 being the radius passed to island for satellites.
        blocks.removeIf(pos -> pos.m_123341_() * pos.m_123341_() + pos.m_123343_() * pos.m_123343_() <= 18 * 18
                || pos.m_123331_(satellite.m_175288_(pos.m_123342_())) <= 7 * 7);
        return blocks;
    }

    public static List<BlockPos> edgeRing(double innerRadius, double outerRadius)
    {
        List<BlockPos> blocks = new ArrayList<>();
        for(BlockPos pos : template().keySet())
        {
            double distance = Math.sqrt(pos.m_123341_() * pos.m_123341_() + pos.m_123343_() * pos.m_123343_());
            // The cap of 19 sits just past the farthest reach of the central island's edge, 18.4
            // blocks.
            if(distance >= innerRadius && distance <= outerRadius && distance <= 19) blocks.add(pos);
        }
        return blocks;
    }

    /**
     * Positions within 12 blocks of the origin, those for which m_60795_ is true and the devourer
     * altar are left alone; each other one is set to f_50016_ with flag 3. With debrisChance 4 the
     * 1st, 5th, 9th broken blocks drop debris; 0 or less drops none. Damage is marked even when
     * nothing broke.
     */
    public static void breakBlocks(ServerLevel level, List<BlockPos> blocks, int debrisChance)
    {
        int count = 0;
        for(BlockPos pos : blocks)
        {
            int dx = pos.m_123341_();
            int dz = pos.m_123343_();
            if(dx * dx + dz * dz < 12 * 12) continue;
            if(level.m_8055_(pos).m_60795_()) continue;
            if(level.m_8055_(pos).m_60713_(ModBlocks.DEVOURER_ALTAR.get())) continue;

            BlockState state = level.m_8055_(pos);
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
            if(debrisChance > 0 && count++ % debrisChance == 0)
                VoidDebrisEntity.drop(level, pos, state);
        }
        AbyssManager.data(level).markDamaged();
    }

    public static void scheduleRestore(ServerLevel level)
    {
        // Only sets the restore state in AbyssSavedData; the blocks change on later tickRestore
        // calls.
        AbyssManager.data(level).startRestore();
    }

    // Restores the arena volume a batch of positions per call
    public static void tickRestore(ServerLevel level)
    {
        AbyssSavedData data = AbyssManager.data(level);
        if(!data.isRestoring()) return;

        Map<BlockPos, BlockState> plan = template();
        // The volume spans x and z from -42 to 42 and y from 54 to 102, walked as one flat index
        // over 85 * 85 * 49 = 354,025 positions.
        int radius = 42;
        int size = radius * 2 + 1;
        int height = 49;
        int total = size * size * height;
        // Resumes from the index stored in AbyssSavedData, so work continues across calls.
        int index = data.restoreIndex();
        int end = Math.min(total, index + RESTORE_BATCH);
        BlockPos.MutableBlockPos cursor = new BlockPos.MutableBlockPos();

        for(; index < end; index++)
        {
            // x varies fastest, then z, then y; index 7310 gives x = -42 (7310 % 85 = 0), z = -41
            // (86 % 85 = 1) and y = 55 (7310 / 7225 = 1).
            int x = index % size - radius;
            int z = index / size % size - radius;
            int y = index / (size * size) + 54;
            cursor.m_122178_(x, y, z);
            // Positions for which m_46749_ is false are skipped but still counted, so this restore
            // pass does not return to them.
            if(!level.m_46749_(cursor)) continue;

            // Anything in the volume but absent from the template is set to f_50016_.
            BlockState target = plan.getOrDefault(cursor, Blocks.f_50016_.m_49966_());
            // Only differing states are written, keeping batches over untouched areas cheap.
            if(level.m_8055_(cursor) != target)
                level.m_7731_(cursor, target, 2);
        }

        // Stores the next index and reports completion once end reaches total; the final batch
        // starts at 354,000 and covers 25 positions.
        data.advanceRestore(end, end >= total);
    }

    public static int distanceToCenter(BlockPos pos)
    {
        // Horizontal distance from the origin, ignoring y, converted to int by Mth.m_14107_.
        return Mth.m_14107_(Math.sqrt(pos.m_123341_() * pos.m_123341_() + pos.m_123343_() * pos.m_123343_()));
    }
}
