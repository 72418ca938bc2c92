package com.renmeza.fortressgolem.world;

import com.renmeza.fortressgolem.registry.ModBlocks;

import it.unimi.dsi.fastutil.longs.Long2LongOpenHashMap;
import it.unimi.dsi.fastutil.longs.LongOpenHashSet;
import it.unimi.dsi.fastutil.longs.LongSet;

import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.BlockTags;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.level.levelgen.structure.StructurePiece;
import net.minecraft.world.level.levelgen.structure.StructureStart;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * La ciudad caída se pavimenta sola, poco a poco: un chunk por llamada, el anillo de terreno
 * alrededor de sus piezas se convierte en piso de la ciudad a la altura del suelo de la primera pieza.
 *
 * Estado por mundo: los chunks ya pavimentados (para no revisitarlos) y, por ciudad, hasta cuándo no
 * se vuelve a buscar.
 */
public final class CityPaving {
    /** Anillo de terreno alrededor de cada pieza que la ciudad hace suyo. */
    private static final int MARGIN = 6;
    private static final int MAX_RISE = 3;
    private static final int MAX_DROP = 4;

    private CityPaving() {
    }

    /**
     * Pavimenta el siguiente chunk cargado y pendiente alrededor de la ciudad. Si no queda ninguno
     * cargado, espera 40 ticks cuando hay chunks pendientes sin cargar, o para siempre si ya está todo.
     */
    public static void paveNext(ServerLevel level, StructureStart start) {
        Data data = Data.get(level);
        long city = start.m_163625_().m_45588_();
        long now = level.m_46467_();
        if (data.idleUntil.get(city) > now) {
            return; // en espera: chunks sin cargar o ciudad ya terminada
        }
        var box = start.m_73601_();
        boolean deferred = false;
        for (int cx = (box.m_162395_() - MARGIN) >> 4; cx <= (box.m_162399_() + MARGIN) >> 4; cx++) {
            for (int cz = (box.m_162398_() - MARGIN) >> 4; cz <= (box.m_162401_() + MARGIN) >> 4; cz++) {
                long chunk = ChunkPos.m_45589_(cx, cz);
                if (data.paved.contains(chunk)) {
                    continue;
                }
                if (!level.m_7232_(cx, cz)) {
                    deferred = true;
                    continue;
                }
                paveChunk(level, start, cx, cz);
                data.paved.add(chunk);
                data.m_77762_();
                return; // un chunk por llamada
            }
        }
        // Sin más chunks cargados que pavimentar: espera un rato. Si toda la ciudad ya estaba
        // hecha, espera para siempre.
        data.idleUntil.put(city, deferred ? now + 40 : Long.MAX_VALUE);
    }

    private static void paveChunk(ServerLevel level, StructureStart start, int cx, int cz) {
        List<StructurePiece> pieces = start.m_73602_();
        if (pieces.isEmpty()) {
            return;
        }
        var floor = pieces.get(0).m_73547_();
        int floorY = floor.m_162396_(); // el suelo de la ciudad: la base de la primera pieza
        var pos = new BlockPos.MutableBlockPos();
        for (int x = cx << 4; x < (cx << 4) + 16; x++) {
            for (int z = cz << 4; z < (cz << 4) + 16; z++) {
                if (!nearCity(pieces, x, z)) {
                    continue;
                }
                // Bloque más alto del terreno, sin contar hojas.
                int top = level.m_6924_(Heightmap.Types.MOTION_BLOCKING_NO_LEAVES, x, z) - 1;
                if (top > floorY + MAX_RISE || top < floorY - MAX_DROP) {
                    continue;
                }
                pavColumn(level, pos, x, z, floorY, top);
            }
        }
    }

