/*
 * Runs a melee mob whose m_8024_ doubles as a slam state machine. With a living target it counts
 * slamCooldown down, and once that is spent and the target is within 5 it records slamAt, shows a
 * telegraph circle and starts counting slamming. While slamming it holds still and plays the
 * attack animation partway through. After SLAM_WARN calls it damages and knocks back nearby valid
 * targets around slamAt, while createAttributes and the config hooks supply its stats.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The Void Brute: a slow, heavily armored bruiser. Swings hard in melee and periodically
 * SLAMS the ground — a pound with a warning pause, a shockwave and real knockback.
 * Very tanky, bonus kill EXP.
 */
public class VoidBruteEntity extends AbyssMob {

    private static final int SLAM_WARN = 26; // ticks between wind-up and impact
    /**
     * The first slam needs 100 decrements; it counts down only while a living target exists and
     * never during a slam, because the slam branch returns first.
     */
    private int slamCooldown = 100;
    /**
     * -1 means idle; values from 0 up to SLAM_WARN count the wind-up calls.
     */
    private int slamming = -1;
    private Vec3 slamAt = Vec3.f_82478_;

    public VoidBruteEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        // Bonus XP for a tankier mob.
        this.f_21364_ = 15;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 90.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22279_, 0.2D)
                .m_22268_(Attributes.f_22278_, 1.0D)
                .m_22268_(Attributes.f_22277_, 40.0D);
    }

    @Override protected double configHealth() { return GolemConfig.BRUTE_HEALTH.get(); }
    @Override protected double configDamage() { return GolemConfig.BRUTE_DAMAGE.get(); }

    @Override
    protected void m_8099_() {
        registerTargets();
        // Melee at priority 3 outranks the stroll at 6; true keeps it chasing a target it cannot
        // see.
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.0D, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.7D));
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel server = (ServerLevel) m_9236_();

        if (slamming >= 0) {
            // Planted firm for the pound — no drifting off before it lands.
            this.m_21573_().m_26573_();
            // Zeroes horizontal velocity on each call but keeps the vertical part, so it can still
            // fall.
            this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
            slamming++;
            // Slamming reaches 18 eight calls before impact, so the animation leads into the hit.
            if (slamming == SLAM_WARN - 8) {
                triggerAnim("action", "attack"); // mid wind-up
            }
            // Slamming starts at 0 and rises once per call, so impact lands on the 26th call after
            // the start, matching the SLAM_WARN passed to the circle.
            if (slamming >= SLAM_WARN) {
                slamming = -1;
                // Impact: dust kicked off the ground, a concussive ring, heavy sound.
                BlockState ground = server.m_8055_(this.m_20183_().m_7495_());
                if (!ground.m_60795_()) {
                    server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, ground),
                            slamAt.f_82479_, slamAt.f_82480_ + 0.2, slamAt.f_82481_, 60, 2.0, 0.2, 2.0, 0.2);
                }
                server.m_8767_(ParticleTypes.f_123813_, slamAt.f_82479_, slamAt.f_82480_ + 0.3, slamAt.f_82481_, 3, 1.5, 0.1, 1.5, 0.0);
                this.m_5496_(SoundEvents.f_215778_, 2.0F, 0.6F);
                // The box follows the brute's current bounds, but the 4.5 limit is measured from
                // slamAt. A victim must also be alive, not the brute itself and pass m_6779_.
                // Damage equals the brute's current f_22281_ value.
                for (LivingEntity e : server.m_6443_(LivingEntity.class,
                        this.m_20191_().m_82377_(4.0, 2.0, 4.0),
                        candidate -> candidate != this && candidate.m_6084_() && this.m_6779_(candidate)
                                && candidate.m_20182_().m_82554_(slamAt) <= 4.5)) {
                    e.m_6469_(this.m_269291_().m_269333_(this), (float) this.m_21133_(Attributes.f_22281_));
                    Vec3 push = e.m_20182_().m_82546_(slamAt).m_82542_(1, 0, 1);
                    // A victim standing exactly on slamAt would give a zero vector to normalise,
                    // so it is pushed along +x instead. Example: offset (3, 0, 4) normalises to
                    // (0.6, 0, 0.8) and adds (0.54, 0.5, 0.72) to its velocity.
                    push = push.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : push.m_82541_();
                    e.m_20256_(e.m_20184_().m_82520_(push.f_82479_ * 0.9, 0.5, push.f_82481_ * 0.9));
                    e.f_19864_ = true;
                }
            }
            return;
        }

        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) return;
        slamCooldown--;
        // If the target stays beyond 5, the cooldown keeps dropping below zero, so the slam fires
        // as soon as the target comes close. The reset is 120 plus the random offset.
        if (slamCooldown <= 0 && this.m_20270_(target) < 5.0F) {
            slamCooldown = 120 + f_19796_.m_188503_(40);
            slamming = 0;
            slamAt = this.m_20182_();
            // Mark the pound on the ground so it can be read and dodged.
            TelegraphEntity.circle(
                    server, slamAt.m_82520_(0, 0.05, 0), 4.0F, 0xB060FF, SLAM_WARN);
            this.m_5496_(SoundEvents.f_12363_, 1.5F, 0.5F);
        }
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12356_; }
    @Override protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12360_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12359_; }
}
