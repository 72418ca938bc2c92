package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.FortressGolem;
import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.tags.FluidTags;
import net.minecraft.util.Mth;
import net.minecraft.util.RandomSource;
import net.minecraft.world.Container;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.block.AbstractFurnaceBlock;
import net.minecraft.world.level.block.AnvilBlock;
import net.minecraft.world.level.block.BarrelBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CampfireBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.FarmBlock;
import net.minecraft.world.level.block.FenceGateBlock;
import net.minecraft.world.level.block.GrindstoneBlock;
import net.minecraft.world.level.block.HorizontalDirectionalBlock;
import net.minecraft.world.level.block.LanternBlock;
import net.minecraft.world.level.block.LayeredCauldronBlock;
import net.minecraft.world.level.block.RotatedPillarBlock;
import net.minecraft.world.level.block.SlabBlock;
import net.minecraft.world.level.block.StairBlock;
import net.minecraft.world.level.block.entity.BarrelBlockEntity;
import net.minecraft.world.level.block.entity.BlockEntity;
import net.minecraft.world.level.block.entity.LecternBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.AttachFace;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.block.state.properties.SlabType;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructurePlaceSettings;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Construye el refugio: islote, camino, cabaña y puerta de salida, además de los edificios
 * que se añaden aparte (granjas, forja, establo, torre y muelle).
 */
public final class RefugeBuilder {
    /** Medio lado del islote. */
    public static final int HALF_SIZE = 32;

    /** Plantilla de la cabaña, colocada sobre el islote. */
    public static final ResourceLocation CABIN = new ResourceLocation("fortressgolem", "cabin");

    // Solo se avisa a los clientes, sin actualizar a los vecinos.
    private static final int FLAGS = 2;

    /** Número de granjas del refugio. */
    public static final int MAX_FARMS = 4;

    /** Medio lado de una granja, borde incluido. */
    public static final int FARM_HALF = 5;

    private RefugeBuilder() {
    }

    /** Genera el islote, el camino, la cabaña y la puerta de salida. */
    public static void build(ServerLevel level, BlockPos origin) {
        RandomSource random = RandomSource.m_216335_(origin.m_121878_());
        buildIsland(level, origin, random);
        buildPath(level, origin);
        placeCabin(level, origin);
        buildExitGate(level, origin);
    }

