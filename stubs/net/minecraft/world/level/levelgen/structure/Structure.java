// Stand-in for Minecraft's Structure, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.structure;

import com.google.gson.JsonElement;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.MapCodec;
import com.mojang.serialization.codecs.RecordCodecBuilder;
import java.util.List;
import java.util.Optional;
import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelHeightAccessor;
import net.minecraft.world.level.chunk.ChunkGenerator;
import net.minecraft.world.level.levelgen.RandomState;
import org.jetbrains.annotations.Nullable;

/**
 * A structure kind configured from worldgen JSON. There is no world generation here: the mod's
 * m_214086_ (findGenerationPoint) only runs when something calls {@link #generate}.
 */
public abstract class Structure {
    protected final Structure.StructureSettings settings;

    protected Structure(Structure.StructureSettings settings) {
        this.settings = settings;
    }

    /** settingsCodec: the shared settings fields ("biomes", "spawn_overrides", "step", "terrain_adaptation"). */
    public static <S extends Structure> RecordCodecBuilder<S, Structure.StructureSettings> m_226567_(RecordCodecBuilder.Instance<S> instance) {
        return Structure.StructureSettings.CODEC.forGetter(s -> s.settings);
    }

    /** findGenerationPoint. */
    protected abstract Optional<Structure.GenerationStub> m_214086_(Structure.GenerationContext context);

    /** type. */
    public abstract StructureType<?> m_213658_();

    /** Runs the structure's placement for a chunk; the start is invalid when it finds no place. */
    public StructureStart generate(Structure.GenerationContext context) {
        Optional<Structure.GenerationStub> stub = m_214086_(context);
        return stub.map(s -> new StructureStart(this, context.f_226628_(), s.pieces())).orElse(StructureStart.f_73561_);
    }

    /** The settings every structure JSON carries (kept as read). */
    public static class StructureSettings {
        public static final MapCodec<Structure.StructureSettings> CODEC = MapCodec.of(
                json -> new Structure.StructureSettings(json.get("biomes"), json.get("spawn_overrides"),
                        json.has("step") ? json.get("step").getAsString() : "surface_structures",
                        json.has("terrain_adaptation") ? json.get("terrain_adaptation").getAsString() : "none"),
                (s, json) -> {
                    if (s.biomes != null) json.add("biomes", s.biomes);
                    if (s.spawnOverrides != null) json.add("spawn_overrides", s.spawnOverrides);
                    json.add("step", new JsonPrimitive(s.step));
                    json.add("terrain_adaptation", new JsonPrimitive(s.terrainAdaptation));
                });

        @Nullable
        private final JsonElement biomes;
        @Nullable
        private final JsonElement spawnOverrides;
        private final String step;
        private final String terrainAdaptation;

        public StructureSettings(@Nullable JsonElement biomes, @Nullable JsonElement spawnOverrides, String step, String terrainAdaptation) {
            this.biomes = biomes;
            this.spawnOverrides = spawnOverrides;
            this.step = step;
            this.terrainAdaptation = terrainAdaptation;
        }
    }

    /** What findGenerationPoint sees: generator, noise state, random, chunk and height range. */
    public record GenerationContext(ChunkGenerator f_226622_, RandomState f_226624_, RandomSource f_226626_,
                                    ChunkPos f_226628_, LevelHeightAccessor f_226629_) {
    }

    /** Where a structure starts and the pieces it lays out. */
    public record GenerationStub(BlockPos position, List<StructurePiece> pieces) {
    }
}
