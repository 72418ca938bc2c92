/*
 * Defines a light, fast AbyssMob. Base stats come from createAttributes and health and damage from
 * GolemConfig through the config hooks, while its goals pair target selection from registerTargets
 * with leaping, melee and wandering.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.config.GolemConfig;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.LeapAtTargetGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Void Larva — a small, fragile swarmer. Fast, leaping, weak.
 */
public class VoidLarvaEntity extends AbyssMob {

    public VoidLarvaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Small XP reward for a small, fast mob.
        this.f_21364_ = 3;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 14.0D)
                .m_22268_(Attributes.f_22281_, 4.0D)
                .m_22268_(Attributes.f_22279_, 0.36D)
                .m_22268_(Attributes.f_22277_, 40.0D);
    }

    @Override protected double configHealth() { return GolemConfig.LARVA_HEALTH.get(); }
    @Override protected double configDamage() { return GolemConfig.LARVA_DAMAGE.get(); }

    @Override
    protected void m_8099_() {
        registerTargets();
        // Priority 2 is evaluated ahead of melee at 3; 0.35F sets the leap's vertical push.
        this.f_21345_.m_25352_(2, new LeapAtTargetGoal(this, 0.35F));
        // A speed of 1.15, against 0.9 for strolling, makes the chase faster than wandering.
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.15D, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.9D));
    }
}
