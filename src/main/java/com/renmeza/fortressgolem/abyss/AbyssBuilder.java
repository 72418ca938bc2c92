/*
 * Builds the Abyss's fixed structures in one pass. The arena template, the arrival island with its
 * exit portal, a bridge and eight ruin islands are first collected into an in-memory map of
 * position to block state, and only then written to the level. Helpers never touch the world; they
 * feed positions through a BiConsumer, so a later write replaces an earlier one at the same spot.
 * Chests wait in their own map and are placed last, so their block entities exist before a loot
 * table is attached.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.registry.ModBlocks;

import java.util.HashMap;
import java.util.Map;
import java.util.function.BiConsumer;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.ChainBlock;
import net.minecraft.world.level.block.ChestBlock;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.chunk.ChunkStatus;

/**
 * Genera las estructuras estáticas del Abismo: la arena L1, la sala de llegada y las ruinas.
 * Todo va en un único lienzo que se escribe con un {@code setBlock} por bloque.
 */
public final class AbyssBuilder {

    public static final ResourceLocation RUINS_LOOT =
            new ResourceLocation("fortressgolem", "chests/abyss_ruins");

    private AbyssBuilder() {}

    public static void build(ServerLevel abyss) {
        // Copying the template first lets the arrival room, bridge and ruins, added afterwards,
        // win wherever they overlap it.
        Map<BlockPos, BlockState> blocks = new HashMap<>(AbyssArena.template());
        // immutable() keeps map keys stable even if a helper passes a mutable position that it
        // goes on changing.
        BiConsumer<BlockPos, BlockState> out = (pos, state) -> blocks.put(pos.immutable(), state);

        arrival(out);
        AbyssArena.bridge(out, AbyssManager.ARRIVAL.getX() + 5, 0, -AbyssManager.RESTORE_HALF, 0, 51);
        Map<BlockPos, ResourceLocation> chests = new HashMap<>();
        ruins(out, chests);

        // Every chunk touched is loaded to FULL status before the first block is written, so each
        // write targets a loaded chunk.
        for (BlockPos p : blocks.keySet()) {
            abyss.getChunk(p.getX() >> 4, p.getZ() >> 4, ChunkStatus.FULL, true);
        }
        for (Map.Entry<BlockPos, BlockState> e : blocks.entrySet()) {
            // Flag 2 sends the change to clients without notifying neighbouring blocks, so the
            // bulk write triggers no block updates.
            abyss.setBlock(e.getKey(), e.getValue(), 2);
        }
        for (Map.Entry<BlockPos, ResourceLocation> e : chests.entrySet()) {
            // Chests are placed after the rest of the blocks, so a chest replaces whatever else
            // was written at that spot, and its block entity already exists when the loot table
            // and seed are set.
            abyss.setBlock(e.getKey(), Blocks.CHEST.defaultBlockState()
                    .setValue(ChestBlock.FACING, Direction.SOUTH), 2);
            if (abyss.getBlockEntity(e.getKey()) instanceof ChestBlockEntity chest) {
                chest.setLootTable(e.getValue(), abyss.random.nextLong());
            }
        }
    }

    /** Sala de llegada: isla pequeña con el portal de salida. */
    private static void arrival(BiConsumer<BlockPos, BlockState> out) {
        BlockPos c = AbyssManager.ARRIVAL;
        AbyssArena.island(out, c.getX(), c.getZ(), 7, 60, false);

        int y = AbyssManager.Y;
        for (int dx = -4; dx <= 4; dx++) {
            for (int dz = -4; dz <= 4; dz++) {
                // Keeps a disc of radius about 4.24: (3,3) gives 18 and stays, (4,2) gives 20 and
                // is dropped. The floor alternates the two tiles as a checkerboard; an odd
                // negative sum yields -1, still not 0, so the pattern holds on both sides.
                if (dx * dx + dz * dz > 18) continue;
                out.accept(new BlockPos(c.getX() + dx, y, c.getZ() + dz),
                        ((dx + dz) % 2 == 0 ? ModBlocks.MOONSTONE_BRICKS : ModBlocks.CUSTODIAN_TILES).get()
                                .defaultBlockState());
            }
        }

        // Portal de salida (marco de piedra lunar iluminado) con el portal vivo en el centro.
        int fx = c.getX() - 3;
        BlockState frame = ModBlocks.CHISELED_MOONSTONE.get().defaultBlockState()
                .setValue(ChiseledMoonstoneBlock.LIT, true);
        BlockState portal = ModBlocks.ABYSS_PORTAL.get().defaultBlockState()
                .setValue(AbyssPortalBlock.ACTIVE, true)
                .setValue(AbyssPortalBlock.AXIS, Direction.Axis.Z);
        // The frame is five blocks wide along Z and six tall, in the plane x = -79. Edges take the
        // lit frame, and the inner 3 by 4 take the active portal, whose Z axis lies along this
        // plane.
        for (int dz = -2; dz <= 2; dz++) {
            for (int dy = 0; dy <= 5; dy++) {
                BlockPos p = new BlockPos(fx, y + 1 + dy, c.getZ() + dz);
                boolean edge = Math.abs(dz) == 2 || dy == 0 || dy == 5;
                out.accept(p, edge ? frame : portal);
            }
        }
        // Braseros a los lados.
        out.accept(new BlockPos(c.getX() + 1, y + 1, c.getZ() - 3),
                ModBlocks.RUNIC_BRAZIER.get().defaultBlockState());
        out.accept(new BlockPos(c.getX() + 1, y + 1, c.getZ() + 3),
                ModBlocks.RUNIC_BRAZIER.get().defaultBlockState());
    }

