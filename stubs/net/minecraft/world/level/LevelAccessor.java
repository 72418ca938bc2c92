// Stand-in for Minecraft's LevelAccessor, written from this mod's calls; not the real class.
package net.minecraft.world.level;

/** A level as events hand it out (Level implements it). */
public interface LevelAccessor extends BlockGetter, LevelHeightAccessor {
    boolean m_5776_(); // isClientSide
}
