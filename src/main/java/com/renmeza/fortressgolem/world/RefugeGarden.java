package com.renmeza.fortressgolem.world;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.BeehiveBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoublePlantBlock;
import net.minecraft.world.level.block.LeavesBlock;
import net.minecraft.world.level.block.PinkPetalsBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * El jardín del Refugio: flores por parcelas, hierba y cerezos en el anillo de la
 * isla, dejando libres las zonas reservadas.
 */
public final class RefugeGarden {

    private static final int FLAGS = 2;

    /**
     * Zonas (x0, z0, x1, z1) donde el jardín NO planta nada.
     */
    private static final int[][] RESERVED = {
            {-13, -31, 13, -12},
            {-3, -12, 3, -4},
            {-21, 3, -9, 13},
            {8, 1, 32, 26},
            {13, -32, 31, -2},
            {-26, -22, -18, -12},
            {-29, 12, -3, 31},
    };

    /** Paletas de flores; cada parcela usa una. */
    private static final Block[][] PALETTES = {
            {Blocks.f_50112_, Blocks.f_50116_, Blocks.f_50117_, Blocks.f_50111_},
            {Blocks.f_50121_, Blocks.f_50113_, Blocks.f_50114_, Blocks.f_50115_},
            {Blocks.f_50120_, Blocks.f_50071_, Blocks.f_50118_, Blocks.f_50115_},
            {Blocks.f_50119_, Blocks.f_50114_, Blocks.f_271445_, Blocks.f_50119_},
            {Blocks.f_50111_, Blocks.f_50112_, Blocks.f_50121_, Blocks.f_50120_},
    };

    /** Flores altas del mosaico: dos mitades cada una, colocadas de una vez. */
    private static final Block[] TALL = {
            Blocks.f_50356_, Blocks.f_50357_, Blocks.f_50358_, Blocks.f_50355_};

    private RefugeGarden() {
    }

    public static boolean reserved(int dx, int dz) {
        for (int[] r : RESERVED) {
            if (dx >= r[0] && dx <= r[2] && dz >= r[1] && dz <= r[3]) {
                return true;
            }
        }
        return false;
    }

    /**
     * Hash determinista de una celda de 6×6 (por isla): cada parcela elige paleta y
     * densidad de flores, estable entre arranques.
     */
    private static long hash(int cx, int cz, long seed) {
        long h = cx * 73856093L ^ cz * 19349663L ^ seed;
        h ^= h >>> 17;
        h *= 0xED5AD4BBL;
        return h ^ (h >>> 11);
    }

    /** Dentro del anillo entre la mitad interior y la exterior. */
    private static boolean garden(int dx, int dz, int innerHalf, int outerHalf) {
        boolean out = dx >= -outerHalf && dx < outerHalf && dz >= -outerHalf && dz < outerHalf;
        boolean in = dx >= -innerHalf && dx < innerHalf && dz >= -innerHalf && dz < innerHalf;
        return out && !in;
    }

    /**
     * Pinta el jardín y devuelve las posiciones de los panales plantados (con
     * {@code innerHalf = 0} es la plantación inicial; las ampliaciones plantan entre
     * la anterior y la nueva mitad de isla).
     */
    public static List<BlockPos> decorate(ServerLevel refugio, BlockPos origin, int innerHalf, int outerHalf) {
        RandomSource rand = RandomSource.m_216335_(origin.m_121878_() ^ outerHalf * 31L ^ 0x6A4DL);
        List<BlockPos> hives = new ArrayList<>();

        // Primero los árboles, después el suelo del anillo.
        int planted = 0;
        for (int gx = -outerHalf; gx < outerHalf; gx += 9) {
            for (int gz = -outerHalf; gz < outerHalf; gz += 9) {
                if (rand.m_188501_() > 0.55F) {
                    continue; // bosquecillos ralos, no una hilera de cepillos
                }
                int dx = gx + 2 + rand.m_188503_(5);
                int dz = gz + 2 + rand.m_188503_(5);
                if (!garden(dx, dz, innerHalf + 3, outerHalf - 3) || !treeFits(refugio, origin, dx, dz)) {
                    continue;
                }
                BlockPos nest = cherryTree(refugio, origin.m_7918_(dx, 0, dz), rand,
                        planted % 3 == 1 && hives.size() < 3);
                if (nest != null) {
                    hives.add(nest);
                }
                planted++;
            }
        }

        long seed = origin.m_121878_();
        for (int dx = -outerHalf; dx < outerHalf; dx++) {
            for (int dz = -outerHalf; dz < outerHalf; dz++) {
                if (!garden(dx, dz, innerHalf, outerHalf) || reserved(dx, dz)) {
                    continue;
                }
                BlockPos dirt = origin.m_7918_(dx, 0, dz);
                BlockPos plant = dirt.m_7494_();
                if (!refugio.m_8055_(dirt).m_60713_(Blocks.f_50440_) || !refugio.m_46859_(plant)) {
                    continue;
                }

                int cell = (int) Math.floorMod(hash(Math.floorDiv(dx, 6), Math.floorDiv(dz, 6), seed), 1000L);
                Block[] pal = PALETTES[cell % PALETTES.length];
                float patches = 0.12F + ((cell / 5) % 30) / 100F; // 12-41% del suelo florecido según parcela

                float roll = rand.m_188501_();
                if (roll < 0.012F && refugio.m_46859_(plant.m_7494_())) {
                    DoublePlantBlock.m_153173_(refugio,
                            TALL[rand.m_188503_(TALL.length)].m_49966_(), plant, FLAGS);
                } else if (roll < 0.020F) {
                    refugio.m_7731_(plant, (rand.m_188499_() ? Blocks.f_152542_ : Blocks.f_152541_)
                            .m_49966_(), FLAGS);
                } else if (roll < 0.020F + patches) {
                    refugio.m_7731_(plant, flower(pal[rand.m_188503_(pal.length)], rand), FLAGS);
                } else if (roll < 0.140F + patches) {
                    refugio.m_7731_(plant, Blocks.f_50034_.m_49966_(), FLAGS);
                } else if (roll < 0.170F + patches) {
                    refugio.m_7731_(plant, Blocks.f_50035_.m_49966_(), FLAGS);
                }
            }
        }
        return hives;
    }

