// Stand-in for Minecraft's Rotation, written from this mod's calls; not the real class.
package net.minecraft.world.level.block;

/** A quarter-turn count about the vertical axis. */
public enum Rotation {
    NONE,
    CLOCKWISE_90,
    CLOCKWISE_180,
    COUNTERCLOCKWISE_90;
}
