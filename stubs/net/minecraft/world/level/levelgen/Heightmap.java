// Stand-in for Minecraft's Heightmap, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen;

/** Height map kinds (the level answers heights; this holds only the kinds). */
public class Heightmap {
    public enum Types {
        WORLD_SURFACE_WG,
        WORLD_SURFACE,
        OCEAN_FLOOR_WG,
        OCEAN_FLOOR,
        MOTION_BLOCKING,
        MOTION_BLOCKING_NO_LEAVES
    }
}
