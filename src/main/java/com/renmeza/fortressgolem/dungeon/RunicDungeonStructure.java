/*
 * Decides where a Runic Dungeon jigsaw structure may start and builds its generation stub. The
 * codec reads a pool, a dungeon id, a mode string, a start height and a footprint size from data,
 * and the constructor stores them. Generation first checks the config toggle for the dungeon id.
 * It then branches on the mode. Surface mode checks the height, the ground and the flatness of the
 * terrain. Nether mode scans noise columns for an open floor with netherFloor and open. Every
 * other mode uses the height provider. All three modes hand the same pool and the same jigsaw
 * arguments to the placer and differ only in the root position and the heightmap.
 */
package com.renmeza.fortressgolem.dungeon;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.registry.ModStructures;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.WorldGenerationContext;
import net.minecraft.world.level.levelgen.heightproviders.HeightProvider;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * Generic Runic Dungeon structure.
 *
 * A dungeon is a jigsaw structure with a {@code start_pool}, a {@code dungeon} id
 * (used for its config toggle) and a placement {@code mode}:
 * <ul>
 *   <li>{@code surface} — on the world surface, where the ground is dry, above sea level and flat enough;</li>
 *   <li>{@code nether} — on a dry nether floor with open air above;</li>
 *   <li>anything else — at the height given by {@code start_height}.</li>
 * </ul>
 */
public class RunicDungeonStructure extends Structure {
    /**
     * The field order must match the constructor's parameter order, because apply passes the
     * fields to the constructor positionally; the first field is the shared structure settings. A
     * missing size defaults to 32.
     */
    public static final Codec<RunicDungeonStructure> CODEC = RecordCodecBuilder.create(instance -> instance
            .group(
                    m_226567_(instance),
                    StructureTemplatePool.f_210555_.fieldOf("start_pool").forGetter(s -> s.startPool),
                    Codec.STRING.fieldOf("dungeon").forGetter(s -> s.dungeon),
                    Codec.STRING.fieldOf("mode").forGetter(s -> s.mode),
                    HeightProvider.f_161970_.fieldOf("start_height").forGetter(s -> s.startHeight),
                    Codec.INT.optionalFieldOf("size", 32).forGetter(s -> s.size)
            )
            .apply(instance, RunicDungeonStructure::new));

    private final Holder<StructureTemplatePool> startPool;
    private final String dungeon;
    private final String mode;
    private final HeightProvider startHeight;
    /**
     * The side length in blocks of the square footprint that runs from the chunk anchor towards +x
     * and +z. Both the surface flatness check and the nether column samples are spaced by it.
     */
    private final int size;

    public RunicDungeonStructure(StructureSettings settings, Holder<StructureTemplatePool> startPool,
                                 String dungeon, String mode, HeightProvider startHeight, int size) {
        super(settings);
        this.startPool = startPool;
        this.dungeon = dungeon;
        this.mode = mode;
        this.startHeight = startHeight;
        this.size = size;
    }

