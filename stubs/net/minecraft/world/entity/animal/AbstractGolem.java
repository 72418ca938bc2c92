// Stand-in for Minecraft's AbstractGolem, written from this mod's calls; not the real class.
package net.minecraft.world.entity.animal;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.level.Level;

/** A golem: never despawns. */
public abstract class AbstractGolem extends PathfinderMob {
    protected AbstractGolem(EntityType<? extends AbstractGolem> type, Level level) { super(type, level); }
}
