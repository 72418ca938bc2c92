// Stand-in for Minecraft's FloatGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.Mob;

/** Keeps the mob swimming up while in water (there is no water physics here, so it rarely runs). */
public class FloatGoal extends Goal {
    private final Mob mob;

    public FloatGoal(Mob mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP));
    }

    @Override public boolean m_8036_() { return mob.m_20069_() || mob.isInLava(); }
    @Override public void m_8037_() { mob.getJumpControl().jump(); }
}
