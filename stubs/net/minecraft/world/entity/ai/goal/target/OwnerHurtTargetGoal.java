// Stand-in for Minecraft's OwnerHurtTargetGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal.target;

import java.util.EnumSet;

import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.TamableAnimal;

/** A tame animal targets whatever its owner last hurt. */
public class OwnerHurtTargetGoal extends TargetGoal {
    private final TamableAnimal tameAnimal;
    private LivingEntity ownerLastHurt;
    private int timestamp;

    public OwnerHurtTargetGoal(TamableAnimal animal) {
        super(animal, false);
        this.tameAnimal = animal;
        m_7021_(EnumSet.of(Flag.TARGET));
    }

    @Override
    public boolean m_8036_() {
        if (!tameAnimal.isTame() || tameAnimal.m_21827_()) return false;
        LivingEntity owner = tameAnimal.m_269323_();
        if (owner == null) return false;
        ownerLastHurt = owner.getLastHurtMob();
        int stamp = owner.getLastHurtMobTimestamp();
        // canAttack here skips sight since mustSee is false; Minecraft's goal uses default
        // targeting conditions, which need line of sight.
        return stamp != timestamp && canAttack(ownerLastHurt) && tameAnimal.m_7757_(ownerLastHurt, owner);
    }

    @Override
    public void m_8056_() {
        mob.m_6710_(ownerLastHurt);
        targetMob = ownerLastHurt;
        LivingEntity owner = tameAnimal.m_269323_();
        if (owner != null) timestamp = owner.getLastHurtMobTimestamp();
        super.m_8056_();
    }
}
