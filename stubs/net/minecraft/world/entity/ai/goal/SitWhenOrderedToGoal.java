// Stand-in for Minecraft's SitWhenOrderedToGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** Keeps a tame animal sitting while it is ordered to sit (it stops moving and jumping). */
public class SitWhenOrderedToGoal extends Goal {
    private final TamableAnimal mob;

    public SitWhenOrderedToGoal(TamableAnimal mob) {
        this.mob = mob;
        m_7021_(EnumSet.of(Flag.JUMP, Flag.MOVE));
    }

    @Override public boolean m_8045_() { return mob.m_21827_(); }

    @Override
    public boolean m_8036_() {
        if (!mob.isTame()) return false;
        if (mob.m_20069_() || !mob.m_20096_()) return false;
        LivingEntity owner = mob.m_269323_();
        if (owner == null) return true;
        if (mob.m_20280_(owner) < 144.0 && owner.m_21188_() != null) return false;
        return mob.m_21827_();
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_26573_();
        mob.m_21837_(true);
    }

    @Override public void m_8041_() { mob.m_21837_(false); }
}
