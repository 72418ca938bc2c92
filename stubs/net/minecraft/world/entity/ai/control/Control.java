// Stand-in for Minecraft's Control, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.control;

/** Marker for the mob controls (move, look, jump). */
public interface Control {
}
