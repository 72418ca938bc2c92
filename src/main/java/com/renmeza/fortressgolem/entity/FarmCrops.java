package com.renmeza.fortressgolem.entity;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.AttachedStemBlock;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.CropBlock;
import net.minecraft.world.level.block.StemBlock;
import net.minecraft.world.level.block.StemGrownBlock;
import net.minecraft.world.level.block.SweetBerryBushBlock;
import net.minecraft.world.level.block.state.BlockState;

/**
 * Utilidades de cultivo: qué es planta, cuándo está madura y cómo hacerla crecer y
 * cosecharla, para cada forma de planta.
 */
public final class FarmCrops {

    private static final int CANE_HEIGHT = 3;

    private FarmCrops() {
    }

    public static boolean isPlant(BlockState state) {
        return state.m_60734_() instanceof CropBlock
                || state.m_60734_() instanceof StemBlock
                || state.m_60734_() instanceof AttachedStemBlock
                || state.m_60713_(Blocks.f_50130_)
                || state.m_60734_() instanceof SweetBerryBushBlock;
    }

    /** ¿Listo para cosechar? */
    public static boolean isMature(Level level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof CropBlock crop) return crop.m_52307_(state);
        if (state.m_60734_() instanceof SweetBerryBushBlock) {
            return state.m_61143_(SweetBerryBushBlock.f_57244_) >= 3;
        }
        if (state.m_60734_() instanceof StemGrownBlock) {
            // La fruta cuenta como madura si un tallo unido apunta a ella.
            return hasStemPointingAt(level, pos);
        }
        if (state.m_60713_(Blocks.f_50130_)) {
            // Madura en el segundo cubito de una caña que nace sobre otra cosa.
            return level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50130_)
                    && !level.m_8055_(pos.m_6625_(2)).m_60713_(Blocks.f_50130_);
        }
        return false;
    }

    /** ¿Puede crecer algo más? */
    public static boolean canGrow(Level level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof CropBlock crop) return !crop.m_52307_(state);
        if (state.m_60734_() instanceof SweetBerryBushBlock) {
            return state.m_61143_(SweetBerryBushBlock.f_57244_) < 3;
        }
        if (state.m_60734_() instanceof StemBlock) {
            // Un tallo a medio crecer aún sube de edad; uno maduro puede poner fruta si hay
            // hueco a su lado.
            return state.m_61143_(StemBlock.f_57013_) < 7 || fruitSpot(level, pos) != null;
        }
        if (state.m_60713_(Blocks.f_50130_)) {
            // Solo cuenta la base de la caña, y solo si aún le queda altura libre.
            return !level.m_8055_(pos.m_7495_()).m_60713_(Blocks.f_50130_)
                    && caneTop(level, pos) != null;
        }
        return false;
    }

    /**
     * Hace crecer la planta un paso: cultivos y bayas como con polvo de hueso; el tallo sube
     * de edad o, ya maduro, pone la fruta en un hueco libre a su lado; la caña suma un cubito.
     */
    public static void grow(ServerLevel level, BlockPos pos, BlockState state) {
        if (state.m_60734_() instanceof CropBlock crop) {
            crop.m_52263_(level, pos, state);
        } else if (state.m_60734_() instanceof SweetBerryBushBlock bush) {
            bush.m_214148_(level, level.f_46441_, pos, state);
        } else if (state.m_60734_() instanceof StemBlock stem) {
            if (state.m_61143_(StemBlock.f_57013_) < 7) {
                stem.m_214148_(level, level.f_46441_, pos, state);
            } else {
                Direction dir = fruitSpot(level, pos);
                if (dir != null) {
                    var fruit = stem.m_57056_();
                    level.m_46597_(pos.m_121945_(dir), fruit.m_49966_());
                    level.m_46597_(pos, ((net.minecraft.world.level.block.Block)
                            fruit.m_7810_()).m_49966_()
                            .m_61124_(AttachedStemBlock.f_48830_, dir));
                }
            }
        } else if (state.m_60713_(Blocks.f_50130_)) {
            BlockPos top = caneTop(level, pos);
            if (top != null) {
                level.m_46597_(top, Blocks.f_50130_.m_49966_());
            }
        }
    }

    /**
     * Cosecha, deja la planta como recién sembrada y devuelve el botín. La caña se corta desde
     * la posición dada hacia arriba; lo de abajo queda en pie.
     */
    public static List<ItemStack> harvest(ServerLevel level, BlockPos pos, BlockState state) {
        List<ItemStack> drops = new ArrayList<>();
        if (state.m_60734_() instanceof CropBlock crop) {
            drops.addAll(Block.m_49869_(state, level, pos, null));
            level.m_7731_(pos, crop.m_52289_(0), 3);
        } else if (state.m_60734_() instanceof SweetBerryBushBlock) {
            drops.add(new ItemStack(Items.f_42780_, 2 + level.f_46441_.m_188503_(2)));
            level.m_7731_(pos, state.m_61124_(SweetBerryBushBlock.f_57244_, 1), 3);
        } else if (state.m_60734_() instanceof StemGrownBlock) {
            // La fruta se recoge y su sitio queda libre.
            drops.addAll(Block.m_49869_(state, level, pos, null));
            level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 3);
        } else if (state.m_60713_(Blocks.f_50130_)) {
            BlockPos top = pos;
            while (level.m_8055_(top.m_7494_()).m_60713_(Blocks.f_50130_)) top = top.m_7494_();
            for (BlockPos p = top; p.m_123342_() >= pos.m_123342_(); p = p.m_7495_()) {
                drops.add(new ItemStack(Items.f_41909_));
                level.m_7731_(p, Blocks.f_50016_.m_49966_(), 3);
            }
        }
        return drops;
    }

    private static boolean hasStemPointingAt(Level level, BlockPos fruit) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockState stem = level.m_8055_(fruit.m_121945_(dir));
            if (stem.m_60734_() instanceof AttachedStemBlock
                    && stem.m_61143_(AttachedStemBlock.f_48830_) == dir.m_122424_()) {
                return true;
            }
        }
        return false;
    }

    /** Un hueco libre junto al tallo, sobre suelo apto, donde pueda poner la fruta. */
    private static Direction fruitSpot(Level level, BlockPos stem) {
        for (Direction dir : Direction.Plane.HORIZONTAL) {
            BlockPos spot = stem.m_121945_(dir);
            BlockState below = level.m_8055_(spot.m_7495_());
            if (level.m_46859_(spot)
                    && (below.m_60713_(Blocks.f_50093_) || below.m_204336_(BlockTags.f_144274_))) {
                return dir;
            }
        }
        return null;
    }

    /** El cubito libre donde puede crecer el siguiente de la caña, si aún hay caña que crezca. */
    private static BlockPos caneTop(Level level, BlockPos base) {
        BlockPos p = base;
        for (int height = 1; height < CANE_HEIGHT; height++) {
            p = p.m_7494_();
            if (!level.m_8055_(p).m_60713_(Blocks.f_50130_)) {
                // Cima alcanzable solo si lo de arriba está libre (si hay otra cosa, la caña se acabó)
                return level.m_46859_(p) ? p : null;
            }
        }
        return null;
    }
}
