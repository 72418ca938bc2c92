// Stand-in for Minecraft's ItemDisplayContext, written from this mod's calls; not the real class.
package net.minecraft.world.item;

public enum ItemDisplayContext {
    GROUND, FIXED
}
