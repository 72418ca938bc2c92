// Stand-in for Minecraft's StringRepresentable, written from this mod's calls; not the real class.
package net.minecraft.util;

/** Something with a stable lowercase name (enum state properties use it). */
public interface StringRepresentable {
    /** getSerializedName */
    String m_7912_();

    default String getSerializedName() { return m_7912_(); }
}
