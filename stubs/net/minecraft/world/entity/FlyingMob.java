// Stand-in for Minecraft's FlyingMob, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import net.minecraft.world.level.Level;

/** A mob that flies (no gravity). */
public abstract class FlyingMob extends Mob {
    protected FlyingMob(EntityType<? extends FlyingMob> type, Level level) {
        super(type, level);
        m_20242_(true);
    }
}
