// Stand-in for Minecraft's SlabType, written from this mod's calls; not the real class.
package net.minecraft.world.level.block.state.properties;

public enum SlabType {
    TOP, BOTTOM, DOUBLE
}