    /** ¿En el anillo de la ciudad, pero no encima de una pieza? */
    private static boolean nearCity(List<StructurePiece> pieces, int x, int z) {
        boolean near = false;
        for (StructurePiece piece : pieces) {
            var b = piece.m_73547_();
            if (x >= b.m_162395_() && x <= b.m_162399_() && z >= b.m_162398_() && z <= b.m_162401_()) {
                return false;
            }
            if (x >= b.m_162395_() - MARGIN && x <= b.m_162399_() + MARGIN
                    && z >= b.m_162398_() - MARGIN && z <= b.m_162401_() + MARGIN) {
                near = true;
            }
        }
        return near;
    }

    private static void pavColumn(ServerLevel level, BlockPos.MutableBlockPos pos, int x, int z, int floorY, int top) {
        // Sobre el suelo de la ciudad, hasta el terreno, solo puede haber aire o vegetación.
        for (int y = floorY + 1; y <= top + 1; y++) {
            BlockState state = level.m_8055_(pos.m_122178_(x, y, z));
            if (!state.m_60795_() && !clearable(state)) {
                return; // algo sólido o construido: no se toca
            }
        }
        BlockState under = level.m_8055_(pos.m_122178_(x, floorY, z));
        if (!under.m_60819_().m_76178_() || !(under.m_60795_() || clearable(under) || under.m_204336_(BlockTags.f_13061_))) {
            return; // con fluido, o un bloque que no se sustituye
        }
        for (int y = floorY + 1; y <= top + 1; y++) {
            if (!level.m_8055_(pos.m_122178_(x, y, z)).m_60795_()) {
                level.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2); // lo que hay sobre la losa: a aire
            }
        }
        for (int y = top + 1; y < floorY; y++) { // terraplén de ladrillo hasta el nivel de la ciudad
            level.m_7731_(pos.m_122178_(x, y, z), ModBlocks.CUSTODIAN_BRICKS.get().m_49966_(), 2);
        }
        level.m_7731_(pos.m_122178_(x, floorY, z), tile(x, z), 2);
    }

    /** Vegetación que la ciudad despeja al pavimentar. */
    private static boolean clearable(BlockState state) {
        return state.m_204336_(BlockTags.f_144274_) || state.m_204336_(BlockTags.f_13029_)
                || state.m_60713_(Blocks.f_49994_) || state.m_60713_(Blocks.f_50127_)
                || state.m_60713_(Blocks.f_50125_) || state.m_60713_(Blocks.f_152499_)
                || state.m_204336_(BlockTags.f_278394_) || state.m_204336_(BlockTags.f_13041_)
                || state.m_60713_(Blocks.f_50685_) || state.m_60713_(Blocks.f_50128_)
                || state.m_60713_(Blocks.f_50130_);
    }

    /** Losas que se reparten por hash de coordenadas: determinista, sin RNG que persistir. */
    private static BlockState tile(int x, int z) {
        int n = x * 73856093 ^ z * 83492791;
        n = (n ^ (n >>> 13)) * 1274126177;
        int r = (n >>> 8) & 255;
        if (r < 20) {
            return ModBlocks.RUNIC_STONE.get().m_49966_();
        }
        if (r < 32) {
            return ModBlocks.CRACKED_RUNIC_STONE.get().m_49966_();
        }
        return ModBlocks.CUSTODIAN_TILES.get().m_49966_();
    }

    /** Chunks ya pavimentados (se guardan con el mundo) y esperas por ciudad (solo en memoria). */
    public static final class Data extends SavedData {
        private static final String NAME = "fortressgolem_city_paving";

        final LongSet paved = new LongOpenHashSet();
        /** Ciudad → tick desde el que se vuelve a buscar (MAX_VALUE: ciudad hecha). */
        final Long2LongOpenHashMap idleUntil = new Long2LongOpenHashMap();

        static Data get(ServerLevel level) {
            return level.m_8895_().m_164861_(Data::load, Data::new, NAME);
        }

        static Data load(CompoundTag tag) {
            Data data = new Data();
            for (long chunk : tag.m_128467_("Paved")) {
                data.paved.add(chunk);
            }
            return data;
        }

        @Override
        public CompoundTag m_7176_(CompoundTag tag) {
            tag.m_128388_("Paved", paved.toLongArray());
            return tag;
        }
    }
}