    /** Ruinas flotantes con loot fijo. */
    private static void ruins(BiConsumer<BlockPos, BlockState> out,
                              Map<BlockPos, ResourceLocation> chests) {
        int y = AbyssManager.Y;
        int count = 8;
        for (int i = 0; i < count; i++) {
            // Base angles step by 30 degrees from -60, so before the noise offset the eight
            // islands spread over an arc from -60 to 150 degrees around the origin, starting 64
            // blocks out.
            double ang = Math.toRadians(-60 + i * 30 + AbyssArena.noise(i, 1, 3) * 14);
            int dist = 64 + (int) (AbyssArena.noise(i, 2, 5) * 40);
            int cx = (int) Math.round(Math.cos(ang) * dist);
            int cz = (int) Math.round(Math.sin(ang) * dist);
            int r = 5 + (int) (AbyssArena.noise(i, 3, 7) * 4);
            int dy = (int) (AbyssArena.noise(i, 4, 9) * 14) - 6;

            // The island helper builds at its usual height, and this wrapper raises or lowers
            // every block by dy; the wall, pillar and chains below use top = Y + dy directly.
            BiConsumer<BlockPos, BlockState> shifted = (pos, state) -> out.accept(pos.above(dy), state);
            AbyssArena.island(shifted, cx, cz, r, 100 + i, false);
            int top = y + dy;

            // Fachada rota: muro con grietas.
            for (int k = -2; k <= 2; k++) {
                int h = 1 + (int) (AbyssArena.noise(cx + k, cz, 11) * 4);
                for (int hy = 1; hy <= h; hy++) {
                    out.accept(new BlockPos(cx + k, top + hy, cz - 2),
                            (AbyssArena.noise(k, hy, i) < .4
                                    ? ModBlocks.CRACKED_RUNIC_STONE : ModBlocks.CUSTODIAN_BRICKS)
                                    .get().defaultBlockState());
                }
            }
            // Pilar roto con runa en la punta.
            int ph = 3 + (int) (AbyssArena.noise(i, 5, 13) * 5);
            for (int hy = 1; hy <= ph; hy++) {
                out.accept(new BlockPos(cx + 2, top + hy, cz + 2),
                        hy == ph ? ModBlocks.ABYSS_RUNE_STONE.get().defaultBlockState()
                                : ModBlocks.ENERGY_PILLAR.get().defaultBlockState());
            }
            // Cadenas colgando bajo la isla.
            for (int k = 0; k < 3; k++) {
                int chx = cx - 2 + k * 2;
                // Three chains sit at x = cx-2, cx and cx+2, with lengths 5, 7 and 9, starting r +
                // 4 below the island top and running down; with r = 5 the first link is at top -
                // 9.
                for (int d = 0; d < 5 + k * 2; d++)
                    out.accept(new BlockPos(chx, top - r - 4 - d, cz),
                            Blocks.CHAIN.defaultBlockState().setValue(ChainBlock.AXIS, Direction.Axis.Y));
            }
            // Only recorded here; build places the chest one block above the island top at its
            // centre.
            chests.put(new BlockPos(cx, top + 1, cz), RUINS_LOOT);
        }
    }
}
