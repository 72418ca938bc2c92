// Stand-in for Minecraft's MobSpawnType, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** Why a mob was spawned. */
public enum MobSpawnType {
    NATURAL, SPAWNER, MOB_SUMMONED, EVENT
}
