package com.renmeza.fortressgolem.world;

import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import com.renmeza.fortressgolem.registry.ModStructures;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Optional;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Holder;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.NoiseColumn;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.levelgen.structure.pools.JigsawPlacement;
import net.minecraft.world.level.levelgen.structure.pools.StructureTemplatePool;

/**
 * Castillo de las Sombras: estructura de jigsaw que se asienta en un hueco
 * subterráneo.
 *
 * <p>Prueba desplazamientos alrededor del chunk, de más cerca a más lejos, y
 * arranca en el primer suelo con hueco suficiente. Si ningún desplazamiento
 * lo tiene, no se genera.
 */
public class ShadowCastleStructure extends Structure {

    public static final Codec<ShadowCastleStructure> CODEC = RecordCodecBuilder.create(instance ->
            instance.group(
                    m_226567_(instance),
                    StructureTemplatePool.f_210555_.fieldOf("start_pool")
                            .forGetter(s -> s.startPool)
            ).apply(instance, ShadowCastleStructure::new));

    /** Lado horizontal de la huella. */
    private static final int SIZE = 37;
    /** Profundidad del arranque bajo el suelo. */
    private static final int FLOOR = 8;
    /** Bloques de aire exigidos sobre el suelo. */
    private static final int CLEARANCE = 12;
    /** Desplazamientos candidatos (x, z relativos al chunk), de más cerca a más lejos. */
    private static final int[][] OFFSETS = buildOffsets();

    /** Rango de alturas en que se busca suelo. */
    private static final int MIN_Y = 33;

    private static final int MAX_Y = 100;

    private final Holder<StructureTemplatePool> startPool;

    private static int[][] buildOffsets() {
        List<int[]> list = new ArrayList<>();
        for (int x = -32; x <= 32; x += 16) {
            for (int z = -32; z <= 32; z += 16) {
                list.add(new int[]{x, z});
            }
        }
        list.sort(Comparator.comparingInt(o -> o[0] * o[0] + o[1] * o[1]));
        return list.toArray(new int[0][]);
    }

    public ShadowCastleStructure(StructureSettings settings,
                                 Holder<StructureTemplatePool> startPool) {
        super(settings);
        this.startPool = startPool;
    }

    @Override
    protected Optional<GenerationStub> m_214086_(GenerationContext context) {
        ChunkPos chunk = context.f_226628_();
        for (int[] offset : OFFSETS) {
            int x0 = chunk.m_45604_() + offset[0];
            int z0 = chunk.m_45605_() + offset[1];
            int y = findFloor(context, x0, z0);
            if (y != Integer.MIN_VALUE) {
                BlockPos start = new BlockPos(x0, y - 1 - FLOOR, z0);
                return JigsawPlacement.m_227238_(context, this.startPool, Optional.empty(), 1,
                        start, false, Optional.empty(), 80);
            }
        }
        return Optional.empty();
    }

    /** Primera altura, subiendo desde MIN_Y, en la que el centro de la huella y
     * al menos dos de sus cuatro esquinas tienen hueco; Integer.MIN_VALUE si
     * no hay ninguna. */
    private static int findFloor(GenerationContext context, int x0, int z0) {
        // Centro primero, después las cuatro esquinas.
        int[][] samples = {{18, 18}, {3, 3}, {33, 3}, {3, 33}, {33, 33}};
        NoiseColumn[] columns = new NoiseColumn[samples.length];
        for (int i = 0; i < samples.length; i++) {
            columns[i] = context.f_226622_().m_214184_(
                    x0 + samples[i][0], z0 + samples[i][1],
                    context.f_226629_(), context.f_226624_());
        }
        for (int y = MIN_Y; y <= MAX_Y; y++) {
            if (!open(columns[0], y)) {
                continue;
            }
            int free = 0;
            for (int i = 1; i < columns.length; i++) {
                if (open(columns[i], y)) {
                    free++;
                }
            }
            if (free >= 2) {
                return y;
            }
        }
        return Integer.MIN_VALUE;
    }

    /** True si bajo y hay un bloque que no es aire ni contiene fluido y encima
     * CLEARANCE bloques de aire. */
    private static boolean open(NoiseColumn column, int y) {
        BlockState ground = column.m_183556_(y - 1);
        if (ground.m_60795_() || !ground.m_60819_().m_76178_()) {
            return false;
        }
        for (int dy = 0; dy < CLEARANCE; dy++) {
            if (!column.m_183556_(y + dy).m_60795_()) {
                return false;
            }
        }
        return true;
    }

    @Override
    public StructureType<?> m_213658_() {
        return ModStructures.SHADOW_CASTLE.get();
    }
}
