// Stand-in for Minecraft's OwnerHurtByTargetGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** A tame animal targets whoever last hurt its owner. */
public class OwnerHurtByTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    private LivingEntity ownerLastHurtBy;
    private int timestamp;

    public OwnerHurtByTargetGoal(TamableAnimal animal) {
        super(animal, false);
        this.tameAnimal = animal;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!tameAnimal.isTame() || tameAnimal.m_21827_()) return false;
        LivingEntity owner = tameAnimal.m_269323_();
        if (owner == null) return false;
        ownerLastHurtBy = owner.m_21188_();
        int stamp = owner.m_21213_();
        // canAttack here skips sight since mustSee is false; Minecraft's goal uses default
        // targeting conditions, which need line of sight.
        return stamp != timestamp && canAttack(ownerLastHurtBy) && tameAnimal.m_7757_(ownerLastHurtBy, owner);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(ownerLastHurtBy);
        targetMob = ownerLastHurtBy;
        LivingEntity owner = tameAnimal.m_269323_();
        if (owner != null) timestamp = owner.m_21213_();
        super.m_8056_();
    }
}
