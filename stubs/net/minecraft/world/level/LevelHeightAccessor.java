// Stand-in for Minecraft's LevelHeightAccessor, written from this mod's calls; not the real class.
package net.minecraft.world.level;

/** The vertical extent of a level. */
public interface LevelHeightAccessor {
    int m_141937_(); // min build height

    int m_141928_(); // height
}
