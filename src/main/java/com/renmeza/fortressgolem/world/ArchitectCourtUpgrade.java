package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.FortressGolem;
import com.renmeza.fortressgolem.block.ArchitectSealBlock;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.HashSet;
import java.util.Set;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.Mirror;
import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.levelgen.structure.PoolElementStructurePiece;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.levelgen.structure.templatesystem.StructureTemplate;

/**
 * Agranda el portón del patio del Arquitecto cuando el patio está cargado y tiene su
 * {@link ArchitectSealBlock}: un hueco de 7x6 con dintel de piedra rúnica, entre dos pilares de
 * energía coronados por braseros.
 */
public final class ArchitectCourtUpgrade {
    private static final String PIECE = "architect_court";
    /** Posición del Sello dentro de la pieza (en x y en z). */
    private static final int SEAL_OFFSET = 13;

    /** Sellos cuyo patio ya se ha revisado. */
    private static final Set<Long> DONE = new HashSet<>();

    private ArchitectCourtUpgrade() {
    }

    /** El patio se ha cargado: si tenía Sello, el portón entre braseros. */
    public static void check(ServerLevel level, StructureStart start) {
        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof PoolElementStructurePiece pool
                    && pool.m_209918_().toString().contains(PIECE)) {
                upgrade(level, pool);
            }
        }
    }

    /**
     * Si el jugador está vivo, fuera de creativo y espectador, aún no ha vencido al Arquitecto y está
     * a 10 bloques o menos de un Sello cargado, despierta al Arquitecto.
     */
    public static void awakenNear(ServerPlayer player, StructureStart start) {
        if (!player.m_6084_() || player.m_7500_() || player.m_5833_()
                || CustodianProgress.get(player.f_8924_).hasDefeated(
                player.m_20148_(), CustodianBoss.ARCHITECT)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        for (StructurePiece piece : start.m_73602_()) {
            if (piece instanceof PoolElementStructurePiece pool
                    && pool.m_209918_().toString().contains(PIECE)) {
                BlockPos seal = world(pool, SEAL_OFFSET, 1, SEAL_OFFSET);
                if (player.m_20275_(seal.m_123341_() + 0.5, seal.m_123342_(), seal.m_123343_() + 0.5) <= 100.0
                        && level.m_46749_(seal) && level.m_8055_(seal).m_60713_(ModBlocks.ARCHITECT_SEAL.get())) {
                    ArchitectSealBlock.awaken(level, seal, player);
                }
            }
        }
    }

    private static void upgrade(ServerLevel level, PoolElementStructurePiece piece) {
        BlockPos seal = world(piece, SEAL_OFFSET, 1, SEAL_OFFSET);
        if (!DONE.add(seal.m_121878_())) {
            return;
        }
        // Se reintenta en cada comprobación hasta que las tres anclas estén cargadas.
        BlockPos[] anchors = {
                world(piece, 9, 1, 0), world(piece, 17, 8, 0), seal};
        for (BlockPos anchor : anchors) {
            if (!level.m_46749_(anchor)) {
                DONE.remove(seal.m_121878_());
                return;
            }
        }
        if (!level.m_8055_(seal).m_60713_(ModBlocks.ARCHITECT_SEAL.get())) {
            FortressGolem.LOGGER.debug("Patio del Arquitecto en {}: no hay Sello, no se agranda el porton", seal);
            return;
        }
        FortressGolem.LOGGER.info("Patio del Arquitecto en {}: porton revisado (7x6)", seal);
        BlockState pillar = ModBlocks.ENERGY_PILLAR.get().m_49966_();
        if (pillar.m_61138_(BlockStateProperties.f_61365_)) {
            pillar = pillar.m_61124_(BlockStateProperties.f_61365_, Direction.Axis.Y);
        }
        for (int x = 10; x <= 16; x++) {           // hueco del portón y dintel
            for (int y = 1; y <= 6; y++) {
                set(level, world(piece, x, y, 0), Blocks.f_50016_.m_49966_());
            }
            set(level, world(piece, x, 7, 0), ModBlocks.RUNIC_STONE.get().m_49966_());
        }
        for (int x : new int[]{9, 17}) {           // columnas pilar, coronadas por un brasero
            for (int y = 1; y <= 7; y++) {
                set(level, world(piece, x, y, 0), pillar);
            }
            set(level, world(piece, x, 8, 0), ModBlocks.RUNIC_BRAZIER.get().m_49966_());
        }
    }

    private static void set(ServerLevel level, BlockPos pos, BlockState state) {
        BlockState current = level.m_8055_(pos);
        if (current != state && (current.m_60795_() || isCityBlock(current.m_60734_()))) {
            level.m_7731_(pos, state, 3);
        }
    }

    /** Solo se pisa aire o lo que la propia ciudad puso. */
    private static boolean isCityBlock(Block block) {
        return block == ModBlocks.RUNIC_STONE.get() || block == ModBlocks.CRACKED_RUNIC_STONE.get()
                || block == ModBlocks.CUSTODIAN_BRICKS.get() || block == ModBlocks.ENERGY_PILLAR.get()
                || block == ModBlocks.RUNIC_BRAZIER.get();
    }

    private static BlockPos world(PoolElementStructurePiece piece, int x, int y, int z) {
        Rotation rotation = piece.m_6830_();
        return piece.m_72646_().m_121955_(
                StructureTemplate.m_74593_(new BlockPos(x, y, z), Mirror.NONE, rotation, BlockPos.f_121853_));
    }
}
