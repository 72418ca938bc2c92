// Stand-in for Minecraft's SpawnGroupData, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

/** Data shared by the mobs of one spawn group. */
public interface SpawnGroupData {
}