    /** Per-dungeon config toggle. Matches by id; unknown ids are always enabled. */
    private boolean enabled() {
        // A null type means the dungeon id matches no DungeonType, and such a dungeon is never
        // switched off by config.
        DungeonType type = DungeonType.byId(dungeon);
        try {
            return type == null || GolemConfig.DUNGEONS.get(type).get();
        } catch (IllegalStateException e) {
            // config not loaded yet — default to on
            return true;
        }
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        // An empty result means this chunk gets no dungeon, so turning the config toggle off stops
        // new placements without affecting any other logic.
        if (!enabled()) return Optional.empty();
        ChunkPos chunk = context.f_226628_();
        int x = chunk.m_45604_();
        int z = chunk.m_45605_();

        switch (mode) {
            case "surface" -> {
                // The height is sampled at the middle of the footprint, not at its anchor: with
                // size 32 and anchor x = 64, cx = 80.
                int cx = x + size / 2;
                int cz = z + size / 2;
                int y = context.f_226622_().m_223235_(cx, cz,
                        Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
                NoiseColumn column = context.f_226622_().m_214184_(cx, cz, context.f_226629_(), context.f_226624_());
                // The block at y - 1 is the topmost block under the first free heightmap position,
                // so its fluid state shows whether the surface is water or lava.
                BlockState ground = column.m_183556_(y - 1);
                if (!ground.m_60819_().m_76178_() || y <= context.f_226622_().m_6337_()) {
                    return Optional.empty();
                }
                // Flat enough for the whole structure?
                int y0 = context.f_226622_().m_223235_(x, z,
                        Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
                int y1 = context.f_226622_().m_223235_(x + size - 1, z + size - 1,
                        Heightmap.Types.WORLD_SURFACE_WG, context.f_226629_(), context.f_226624_());
                // Only the anchor corner and the opposite corner are compared with the centre. A
                // centre at 70 with corners at 63 and 78 passes, since each differs by 8 or less;
                // a corner at 61 differs by 9 and rejects the chunk.
                if (Math.abs(y - y0) > 8 || Math.abs(y - y1) > 8) return Optional.empty();
                // Root at the ground surface.
                return JigsawPlacement.m_227238_(context, startPool, Optional.empty(),
                        1, new BlockPos(x, 0, z), false, Optional.of(Heightmap.Types.WORLD_SURFACE_WG), 128);
            }

            // The root is set at floor - 1, the fluid-free ground block under the air gap that
            // netherFloor found, and no heightmap is passed, so that y is kept as it is.
            case "nether" -> {
                // Try a handful of offsets around the chunk and take the first open one.
                for (int[] off : new int[][]{{0, 0}, {16, 0}, {0, 16}, {-16, 0}, {0, -16},
                        {16, 16}, {-16, -16}}) {
                    int fx = x + off[0];
                    int fz = z + off[1];
                    int floor = netherFloor(context, fx, fz);
                    if (floor == Integer.MIN_VALUE) continue;
                    return JigsawPlacement.m_227238_(context, startPool, Optional.empty(),
                            1, new BlockPos(fx, floor - 1, fz), false,
                            Optional.empty(), 128);
                }
                // None of the seven candidate footprints had an open floor, so this chunk gets no
                // dungeon.
                return Optional.empty();
            }

            // Any mode string other than the two above lands here, including a misspelt one. The y
            // comes straight from the height provider, sampled with the generation random.
            default -> {
                // underground
                int y = startHeight.m_213859_(context.f_226626_(),
                        new WorldGenerationContext(context.f_226622_(), context.f_226629_()));
                return JigsawPlacement.m_227238_(context, startPool, Optional.empty(),
                        1, new BlockPos(x, y, z), false,
                        Optional.empty(), 128);
            }
        }
    }

    /**
     * Find the lowest nether floor y (solid, fluid-free ground with 12 blocks of air above)
     * open at the footprint's centre and at least two of its corners.
     * Returns {@code MIN_VALUE} if there is none.
     */
    private int netherFloor(GenerationContext context, int x0, int z0) {
        int s = this.size;
        // With s = 32 the samples are the centre (16,16) and the four points inset 3 blocks from
        // the corners: (3,3), (28,3), (3,28) and (28,28).
        int[][] samples = {{s / 2, s / 2}, {3, 3}, {s - 4, 3}, {3, s - 4}, {s - 4, s - 4}};
        NoiseColumn[] columns = new NoiseColumn[samples.length];
        for (int i = 0; i < samples.length; i++) {
            columns[i] = context.f_226622_().m_214184_(x0 + samples[i][0], z0 + samples[i][1],
                    context.f_226629_(), context.f_226624_());
        }
        // The scan runs upward from 34 to 96, so the first y that passes is the lowest qualifying
        // floor. A cave lower down wins over a higher ledge.
        for (int y = 34; y <= 96; y++) {
            if (!open(columns[0], y)) continue;
            int corners = 0;
            for (int i = 1; i < columns.length; i++) {
                if (open(columns[i], y)) corners++;
            }
            // The centre must be open and any two of the four corner samples must also be open.
            // With only one open corner the scan moves on to the next y.
            if (corners >= 2) return y;
        }
        return Integer.MIN_VALUE;
    }

    private static boolean open(NoiseColumn column, int y) {
        BlockState ground = column.m_183556_(y - 1);
        // Air or a fluid-containing block below y fails the check. The next twelve blocks, y to y
        // + 11, must all be air.
        if (ground.m_60795_() || !ground.m_60819_().m_76178_()) return false;
        for (int dy = 0; dy < 12; dy++) {
            if (!column.m_183556_(y + dy).m_60795_()) return false;
        }
        return true;
    }

    @Override
    public StructureType<?> m_213658_() {
        // Returns the structure type registered in ModStructures, which ties this class to its
        // codec at registration.
        return ModStructures.RUNIC_DUNGEON.get();
    }
}
