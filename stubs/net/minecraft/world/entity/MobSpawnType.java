// Stand-in for Minecraft's MobSpawnType, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** Why a mob was spawned. */
public enum MobSpawnType {
    NATURAL, CHUNK_GENERATION, SPAWNER, STRUCTURE, BREEDING, MOB_SUMMONED, JOCKEY, EVENT, CONVERSION,
    REINFORCEMENT, TRIGGERED, BUCKET, SPAWN_EGG, COMMAND, DISPENSER, PATROL
}
