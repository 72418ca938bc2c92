// Stand-in for Minecraft's Witch, written from this mod's calls; not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;

/** The vanilla Witch (as a plain hostile mob here). */
public class Witch extends Monster {
    public Witch(EntityType<? extends Witch> type, Level level) { super(type, level); }

}
