// Stand-in for Minecraft's SpawnPlacements, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraft.world.level.levelgen.Heightmap;

/** Where and under which rule each entity type may spawn naturally. */
public class SpawnPlacements {
    private static final Map<EntityType<?>, Data> DATA = new HashMap<>();

    public record Data(Type placement, Heightmap.Types heightmap, SpawnPredicate<?> predicate) {}

    public static <T extends Entity> void register(EntityType<T> type, Type placement, Heightmap.Types heightmap,
                                                   SpawnPredicate<T> predicate) {
        DATA.put(type, new Data(placement, heightmap, predicate));
    }

    @Nullable public static Data get(EntityType<?> type) { return DATA.get(type); }

    @SuppressWarnings("unchecked")
    public static <T extends Entity> boolean checkSpawnRules(EntityType<T> type, ServerLevelAccessor level,
                                                             MobSpawnType reason, BlockPos pos, RandomSource random) {
        Data d = DATA.get(type);
        return d == null || ((SpawnPredicate<T>) d.predicate()).test(type, level, reason, pos, random);
    }

    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    public enum Type { ON_GROUND, IN_WATER, NO_RESTRICTIONS, IN_LAVA }
}
