// Stand-in for Minecraft's Blaze, written from this mod's calls; not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The vanilla Blaze (as a plain hostile mob here). */
public class Blaze extends Monster {
    public Blaze(EntityType<? extends Blaze> type, Level level) { super(type, level); }
    @Override public boolean m_5825_() { return true; }
}
