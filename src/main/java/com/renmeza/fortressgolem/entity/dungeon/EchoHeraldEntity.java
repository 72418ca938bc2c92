/*
 * Defines the Bastion boss on top of the shared loop as a melee chaser. Once a second it refreshes
 * an aura effect on nearby enemies, and its think tries the cleave, then the bolt fan, then the
 * dash, returning after the first one that fires.
 */
package com.renmeza.fortressgolem.entity.dungeon;

import com.renmeza.fortressgolem.entity.boss.RuneBoltEntity;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.level.Level;

/**
 * Bastion boss: a close-range {@link TelegraphEntity} cleave, a fan of {@link RuneBoltEntity} bolts (cyan) at range,
 * a telegraphed dash from the second phase on, and two summoned adds each time a phase is entered.
 */
public class EchoHeraldEntity extends DungeonBossEntity {

    public EchoHeraldEntity(EntityType<? extends net.minecraft.world.entity.monster.Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        return net.minecraft.world.entity.monster.Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 180)
                .m_22268_(Attributes.f_22281_, 10)
                .m_22268_(Attributes.f_22284_, 12)
                .m_22268_(Attributes.f_22279_, 0.28)
                .m_22268_(Attributes.f_22277_, 40)
                .m_22268_(Attributes.f_22278_, 0.9);
    }

    @Override
    public com.renmeza.fortressgolem.dungeon.DungeonType dungeon() {
        return com.renmeza.fortressgolem.dungeon.DungeonType.BASTION;
    }

    @Override
    protected boolean ranged() {
        return false;
    }

    @Override
    protected net.minecraft.core.particles.ParticleOptions ambientParticle() {
        return net.minecraft.core.particles.ParticleTypes.f_123745_;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // f_19797_ % 20 limits this to one tick in 20, and the instanceof check skips it on the
        // client. It runs even while the boss is locked.
        if (this.f_19797_ % 20 == 0 && m_9236_() instanceof ServerLevel level) {
            // Aura: once a second, an effect on every enemy player within 3 blocks.
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_, m_20185_(), m_20186_() + 1.0,
                    m_20189_(), 10, 1.6, 0.8, 1.6, 0.02);
            for (net.minecraft.world.entity.player.Player p : level.m_6443_(
                    net.minecraft.world.entity.player.Player.class, m_20191_().m_82400_(3.0), this::isEnemy)) {
                // Refreshes a 50-tick effect every 20 ticks, so an enemy who stays within 3 blocks
                // keeps it without a gap. It wears off at most 50 ticks after they leave.
                p.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19615_, 50, 0));
            }
        }
    }

    @Override
    protected void think(ServerLevel level, LivingEntity target, double dist) {
        // 1. Close: telegraphed 130-degree cleave.
        if (dist < 5.5 && ready("cleave")) {
            // Direction and position are captured now, so the delayed hit lands where the
            // telegraph was drawn even if the boss or target moves. The lock of 18 outlasts the
            // 16-tick warning by two ticks.
            net.minecraft.world.phys.Vec3 dir = flatDirTo(target);
            net.minecraft.world.phys.Vec3 at = m_20182_();
            TelegraphEntity.arc(level, at, dir, 5.5f, 130, 0x5AE6F0, 16);
            this.lock = 18;
            action("slam");
            m_5496_(SoundEvents.f_12559_, 1.5f, 0.6f);
            later(16, () -> {
                hitArc(at, dir, 5.5, 130, 11f, effect(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19615_, 80, 1))); // 4 s, amplifier 1
                // The twenty puffs run from -65 to 58.5 degrees around the facing in steps of 6.5,
                // at 3.5 blocks out.
                for (int k = 0; k < 20; k++) {
                    double a = Math.atan2(dir.f_82481_, dir.f_82479_) + Math.toRadians(-65 + k * 6.5);
                    level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123745_,
                            at.f_82479_ + Math.cos(a) * 3.5, at.f_82480_ + 0.8, at.f_82481_ + Math.sin(a) * 3.5,
                            2, 0.1, 0.2, 0.1, 0.02);
                }
                m_5496_(SoundEvents.f_12317_, 1.5f, 0.5f);
            });
            // The cooldown starts at the telegraph, so the 100-tick timer already includes the
            // 16-tick warning.
            cool("cleave", 100);
            return;
        }
        // 2. Range: a fan of five bolts, 10 degrees apart.
        if (dist > 5 && m_142582_(target) && ready("souls")) {
            action("cast");
            m_5496_(SoundEvents.f_12404_, 2f, 0.6f);
            net.minecraft.world.phys.Vec3 from = m_20182_().m_82520_(0, m_20206_() * 0.75, 0);
            // Bolts leave from three quarters of the boss's height and aim 0.4 below the target's
            // m_146892_ point. Offsets of -20 to 20 degrees in steps of 10 form the fan.
            net.minecraft.world.phys.Vec3 aim = target.m_146892_().m_82492_(0, 0.4, 0).m_82546_(from).m_82541_();
            for (int i = -2; i <= 2; i++) {
                RuneBoltEntity.shootCyan(this, from, aim.m_82524_((float) Math.toRadians(i * 10.0)), 0.7, 6f);
            }
            cool("souls", 120);
            return;
        }
        // 3. From the second phase on: telegraphed dash at mid range.
        if (this.phase >= 1 && dist > 5 && dist < 14 && m_142582_(target) && ready("dash")) {
            // A warning of 14 ticks, then 10 dash ticks covering 15 blocks, which reaches past the
            // 14-block upper limit of this range check.
            dash(level, target, 14, 10, 12f);
            cool("dash", 160);
        }
    }

    @Override
    protected void onPhase(ServerLevel level, int phase) {
        // Ignores the phase number, so entering phase 1 and phase 2 each summons two adds, and a
        // single hit that crosses both thresholds summons four.
        summon(level, net.minecraft.world.entity.EntityType.f_20497_, 2);
    }

    protected SoundEvent m_7515_() { return SoundEvents.f_12559_; }
    protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12561_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_12560_; }
    public float m_6100_() { return 0.7f; }
}
