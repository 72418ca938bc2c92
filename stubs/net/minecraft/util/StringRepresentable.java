// Stand-in for Minecraft's StringRepresentable, written from this mod's calls; not the real class.
package net.minecraft.util;

/** Something with a stable lowercase name (enum state properties use it). */
public interface StringRepresentable {
}