    /** Mesa del refugio; devuelve {@code false} si el hueco está ocupado. */
    public static boolean placeTable(ServerLevel level, BlockPos origin) {
        BlockPos pos = origin.m_7918_(-2, 1, -9);
        if (!level.m_8055_(pos).m_60795_()) {
            return false;
        }
        level.m_7731_(pos, ModBlocks.REFUGE_TABLE.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.EAST), 3);
        return true;
    }

    /** Altar de memoria; necesita dos bloques de aire y suelo sólido debajo. */
    public static boolean placeAltar(ServerLevel level, BlockPos origin) {
        // Se prueban varias posiciones por si alguna ya está ocupada.
        for (BlockPos corner : new BlockPos[]{
                new BlockPos(-4, 1, -9), new BlockPos(4, 1, -9),
                new BlockPos(-4, 1, -12), new BlockPos(4, 1, -12),
                new BlockPos(-4, 1, -6), new BlockPos(4, 1, -6)}) {
            BlockPos pos = origin.m_121955_(corner);
            if (!level.m_8055_(pos).m_60795_() || !level.m_8055_(pos.m_7494_()).m_60795_()
                    || !level.m_8055_(pos.m_7495_()).m_280296_()) {
                continue;
            }
            level.m_7731_(pos, ModBlocks.MEMORY_ALTAR.get().m_49966_(), 3);
            return true;
        }
        return false;
    }

    /** Almacén de golems; devuelve {@code false} si el hueco está ocupado. */
    public static boolean placeStorage(ServerLevel level, BlockPos origin) {
        BlockPos pos = origin.m_7918_(2, 1, -9);
        if (!level.m_8055_(pos).m_60795_()) {
            return false;
        }
        level.m_7731_(pos, ModBlocks.GOLEM_STORAGE.get().m_49966_()
                .m_61124_(HorizontalDirectionalBlock.f_54117_, Direction.WEST), 3);
        return true;
    }

    /**
     * Isla: césped, tres capas de tierra y debajo piedra salpicada de otros bloques;
     * más honda en el centro que en el borde.
     */
    private static void buildIsland(ServerLevel level, BlockPos origin, RandomSource random) {
        buildIslandRing(level, origin, random, 0, HALF_SIZE, false);
    }

    /**
     * Amplía la isla solo en el anillo entre {@code fromHalf} y {@code toHalf}, rellenando
     * únicamente los bloques de aire.
     */
    public static void expand(ServerLevel level, BlockPos origin, int fromHalf, int toHalf) {
        buildIslandRing(level, origin, RandomSource.m_216335_(origin.m_121878_() ^ toHalf), fromHalf, toHalf, true);
    }

    private static void buildIslandRing(ServerLevel level, BlockPos origin, RandomSource random,
                                        int innerHalf, int outerHalf, boolean onlyAir) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        for (int dx = -outerHalf; dx < outerHalf; dx++) {
            for (int dz = -outerHalf; dz < outerHalf; dz++) {
                if (dx >= -innerHalf && dx < innerHalf && dz >= -innerHalf && dz < innerHalf) {
                    continue; // interior ya generado
                }
                float center = Math.max(Math.abs(dx + 0.5F), Math.abs(dz + 0.5F)) / outerHalf;
                int depth = 4 + Mth.m_14143_((1.0F - center * center) * 16.0F) + random.m_188503_(3);
                for (int d = 0; d <= depth; d++) {
                    pos.m_122178_(origin.m_123341_() + dx, origin.m_123342_() - d, origin.m_123343_() + dz);
                    if (onlyAir && !level.m_8055_(pos).m_60795_()) {
                        continue;
                    }

                    BlockState state;
                    if (d == 0) {
                        state = Blocks.f_50440_.m_49966_();
                    } else if (d <= 3) {
                        state = Blocks.f_50493_.m_49966_();
                    } else {
                        int r = random.m_188503_(10);
                        state = r == 0
                                ? Blocks.f_50334_.m_49966_()
                                : r == 1 ? Blocks.f_50652_.m_49966_() : Blocks.f_50069_.m_49966_();
                    }
                    level.m_7731_(pos, state, FLAGS);
                }
            }
        }
    }

    // Desplazamientos (x, z) de los centros de las granjas respecto al origen.
    private static final int[][] FARM_OFFSETS = {{14, 8}, {14, 20}, {26, 8}, {26, 20}};

    /** Centro de la granja base {@code index} (0-3). */
    public static BlockPos farmCenter(BlockPos origin, int index) {
        return origin.m_7918_(FARM_OFFSETS[index][0], 0, FARM_OFFSETS[index][1]);
    }

    /**
     * Granja de 11x11: borde de troncos, agua en el centro y cultivos alrededor, con postes
     * iluminados en las esquinas y su cofre junto al borde norte.
     */
    public static void buildFarm(ServerLevel level, BlockPos origin, int index) {
        BlockPos center = farmCenter(origin, index);
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -5; dz <= 5; dz++) {
                BlockPos ground = center.m_7918_(dx, 0, dz);
                clearAbove(level, ground, 3);
                boolean border = Math.abs(dx) == 5 || Math.abs(dz) == 5;
                if (border) {
                    level.m_7731_(ground, Blocks.f_50000_.m_49966_()
                            .m_61124_(RotatedPillarBlock.f_55923_, Math.abs(dx) == 5 ? Direction.Axis.Z : Direction.Axis.X), FLAGS);
                } else if (dx == 0 && dz == 0) {
                    level.m_7731_(ground, Blocks.f_49990_.m_49966_(), 3);
                    level.m_7731_(ground.m_7494_(), Blocks.f_50196_.m_49966_(), FLAGS);
                } else {
                    level.m_7731_(ground, Blocks.f_50093_.m_49966_()
                            .m_61124_(FarmBlock.f_53243_, 7), FLAGS);
                    Block crop = dx < -1 ? Blocks.f_50092_ : dx > 1 ? Blocks.f_50250_ : Blocks.f_50249_;
                    level.m_7731_(ground.m_7494_(), crop.m_49966_().m_61124_(CropBlock.f_52244_, 2 + (dz & 1)), FLAGS);
                }
            }
        }
        // Postes con luz en las esquinas.
        for (int dx : new int[]{-5, 5}) {
            for (int dz : new int[]{-5, 5}) {
                BlockPos post = center.m_7918_(dx, 1, dz);
                level.m_7731_(post, Blocks.f_50479_.m_49966_(), 3);
                level.m_7731_(post.m_7494_(), Blocks.f_50681_.m_49966_(), FLAGS);
            }
        }
        level.m_7731_(center.m_7918_(0, 1, -6), Blocks.f_50715_.m_49966_(), FLAGS);
        placeFarmChest(level, origin, index);
    }

    /** Posición del cofre de la granja {@code index}, junto al borde norte. */
    public static BlockPos farmChestPos(BlockPos origin, int index) {
        return farmCenter(origin, index).m_7918_(1, 1, -6);
    }

    /**
     * Coloca el cofre de la granja {@code index} si el hueco está libre.
     *
     * @return Si en la posición hay un cofre.
     */
    public static boolean placeFarmChest(ServerLevel level, BlockPos origin, int index) {
        BlockPos pos = farmChestPos(origin, index);
        if (!level.m_8055_(pos).m_60795_()) {
            return level.m_8055_(pos).m_60734_() instanceof ChestBlock;
        }
        level.m_7731_(pos, Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.NORTH), 3);
        return true;
    }

    /** Posición del herrero dentro de la forja. */
    public static BlockPos smithPos(BlockPos origin) {
        return origin.m_7918_(-15, 1, 9);
    }

    /** Choza de piedra 11x9, con fragua, hornos, caldero y yunque, a un lado del claro del refugio. */
    public static void buildForge(ServerLevel level, BlockPos origin) {
        resetGround(level, origin, -21, 2, -9, 13, 12);
        // Centro de la forja.
        BlockPos center = origin.m_7918_(-15, 0, 8);
        BlockState bricks = Blocks.f_50076_.m_49966_();
        BlockState stone = Blocks.f_50222_.m_49966_();
        BlockState log = Blocks.f_50005_.m_49966_();
        RandomSource random = RandomSource.m_216335_(origin.m_121878_() ^ 0xF0E6L);

        // Suelo: borde de un bloque, zona junto al yunque y el resto de piedra variada.
        for (int dx = -5; dx <= 5; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                Block floor;
                if (Math.abs(dx) == 5 || Math.abs(dz) == 4) {
                    floor = Blocks.f_50387_;
                } else if (Math.abs(dx) <= 1 && dz >= -2 && dz <= 0) {
                    floor = Blocks.f_152559_;
                } else {
                    int r = random.m_188503_(10);
                    floor = r == 0 ? Blocks.f_50224_ : r == 1 ? Blocks.f_50223_ : Blocks.f_50222_;
                }
                level.m_7731_(center.m_7918_(dx, 0, dz), floor.m_49966_(), FLAGS);
            }
        }

        // Postes y vigas de tronco a los lados y muro de piedra al norte.
        for (int dx : new int[]{-5, 5}) {
            for (int dz : new int[]{-4, 0, 4}) {
                for (int y = 1; y <= 4; y++) {
                    level.m_7731_(center.m_7918_(dx, y, dz), log, FLAGS);
                }
            }
            for (int dz = -4; dz <= 4; dz++) {
                level.m_7731_(center.m_7918_(dx, 5, dz), log.m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.Z), FLAGS);
            }
        }
        for (int dx = -4; dx <= 4; dx++) {
            level.m_7731_(center.m_7918_(dx, 4, 4), log.m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), FLAGS);
        }
        for (int dx = -4; dx <= 4; dx++) {
            for (int y = 1; y <= 4; y++) {
                level.m_7731_(center.m_7918_(dx, y, -4), stone, FLAGS);
            }
        }

        // Cierre bajo del lado oeste, ajustado a sus vecinos.
        for (int dz : new int[]{-3, -2, -1, 1, 2, 3}) {
            place(level, center.m_7918_(-5, 1, dz), Blocks.f_50609_.m_49966_());
        }

        // Tejado a dos aguas de escaleras, con alero a los lados.
        for (int k = 0; k <= 4; k++) {
            for (int dz = -5; dz <= 5; dz++) {
                level.m_7731_(center.m_7918_(-6 + k, 5 + k, dz), Blocks.f_152560_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, Direction.EAST), FLAGS);
                level.m_7731_(center.m_7918_(6 - k, 5 + k, dz), Blocks.f_152560_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, Direction.WEST), FLAGS);
            }
        }
        // Caballete a lo largo de Z.
        for (int dz = -5; dz <= 5; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                level.m_7731_(center.m_7918_(dx, 9, dz), Blocks.f_152559_.m_49966_(), FLAGS);
            }
            level.m_7731_(center.m_7918_(0, 10, dz), Blocks.f_152561_.m_49966_(), FLAGS);
        }

        // Hastiales: de piedra al norte y de otro material al sur.
        for (int k = 1; k <= 3; k++) {
            for (int dx = -5 + k; dx <= 5 - k; dx++) {
                level.m_7731_(center.m_7918_(dx, 4 + k, -4), stone, FLAGS);
                level.m_7731_(center.m_7918_(dx, 4 + k, 4), Blocks.f_50741_.m_49966_(), FLAGS);
            }
        }

        // Fragua de ladrillo contra el muro norte, con hornos a los lados y chimenea hueca.
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -5; dz <= -4; dz++) {
                for (int y = 1; y <= 3; y++) {
                    level.m_7731_(center.m_7918_(dx, y, dz), bricks, FLAGS);
                }
            }
        }
        level.m_7731_(center.m_7918_(0, 1, -4), Blocks.f_152477_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(0, 2, -4), Blocks.f_50016_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(-1, 1, -4), Blocks.f_50620_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH), FLAGS);
        level.m_7731_(center.m_7918_(1, 1, -4), Blocks.f_50620_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH), FLAGS);
        level.m_7731_(center.m_7918_(0, 3, -3), Blocks.f_50410_.m_49966_()
                .m_61124_(SlabBlock.f_56353_, SlabType.TOP), FLAGS);
        for (int y = 4; y <= 12; y++) {
            for (int dx = -1; dx <= 1; dx++) {
                for (int dz = -6; dz <= -4; dz++) {
                    boolean hollow = dx == 0 && dz == -5 && y >= 5; // cañón hueco
                    level.m_7731_(center.m_7918_(dx, y, dz), hollow ? Blocks.f_50016_.m_49966_() : bricks, FLAGS);
                }
            }
        }
        level.m_7731_(center.m_7918_(0, 5, -5), Blocks.f_50683_.m_49966_()
                .m_61124_(CampfireBlock.f_51228_, true), FLAGS);
        for (int dx = -1; dx <= 1; dx++) {
            for (int dz = -6; dz <= -4; dz++) {
                if (dx != 0 || dz != -5) {
                    level.m_7731_(center.m_7918_(dx, 13, dz), Blocks.f_50410_.m_49966_(), FLAGS);
                }
            }
        }

        // Yunque y estaciones de trabajo junto al muro oeste.
        level.m_7731_(center.m_7918_(0, 1, -1), Blocks.f_50322_.m_49966_()
                .m_61124_(AnvilBlock.f_48764_, Direction.EAST), FLAGS);
        level.m_7731_(center.m_7918_(-4, 1, -1), Blocks.f_50679_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(-4, 1, 0), Blocks.f_50625_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(-4, 1, 2), Blocks.f_50623_.m_49966_()
                .m_61124_(GrindstoneBlock.f_53179_, AttachFace.FLOOR)
                .m_61124_(GrindstoneBlock.f_54117_, Direction.EAST), FLAGS);

        // Hornos mirando al sur.
        level.m_7731_(center.m_7918_(-4, 1, -3), Blocks.f_50094_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH), FLAGS);
        level.m_7731_(center.m_7918_(-3, 1, -3), Blocks.f_50619_.m_49966_()
                .m_61124_(AbstractFurnaceBlock.f_48683_, Direction.SOUTH), FLAGS);
        // Caldero lleno y dos bloques más en la esquina noreste.
        level.m_7731_(center.m_7918_(3, 1, -3), Blocks.f_152476_.m_49966_()
                .m_61124_(LayeredCauldronBlock.f_153514_, 3), FLAGS);
        level.m_7731_(center.m_7918_(4, 1, -3), Blocks.f_50353_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(4, 1, -2), Blocks.f_50091_.m_49966_(), FLAGS);

        // Barriles en la esquina sureste.
        level.m_7731_(center.m_7918_(4, 1, 2), Blocks.f_50618_.m_49966_()
                .m_61124_(BarrelBlock.f_49042_, Direction.UP), FLAGS);
        level.m_7731_(center.m_7918_(4, 2, 2), Blocks.f_50618_.m_49966_()
                .m_61124_(BarrelBlock.f_49042_, Direction.UP), FLAGS);
        level.m_7731_(center.m_7918_(4, 1, 3), Blocks.f_50618_.m_49966_()
                .m_61124_(BarrelBlock.f_49042_, Direction.UP), FLAGS);

        // Farolillos colgando del techo y dos más junto al muro sur.
        for (int dz : new int[]{-2, 2}) {
            for (int y = 6; y <= 8; y++) {
                level.m_7731_(center.m_7918_(0, y, dz), Blocks.f_50184_.m_49966_(), FLAGS);
            }
            level.m_7731_(center.m_7918_(0, 5, dz), Blocks.f_50681_.m_49966_()
                    .m_61124_(LanternBlock.f_153459_, true), FLAGS);
        }
        for (int dx : new int[]{-3, 3}) {
            level.m_7731_(center.m_7918_(dx, 3, 4), Blocks.f_50681_.m_49966_()
                    .m_61124_(LanternBlock.f_153459_, true), FLAGS);
        }
    }

    // Centros del corral y del granero.
    public static BlockPos stableCenter(BlockPos origin) {
        return origin.m_7918_(22, 0, -12);
    }

    public static BlockPos barnCenter(BlockPos origin) {
        return origin.m_7918_(22, 0, -25);
    }

    /** Granero con tejado a dos aguas y corral vallado con abrevadero delante de él. */
    public static void buildStable(ServerLevel level, BlockPos origin) {
        resetGround(level, origin, 14, -30, 30, -3, 12);
        BlockPos barn = barnCenter(origin);
        BlockState plank = Blocks.f_50741_.m_49966_();
        BlockState log = Blocks.f_50005_.m_49966_();

        // Granero de 13x9: muros de tablas con postes de tronco, ventanas y entrada al sur.
        for (int dx = -6; dx <= 6; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                BlockPos ground = barn.m_7918_(dx, 0, dz);
                level.m_7731_(ground, plank, FLAGS);
                boolean wallX = Math.abs(dx) == 6;
                boolean wallZ = Math.abs(dz) == 4;
                if (!wallX && !wallZ) {
                    continue;
                }
                boolean pillar = (wallZ && (Math.abs(dx) == 6 || Math.abs(dx) == 2))
                        || (wallX && (Math.abs(dz) == 4 || dz == 0));
                for (int y = 1; y <= 4; y++) {
                    BlockState state = pillar ? log : plank;
                    if (dz == 4 && Math.abs(dx) <= 1 && y <= 3) {
                        state = Blocks.f_50016_.m_49966_(); // hueco de la entrada
                    } else if (!pillar && (y == 2 || y == 3) && (wallX ? Math.abs(dz) == 2 : Math.abs(dx) == 4)) {
                        state = Blocks.f_50058_.m_49966_(); // ventanas
                    } else if (!pillar && y == 4) {
                        state = Blocks.f_50745_.m_49966_();
                    }
                    level.m_7731_(ground.m_6630_(y), state, FLAGS);
                }
            }
        }
        // Tejado de escaleras a dos aguas, con alero.
        for (int k = 0; k <= 4; k++) {
            for (int dx = -7; dx <= 7; dx++) {
                level.m_7731_(barn.m_7918_(dx, 5 + k, -5 + k), Blocks.f_50373_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, Direction.SOUTH), FLAGS);
                level.m_7731_(barn.m_7918_(dx, 5 + k, 5 - k), Blocks.f_50373_.m_49966_()
                        .m_61124_(StairBlock.f_56841_, Direction.NORTH), FLAGS);
            }
        }
        // Cumbrera.
        for (int dx = -7; dx <= 7; dx++) {
            level.m_7731_(barn.m_7918_(dx, 9, 0), Blocks.f_50745_.m_49966_(), FLAGS);
            level.m_7731_(barn.m_7918_(dx, 10, 0), Blocks.f_50403_.m_49966_(), FLAGS);
        }
        // Hastiales con una ventana.
        for (int dx : new int[]{-6, 6}) {
            for (int k = 0; k <= 3; k++) {
                for (int dz = -3 + k; dz <= 3 - k; dz++) {
                    level.m_7731_(barn.m_7918_(dx, 5 + k, dz), plank, FLAGS);
                }
            }
            level.m_7731_(barn.m_7918_(dx, 6, 0), Blocks.f_50058_.m_49966_(), FLAGS);
        }
        // Separadores de los compartimentos junto al muro norte.
        for (int dx : new int[]{-3, 0, 3}) {
            for (int dz = -3; dz <= -2; dz++) {
                place(level, barn.m_7918_(dx, 1, dz), Blocks.f_50479_.m_49966_());
            }
        }
        // Paja en los compartimentos, caldero lleno en el último.
        level.m_7731_(barn.m_7918_(-5, 1, -3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(-2, 1, -3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(1, 1, -3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(4, 1, -3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(5, 1, -3), Blocks.f_152476_.m_49966_()
                .m_61124_(LayeredCauldronBlock.f_153514_, 3), FLAGS);
        level.m_7731_(barn.m_7918_(-1, 1, -3), Blocks.f_50715_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(2, 1, -3), Blocks.f_50715_.m_49966_(), FLAGS);

        // Paja apilada y barriles junto a la entrada.
        level.m_7731_(barn.m_7918_(-5, 1, 3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(-5, 2, 3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(-4, 1, 3), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(barn.m_7918_(5, 1, 3), Blocks.f_50618_.m_49966_()
                .m_61124_(BarrelBlock.f_49042_, Direction.UP), FLAGS);
        level.m_7731_(barn.m_7918_(5, 1, 2), Blocks.f_50618_.m_49966_()
                .m_61124_(BarrelBlock.f_49042_, Direction.UP), FLAGS);
        // Farolillos colgados bajo la cumbrera y sobre la entrada.
        for (int dx : new int[]{-3, 3}) {
            level.m_7731_(barn.m_7918_(dx, 8, 0), Blocks.f_50681_.m_49966_()
                    .m_61124_(LanternBlock.f_153459_, true), FLAGS);
        }
        level.m_7731_(barn.m_7918_(0, 4, 5), Blocks.f_50681_.m_49966_()
                .m_61124_(LanternBlock.f_153459_, true), FLAGS);

        BlockPos stable = stableCenter(origin);
        // Cerca del corral a los lados y al sur.
        for (int dz = -9; dz <= 8; dz++) {
            for (int dx : new int[]{-7, 7}) {
                place(level, stable.m_7918_(dx, 1, dz), Blocks.f_50479_.m_49966_());
            }
        }
        for (int dx = -6; dx <= 6; dx++) {
            place(level, stable.m_7918_(dx, 1, 8), Blocks.f_50479_.m_49966_());
        }
        // Puerta de la cerca al oeste.
        place(level, stable.m_7918_(-7, 1, 2), Blocks.f_50474_.m_49966_()
                .m_61124_(FenceGateBlock.f_54117_, Direction.WEST));
        // Farolillos en las esquinas y a los lados de la puerta.
        for (int[] post : new int[][]{{-7, -9}, {7, -9}, {-7, 8}, {7, 8}, {-7, 1}, {-7, 3}}) {
            level.m_7731_(stable.m_7918_(post[0], 2, post[1]), Blocks.f_50681_.m_49966_(), FLAGS);
        }
        // Camino desde la puerta hasta el granero.
        for (int dx = -6; dx <= 0; dx++) {
            level.m_7731_(stable.m_7918_(dx, 0, 2), Blocks.f_152481_.m_49966_(), FLAGS);
        }
        for (int dz = -8; dz <= 2; dz++) {
            level.m_7731_(stable.m_7918_(0, 0, dz), Blocks.f_152481_.m_49966_(), FLAGS);
        }
        // Abrevadero de 3x3 con borde.
        for (int dx = 3; dx <= 5; dx++) {
            for (int dz = 4; dz <= 6; dz++) {
                level.m_7731_(stable.m_7918_(dx, 0, dz), Blocks.f_49990_.m_49966_(), 3);
            }
        }
        for (int dx = 2; dx <= 6; dx++) {
            for (int dz = 3; dz <= 7; dz++) {
                if (dx == 2 || dx == 6 || dz == 3 || dz == 7) {
                    level.m_7731_(stable.m_7918_(dx, 0, dz), Blocks.f_50079_.m_49966_(), FLAGS);
                }
            }
        }
        level.m_7731_(stable.m_7918_(4, 1, 5), Blocks.f_50196_.m_49966_(), FLAGS);
        for (int dx = 3; dx <= 5; dx++) {
            level.m_7731_(stable.m_7918_(dx, 1, -5), Blocks.f_50715_.m_49966_(), FLAGS);
        }
        // Montones de paja dentro del corral.
        level.m_7731_(stable.m_7918_(-5, 1, -6), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(stable.m_7918_(-5, 2, -6), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(stable.m_7918_(-4, 1, -6), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(stable.m_7918_(-5, 1, 6), Blocks.f_50335_.m_49966_(), FLAGS);
        level.m_7731_(stable.m_7918_(-4, 1, 6), Blocks.f_50335_.m_49966_().m_61124_(RotatedPillarBlock.f_55923_, Direction.Axis.X), FLAGS);
    }

    public static BlockPos towerCenter(BlockPos origin) {
        return origin.m_7918_(-22, 0, -18);
    }

    /** Torre de 7x7 con ventanas, puerta al sur y tejado en pirámide. */
    public static void buildTower(ServerLevel level, BlockPos origin) {
        BlockPos center = towerCenter(origin);
        int wallTop = 7;
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                BlockPos ground = center.m_7918_(dx, 0, dz);
                clearAbove(level, ground, 13);
                boolean wall = Math.abs(dx) == 3 || Math.abs(dz) == 3;
                boolean corner = Math.abs(dx) == 3 && Math.abs(dz) == 3;
                level.m_7731_(ground, (wall ? Blocks.f_152589_ : Blocks.f_50745_).m_49966_(), FLAGS);
                if (wall) {
                    for (int y = 1; y <= wallTop; y++) {
                        boolean window = !corner && (y == 4 || y == 5) && (dx == 0 || dz == 0);
                        Block block = corner ? Blocks.f_152555_
                                : window ? Blocks.f_50210_ : y == wallTop ? Blocks.f_152593_ : Blocks.f_152589_;
                        level.m_7731_(ground.m_6630_(y), block.m_49966_(), FLAGS);
                    }
                } else if ((Math.abs(dx) == 2 || Math.abs(dz) == 2) && (dz != 2 || Math.abs(dx) > 1)) {
                    // Dos bloques contra los muros, dejando libre el paso de la puerta.
                    level.m_7731_(ground.m_6630_(1), Blocks.f_50078_.m_49966_(), FLAGS);
                    level.m_7731_(ground.m_6630_(2), Blocks.f_50078_.m_49966_(), FLAGS);
                }
                level.m_7731_(ground.m_6630_(wallTop), (wall ? Blocks.f_152593_ : Blocks.f_50745_).m_49966_(), FLAGS);
            }
        }
        level.m_7731_(center.m_7494_(), Blocks.f_50201_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(0, 6, 0), Blocks.f_50681_.m_49966_()
                .m_61124_(LanternBlock.f_153459_, true), FLAGS);
        level.m_7731_(center.m_7918_(-2, 3, -2), Blocks.f_152492_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(2, 3, -2), Blocks.f_152492_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(-2, 3, 2), Blocks.f_50255_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(2, 3, 2), Blocks.f_50256_.m_49966_(), FLAGS);
        BlockState door = Blocks.f_50488_.m_49966_().m_61124_(DoorBlock.f_52726_, Direction.NORTH);
        level.m_7731_(center.m_7918_(0, 1, 3), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER), 3);
        level.m_7731_(center.m_7918_(0, 2, 3), door.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
        level.m_7731_(center.m_7918_(-2, 1, 4), Blocks.f_50682_.m_49966_(), FLAGS);
        level.m_7731_(center.m_7918_(2, 1, 4), Blocks.f_50682_.m_49966_(), FLAGS);
        // Tejado en pirámide: anillos cada vez más pequeños.
        for (int layer = 0; layer <= 3; layer++) {
            int r = 4 - layer;
            for (int dx = -r; dx <= r; dx++) {
                for (int dz = -r; dz <= r; dz++) {
                    if (Math.abs(dx) == r || Math.abs(dz) == r) {
                        level.m_7731_(center.m_7918_(dx, wallTop + 1 + layer, dz), Blocks.f_152559_.m_49966_(), FLAGS);
                    }
                }
            }
        }
        BlockPos tip = center.m_6630_(wallTop + 5);
        level.m_7731_(tip, Blocks.f_152490_.m_49966_(), FLAGS);
        level.m_7731_(tip.m_7494_(), Blocks.f_50489_.m_49966_(), FLAGS);
    }

    public static BlockPos dockCenter(BlockPos origin) {
        return origin.m_7918_(-16, 0, 23);
    }

    /** Estanque irregular con orilla de arena, muelle de madera y caseta techada al final. */
    public static void buildDock(ServerLevel level, BlockPos origin) {
        resetGround(level, origin, -29, 13, -3, 31, 8);
        BlockPos center = dockCenter(origin);
        RandomSource random = RandomSource.m_216335_(origin.m_121878_() ^ 0xD0C4L);
        // Profundidad del agua por columna; 0 fuera del estanque.
        int[][] depth = new int[25][18];
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -9; dz <= 8; dz++) {
                // Elipse deformada con senos para que la orilla no quede lisa.
                double e = dx / 9.0 * (dx / 9.0) + dz / 7.0 * (dz / 7.0) + 0.12 * Math.sin(dx * 0.9 + dz * 0.4)
                        + 0.08 * Math.cos(dz * 1.3 - dx * 0.5);
                BlockPos ground = center.m_7918_(dx, 0, dz);
                if (e < 1.0) {
                    int d = e < 0.35 ? 3 : e < 0.7 ? 2 : 1;
                    depth[dx + 12][dz + 9] = d;
                    for (int y = 0; y < d; y++) {
                        level.m_7731_(ground.m_6625_(y), Blocks.f_49990_.m_49966_(), FLAGS);
                    }
                    int floor = random.m_188503_(10);
                    level.m_7731_(ground.m_6625_(d),
                            (floor < 6 ? Blocks.f_49992_ : floor < 9 ? Blocks.f_49994_ : Blocks.f_50129_).m_49966_(), FLAGS);
                } else if (e < 1.35) {
                    level.m_7731_(ground, Blocks.f_49992_.m_49966_(), FLAGS);
                    level.m_7731_(ground.m_7495_(), Blocks.f_49992_.m_49966_(), FLAGS);
                }
            }
        }
        // Plantas en el agua y en la orilla, fuera del muelle.
        for (int dx = -12; dx <= 12; dx++) {
            for (int dz = -9; dz <= 8; dz++) {
                BlockPos ground = center.m_7918_(dx, 0, dz);
                int d = depth[dx + 12][dz + 9];
                boolean pier = dx >= -1 && dx <= 1 && dz <= 1 || dx >= -3 && dx <= 3 && dz >= 1 && dz <= 5;
                if (!pier) {
                    if (d >= 2 && random.m_188501_() < 0.3F) {
                        level.m_7731_(ground.m_6625_(d - 1), Blocks.f_50037_.m_49966_(), FLAGS);
                    } else if (d >= 1 && random.m_188501_() < 0.05F) {
                        level.m_7731_(ground.m_7494_(), Blocks.f_50196_.m_49966_(), FLAGS);
                    } else if (d == 0 && level.m_8055_(ground).m_60713_(Blocks.f_49992_) && random.m_188501_() < 0.22F
                            && nextToWater(level, ground)) {
                        level.m_7731_(ground.m_7494_(), Blocks.f_50130_.m_49966_(), FLAGS);
                        level.m_7731_(ground.m_6630_(2), Blocks.f_50130_.m_49966_(), FLAGS);
                    }
                }
            }
        }
        // Pasarela del muelle.
        BlockState deck = Blocks.f_50741_.m_49966_();
        for (int dz = -9; dz <= 1; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                BlockPos p = center.m_7918_(dx, 0, dz);
                level.m_7731_(p, deck, FLAGS);
                clearAbove(level, p, 3);
            }
        }
        // Postes con luz a los lados de la pasarela.
        for (int dz : new int[]{-6, -2}) {
            for (int dx : new int[]{-1, 1}) {
                level.m_7731_(center.m_7918_(dx, 0, dz), Blocks.f_50000_.m_49966_(), FLAGS);
                place(level, center.m_7918_(dx, 1, dz), Blocks.f_50479_.m_49966_());
                level.m_7731_(center.m_7918_(dx, 2, dz), Blocks.f_50681_.m_49966_(), FLAGS);
            }
        }
        // Plataforma de la caseta, con techo y columnas de tronco en las esquinas.
        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = 1; dz <= 5; dz++) {
                level.m_7731_(center.m_7918_(dx, 0, dz), deck, FLAGS);
                clearAbove(level, center.m_7918_(dx, 0, dz), 4);
            }
        }
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = 0; dz <= 6; dz++) {
                level.m_7731_(center.m_7918_(dx, 4, dz), Blocks.f_50399_.m_49966_(), FLAGS);
            }
        }
        for (int dx = -3; dx <= 3; dx++) {
            level.m_7731_(center.m_7918_(dx, 5, 3), Blocks.f_50399_.m_49966_(), FLAGS);
        }
        for (int dx : new int[]{-3, 3}) {
            for (int dz : new int[]{1, 5}) {
                for (int y = 1; y <= 3; y++) {
                    level.m_7731_(center.m_7918_(dx, y, dz), Blocks.f_50005_.m_49966_(), FLAGS);
                }
            }
        }
        // Barandillas.
        for (int dz = 2; dz <= 4; dz++) {
            place(level, center.m_7918_(-3, 1, dz), Blocks.f_50479_.m_49966_());
            place(level, center.m_7918_(3, 1, dz), Blocks.f_50479_.m_49966_());
        }
        for (int dx = -2; dx <= 2; dx++) {
            place(level, center.m_7918_(dx, 1, 5), Blocks.f_50479_.m_49966_());
        }
        place(level, center.m_7918_(-2, 1, 1), Blocks.f_50479_.m_49966_());
        place(level, center.m_7918_(2, 1, 1), Blocks.f_50479_.m_49966_());
        // Barril con un objeto, cofre, asientos y farolillo.
        BlockPos barrel = center.m_7918_(-2, 1, 4);
        level.m_7731_(barrel, Blocks.f_50618_.m_49966_().m_61124_(BarrelBlock.f_49042_, Direction.UP), FLAGS);
        if (level.m_7702_(barrel) instanceof BarrelBlockEntity box) {
            box.m_6836_(0, new ItemStack(Items.f_42523_));
        }
        level.m_7731_(center.m_7918_(-2, 1, 3), Blocks.f_50087_.m_49966_()
                .m_61124_(ChestBlock.f_51478_, Direction.EAST), FLAGS);
        level.m_7731_(center.m_7918_(2, 1, 4), Blocks.f_50269_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.EAST), FLAGS);
        level.m_7731_(center.m_7918_(2, 1, 3), Blocks.f_50269_.m_49966_()
                .m_61124_(StairBlock.f_56841_, Direction.EAST), FLAGS);
        level.m_7731_(center.m_7918_(0, 3, 3), Blocks.f_50681_.m_49966_()
                .m_61124_(LanternBlock.f_153459_, true), FLAGS);
    }

    /** Posición de la barca, en el agua junto al muelle. */
    public static BlockPos dockBoatPos(BlockPos origin) {
        return dockCenter(origin).m_7918_(4, 0, -3);
    }

    /** Si alguno de los cuatro vecinos horizontales tiene agua. */
    private static boolean nextToWater(ServerLevel level, BlockPos pos) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            if (level.m_6425_(pos.m_121945_(dir)).m_205070_(FluidTags.f_13131_)) {
                return true;
            }
        }
        return false;
    }

    /** Despeja el rectángulo dado y lo deja en césped sobre tres capas de tierra. */
    private static void resetGround(ServerLevel level, BlockPos origin, int dx0, int dz0, int dx1, int dz1, int height) {
        for (int dx = dx0; dx <= dx1; dx++) {
            for (int dz = dz0; dz <= dz1; dz++) {
                BlockPos ground = origin.m_7918_(dx, 0, dz);
                clearAbove(level, ground, height);
                level.m_7731_(ground, Blocks.f_50440_.m_49966_(), FLAGS);
                for (int y = 1; y <= 3; y++) {
                    level.m_7731_(ground.m_6625_(y), Blocks.f_50493_.m_49966_(), FLAGS);
                }
            }
        }
    }

    /** Coloca {@code state} ajustado a la forma de sus vecinos (vallas, trampillas…). */
    private static void place(ServerLevel level, BlockPos pos, BlockState state) {
        level.m_7731_(pos, Block.m_49931_(state, level, pos), 3);
    }

    /**
     * Vacía la sala de encantamientos de la cabaña: retira sus muebles salvo los contenedores
     * con objetos y los atriles con libro.
     */
    public static void emptyEnchantingRoom(ServerLevel level, BlockPos origin) {
        for (BlockPos pos : BlockPos.m_121940_(origin.m_7918_(-11, 1, -29), origin.m_7918_(-5, 3, -23))) {
            BlockState state = level.m_8055_(pos);
            boolean furniture = state.m_60713_(Blocks.f_50201_) || state.m_60713_(Blocks.f_50078_)
                    || state.m_60713_(Blocks.f_50624_) || state.m_60713_(Blocks.f_50255_) || state.m_60713_(Blocks.f_50256_)
                    || state.m_204336_(BlockTags.f_13033_) || state.m_60713_(Blocks.f_50087_);
            if (!furniture) {
                continue;
            }
            BlockEntity be = level.m_7702_(pos);
            if (be instanceof Container container && !container.m_7983_()) {
                continue;
            }
            if (be instanceof LecternBlockEntity lectern && lectern.m_59567_()) {
                continue;
            }
            level.m_46747_(pos); // quita la entidad del bloque antes de retirarlo
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        }
    }

    private static void clearAbove(ServerLevel level, BlockPos ground, int height) {
        for (int y = 1; y <= height; y++) {
            level.m_7731_(ground.m_6630_(y), Blocks.f_50016_.m_49966_(), FLAGS);
        }
    }

    /** Camino de tres bloques de ancho que llega a la puerta de salida. */
    private static void buildPath(ServerLevel level, BlockPos origin) {
        for (int dz = -12; dz <= -7; dz++) {
            for (int dx = -1; dx <= 1; dx++) {
                level.m_7731_(origin.m_7918_(dx, 0, dz), Blocks.f_152481_.m_49966_(), FLAGS);
            }
        }
    }

    private static void placeCabin(ServerLevel level, BlockPos origin) {
        Optional<StructureTemplate> template = level.m_215082_().m_230407_(CABIN);
        if (template.isEmpty()) {
            FortressGolem.LOGGER.error("No se encontro la estructura {}", CABIN);
            return;
        }
        BlockPos corner = origin.m_7918_(-12, 0, -30);
        template.get().m_230328_(level, corner, corner, new StructurePlaceSettings(), level.f_46441_, FLAGS);
    }

    /**
     * Marco de piedra con farolillos y la puerta de salida del refugio.
     */
    private static void buildExitGate(ServerLevel level, BlockPos origin) {
        BlockPos door = origin.m_7918_(0, 1, -6);
        for (int dx = -1; dx <= 1; dx++) {
            level.m_7731_(door.m_7918_(dx, -1, 0), Blocks.f_50387_.m_49966_(), FLAGS);
            level.m_7731_(door.m_7918_(dx, 2, 0), Blocks.f_50225_.m_49966_(), FLAGS);
        }
        for (int dx : new int[]{-1, 1}) {
            level.m_7731_(door.m_7918_(dx, 0, 0), Blocks.f_50222_.m_49966_(), FLAGS);
            level.m_7731_(door.m_7918_(dx, 1, 0), Blocks.f_50222_.m_49966_(), FLAGS);
            level.m_7731_(door.m_7918_(dx, 3, 0), Blocks.f_50681_.m_49966_()
                    .m_61124_(LanternBlock.f_153459_, false), FLAGS);
        }

        BlockState doorBlock = ModBlocks.EXIT_DOOR.get().m_49966_()
                .m_61124_(DoorBlock.f_52726_, Direction.NORTH);
        level.m_7731_(door, doorBlock.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.LOWER), 3);
        level.m_7731_(door.m_7494_(), doorBlock.m_61124_(DoorBlock.f_52730_, DoubleBlockHalf.UPPER), 3);
    }

}
