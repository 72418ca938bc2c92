// Stand-in for Minecraft's MeleeAttackGoal, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.goal;

import java.util.EnumSet;

import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.player.Player;

/** Walks to the target and hits it (doHurtTarget) when in reach, at most once every 20 ticks. */
public class MeleeAttackGoal extends Goal {
    protected final PathfinderMob mob;
    private final double speedModifier;
    private final boolean followingTargetEvenIfNotSeen;
    private int ticksUntilNextPathRecalculation;
    private int ticksUntilNextAttack;

    public MeleeAttackGoal(PathfinderMob mob, double speed, boolean followEvenIfNotSeen) {
        this.mob = mob;
        this.speedModifier = speed;
        this.followingTargetEvenIfNotSeen = followEvenIfNotSeen;
        m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
    }

    /**
     * canUse here only checks that the target is alive and in the same level; Minecraft's goal
     * also needs a path to it or the target within reach.
     */
    @Override
    public boolean m_8036_() {
        LivingEntity target = mob.m_5448_();
        return target != null && target.m_6084_() && target.m_9236_() == mob.m_9236_();
    }

    @Override
    public boolean m_8045_() {
        LivingEntity target = mob.m_5448_();
        if (target == null || !target.m_6084_() || target.m_9236_() != mob.m_9236_()) return false;
        if (!followingTargetEvenIfNotSeen && mob.m_21573_().m_26571_()) return false;
        if (!mob.m_21444_(target.m_20183_())) return false;
        return !(target instanceof Player p) || (!p.m_5833_() && !p.m_7500_());
    }

    @Override
    public void m_8056_() {
        mob.m_21573_().m_5624_(mob.m_5448_(), speedModifier);
        mob.m_146915_(true);
        ticksUntilNextPathRecalculation = 0;
        ticksUntilNextAttack = 0;
    }

    @Override
    public void m_8041_() {
        LivingEntity target = mob.m_5448_();
        if (target instanceof Player p && (p.m_5833_() || p.m_7500_())) mob.m_6710_(null);
        mob.m_146915_(false);
        mob.m_21573_().m_26573_();
    }

    @Override
    public void m_8037_() {
        LivingEntity target = mob.m_5448_();
        if (target == null) return;
        mob.m_21563_().m_24960_(target, 30.0F, 30.0F);
        double dist = mob.m_20280_(target);
        ticksUntilNextPathRecalculation = Math.max(ticksUntilNextPathRecalculation - 1, 0);
        if (ticksUntilNextPathRecalculation <= 0 && (followingTargetEvenIfNotSeen || mob.m_142582_(target))) {
            ticksUntilNextPathRecalculation = 4 + mob.m_217043_().m_188503_(7);
            // Repaths only when out of reach; Minecraft's goal repaths each time and waits longer
            // for far targets.
            if (dist > getAttackReachSqr(target)) mob.m_21573_().m_5624_(target, speedModifier);
        }
        ticksUntilNextAttack = Math.max(ticksUntilNextAttack - 1, 0);
        checkAndPerformAttack(target, dist);
    }

    protected void checkAndPerformAttack(LivingEntity target, double distSqr) {
        if (distSqr <= getAttackReachSqr(target) && ticksUntilNextAttack <= 0) {
            ticksUntilNextAttack = 20;
            mob.m_6674_(InteractionHand.MAIN_HAND);
            mob.m_7327_(target);
        }
    }

    protected double getAttackReachSqr(LivingEntity target) {
        return mob.m_20205_() * 2.0F * mob.m_20205_() * 2.0F + target.m_20205_();
    }
}