    /** Pétalos sueltos por apilar (1-4) y orientados; el resto, el bloque tal cual. */
    private static BlockState flower(Block kind, RandomSource rand) {
        BlockState state = kind.m_49966_();
        if (kind == Blocks.f_271445_) {
            state = state.m_61124_(PinkPetalsBlock.f_271373_, 1 + rand.m_188503_(4))
                    .m_61124_(PinkPetalsBlock.f_271347_, Direction.Plane.HORIZONTAL.m_235690_(rand));
        }
        return state;
    }

    /** Ruedo libre (±3) sobre césped y fuera de cualquier zona reservada. */
    private static boolean treeFits(ServerLevel refugio, BlockPos origin, int dx, int dz) {
        for (int x = dx - 3; x <= dx + 3; x++) {
            for (int z = dz - 3; z <= dz + 3; z++) {
                if (reserved(x, z)) {
                    return false;
                }
            }
        }
        BlockPos ground = origin.m_7918_(dx, 0, dz);
        if (!refugio.m_8055_(ground).m_60713_(Blocks.f_50440_)) {
            return false;
        }
        for (BlockPos p : BlockPos.m_121940_(ground.m_7918_(-2, 1, -2), ground.m_7918_(2, 8, 2))) {
            if (!refugio.m_46859_(p)) {
                return false;
            }
        }
        return true;
    }

    /** Cerezo pequeño (4-5 de altura); opcionalmente con un panal. */
    private static BlockPos cherryTree(ServerLevel refugio, BlockPos base, RandomSource rand, boolean withHive) {
        int trunk = 4 + rand.m_188503_(2);
        for (int y = 1; y <= trunk; y++) {
            refugio.m_7731_(base.m_6630_(y), Blocks.f_271170_.m_49966_(), FLAGS);
        }
        BlockState leaves = Blocks.f_271115_.m_49966_().m_61124_(LeavesBlock.f_54419_, true);
        BlockPos c = base.m_6630_(trunk);

        for (int dx = -3; dx <= 3; dx++) {
            for (int dz = -3; dz <= 3; dz++) {
                for (int dy = -1; dy <= 2; dy++) {
                    double d = dx * (double) dx + dz * (double) dz + dy * dy * 2.2D;
                    if (d > 8.5D || (d > 6.0D && rand.m_188501_() < 0.35F)) {
                        continue;
                    }
                    BlockPos lp = c.m_7918_(dx, dy, dz);
                    if (refugio.m_46859_(lp)) {
                        refugio.m_7731_(lp, leaves, FLAGS);
                    }
                }
                // faldones que cuelgan bajo el borde de la copa
                if (dx * dx + dz * dz < 5 || dx * dx + dz * dz > 8 || rand.m_188501_() >= 0.25F) {
                    continue;
                }
                BlockPos lp = c.m_7918_(dx, -2, dz);
                if (refugio.m_46859_(lp) && refugio.m_8055_(lp.m_7494_()).m_60713_(Blocks.f_271115_)) {
                    refugio.m_7731_(lp, leaves, FLAGS);
                }
            }
        }

        // alfombra de pétalos bajo la copa
        for (int dx = -2; dx <= 2; dx++) {
            for (int dz = -2; dz <= 2; dz++) {
                BlockPos p = base.m_7918_(dx, 1, dz);
                if ((dx != 0 || dz != 0) && rand.m_188501_() < 0.6F && refugio.m_46859_(p)
                        && refugio.m_8055_(p.m_7495_()).m_60713_(Blocks.f_50440_)) {
                    refugio.m_7731_(p, flower(Blocks.f_271445_, rand), FLAGS);
                }
            }
        }

        if (!withHive) {
            return null;
        }
        // panal junto al tronco, a media altura
        BlockPos hive = base.m_7918_(0, 3, 1);
        refugio.m_7731_(hive, Blocks.f_50717_.m_49966_()
                .m_61124_(BeehiveBlock.f_49563_, Direction.SOUTH), FLAGS);
        return hive;
    }

    /** Limpia la parcela del jardín antiguo (hasta 4 de alto) y la deja en césped. */
    public static void removeOldGarden(ServerLevel refugio, BlockPos origin) {
        for (int dx = -3; dx <= 7; dx++) {
            for (int dz = 17; dz <= 27; dz++) {
                BlockPos ground = origin.m_7918_(dx, 0, dz);
                for (int y = 1; y <= 4; y++) {
                    refugio.m_7731_(ground.m_6630_(y), Blocks.f_50016_.m_49966_(), FLAGS);
                }
                refugio.m_7731_(ground, Blocks.f_50440_.m_49966_(), FLAGS);
            }
        }
    }
}
