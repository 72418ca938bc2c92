// Stand-in for Minecraft's Slime, written from this mod's calls; not the real class.
package net.minecraft.world.entity.monster;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.level.Level;

/** The vanilla slime (a plain hostile mob here). */
public class Slime extends Mob implements Enemy {
    public Slime(EntityType<? extends Slime> type, Level level) { super(type, level); }
}
