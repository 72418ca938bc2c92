// Stand-in for Minecraft's SpawnPlacements, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.core.BlockPos;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.ServerLevelAccessor;

/** Where and under which rule each entity type may spawn naturally. */
public class SpawnPlacements {
    @FunctionalInterface
    public interface SpawnPredicate<T extends Entity> {
        boolean test(EntityType<T> type, ServerLevelAccessor level, MobSpawnType reason, BlockPos pos, RandomSource random);
    }

    public enum Type { ON_GROUND }
}
