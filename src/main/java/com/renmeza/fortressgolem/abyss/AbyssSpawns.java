/*
 * Registers the void larva's spawn placement, replacing any existing one, so it spawns on the
 * ground under the usual monster rules.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.world.entity.SpawnPlacements;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.levelgen.Heightmap;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.entity.SpawnPlacementRegisterEvent;

/**
 * Reglas de spawn del Abismo: las Larvas del vacío nunca nacen dentro de la arena jugable.
 */
public final class AbyssSpawns {

    private AbyssSpawns() {}

    public static void register(SpawnPlacementRegisterEvent event) {
        // The extra check tests the centre of the spawn block against the arena box, so no larva
        // spawns inside it even where the monster rules allow.
        event.register(ModEntities.VOID_LARVA.get(), SpawnPlacements.Type.ON_GROUND,
                Heightmap.Types.MOTION_BLOCKING_NO_LEAVES,
                (type, level, reason, pos, random) -> Monster.checkMonsterSpawnRules(type, level, reason, pos, random)
                        && !AbyssManager.inArena(Vec3.atCenterOf(pos)),
                SpawnPlacementRegisterEvent.Operation.REPLACE);
    }
}
