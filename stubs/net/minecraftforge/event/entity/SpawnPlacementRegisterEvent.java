// Stand-in for Forge's net.minecraftforge.event.entity.SpawnPlacementRegisterEvent, written from this mod's calls; not the real class.
package net.minecraftforge.event.entity;

import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraftforge.eventbus.api.Event;

/** Posted on the mod bus; register() records each type's spawn placement (kept in a static table). */
public class SpawnPlacementRegisterEvent extends Event {
    /** One recorded placement. */
    public record Placement<T extends Entity>(EntityType<T> type, SpawnPlacements.Type placementType,
                                              Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                              Operation operation) {
    }

    private static final Map<EntityType<?>, Placement<?>> PLACEMENTS = new LinkedHashMap<>();

    public SpawnPlacementRegisterEvent() {
    }

    /** Records the placement; AND / OR placements are kept with their operation (no natural spawning runs here). */
    public <T extends Entity> void register(EntityType<T> entityType, SpawnPlacements.Type placementType,
                                            Heightmap.Types heightmap, SpawnPlacements.SpawnPredicate<T> predicate,
                                            Operation operation) {
        PLACEMENTS.put(entityType, new Placement<>(entityType, placementType, heightmap, predicate, operation));
    }

    public static Map<EntityType<?>, Placement<?>> placements() {
        return Collections.unmodifiableMap(PLACEMENTS);
    }

    public enum Operation {
        REPLACE
    }
}
