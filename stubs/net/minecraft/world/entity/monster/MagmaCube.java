// Stand-in for Minecraft's MagmaCube, written from this mod's calls; not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The vanilla MagmaCube (as a plain hostile mob here). */
public class MagmaCube extends Slime {
    public MagmaCube(EntityType<? extends MagmaCube> type, Level level) { super(type, level); }
    @Override public boolean m_5825_() { return true; }
}
