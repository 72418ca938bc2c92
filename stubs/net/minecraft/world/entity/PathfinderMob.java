// Stand-in for Minecraft's PathfinderMob, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that walks to places (navigation is a straight line here). */
public abstract class PathfinderMob extends Mob {
    protected PathfinderMob(EntityType<? extends PathfinderMob> type, Level level) { super(type, level); }
}
