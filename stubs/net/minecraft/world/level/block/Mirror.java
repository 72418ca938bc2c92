// Stand-in for Minecraft's Mirror, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

public enum Mirror {
    NONE,
    LEFT_RIGHT,
    FRONT_BACK
}
