/*
 * Three-variant void mob whose variant is derived from its entity type. After spawning it counts
 * emerge down from EMERGE while rising without collisions and refusing damage. Then m_8024_ runs a
 * cooldown and, once a live target is within 20 blocks, flips between attack 0 and 1. It snapshots
 * the target position and flat direction, and startAttack shows the warning telegraphs. tickAttack
 * then runs once per tick with an increasing attackTicks, applies damage at a variant-specific
 * tick through hurtAround, and endAttack sets attack back to -1 so the cooldown path resumes.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.boss.RuneBoltEntity;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.registry.ModEntities;

import java.util.ArrayList;
import java.util.List;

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
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * Eco Corrompido del Devorador. Una clase con tres aspectos ({@link Kind}).
 * Emerge del suelo siendo invulnerable y después alterna dos ataques avisados
 * con telegrafías, distintos según el aspecto.
 */
public class CorruptedEchoEntity extends AbyssMob {
    /**
     * The variant is never stored; kind() recomputes it from the entity type each time.
     */
    public enum Kind { ARCHITECT, SHADOW, CUSTODIAN }

    /**
     * emerge counts down once per m_8024_ call, so emergence lasts 40 calls.
     */
    private static final int EMERGE = 40;
    private int emerge = EMERGE;
    /**
     * Only decremented while a live target exists; the distance check comes after the decrement,
     * so a far target lets it drop below zero, and the attack then starts as soon as the target
     * comes within 20 blocks.
     */
    private int attackCooldown = 60;
    private int attack = -1;       // -1 sin ataque; 0 o 1 alternando
    /**
     * Post-incremented in m_8024_, so tickAttack sees 0, 1, 2 and so on from each attack's start.
     */
    private int attackTicks;
    /**
     * Captured once at attack start; later target movement does not shift the attack.
     */
    private Vec3 attackAt = Vec3.f_82478_;
    private Vec3 attackDir = Vec3.f_82478_;
    /**
     * Only filled and read by the ARCHITECT's attack 1, and cleared each time it starts.
     */
    private final List<Vec3> zones = new ArrayList<>();
    /**
     * Starts false and flips before use, so the first attack is always 0.
     */
    private boolean lastWasA;

    public CorruptedEchoEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 30;
    }

    /**
     * Compares against the registered types; any type that is neither SHADOW nor CUSTODIAN falls
     * back to ARCHITECT.
     */
    public Kind kind() {
        EntityType<?> t = this.m_6095_();
        if (t == ModEntities.ECHO_SHADOW.get()) return Kind.SHADOW;
        if (t == ModEntities.ECHO_CUSTODIAN.get()) return Kind.CUSTODIAN;
        return Kind.ARCHITECT;
    }

    /** Invulnerable mientras emerge del suelo. */
    public boolean isEmerging() {
        return emerge > 0;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 160.0)
                .m_22268_(Attributes.f_22281_, 10.0)
                .m_22268_(Attributes.f_22284_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22278_, 0.7)
                .m_22268_(Attributes.f_22277_, 48.0);
    }

    /** Salud por arquetipo desde {@link GolemConfig}. */
    @Override
    protected double configHealth() {
        // Health per variant comes from config, while configDamage below uses fixed values per
        // variant.
        return switch (kind()) {
            case ARCHITECT -> GolemConfig.ECHO_ARCHITECT_HEALTH.get();
            case SHADOW -> GolemConfig.ECHO_SHADOW_HEALTH.get();
            case CUSTODIAN -> GolemConfig.ECHO_CUSTODIAN_HEALTH.get();
        };
    }

    @Override
    protected double configDamage() {
        return switch (kind()) {
            case ARCHITECT -> 8.0;
            case SHADOW -> 11.0;
            case CUSTODIAN -> 15.0;
        };
    }

    @Override
    protected void m_8099_() {
        // Shared goals are registered first, then melee at priority 3 and strolling at 6.
        registerTargets();
        this.f_21345_.m_25352_(3, new MeleeAttackGoal(this, 1.05, true));
        this.f_21345_.m_25352_(6, new WaterAvoidingRandomStrollGoal(this, 0.8));
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        if (isEmerging()) return false;             // emergiendo: intocables
        return super.m_6469_(source, amount);
    }

    @Override
    protected void m_8024_() {
        ServerLevel server = (ServerLevel) this.m_9236_();
        // Emergencia: sube del suelo sin gravedad ni colisiones hasta terminar.
        if (emerge > 0) {
            emerge--;
            // Navigation stops and upward velocity is reapplied each tick; both flags follow
            // emerge > 0, so they clear on the very pass where emerge reaches 0.
            this.m_21573_().m_26573_();
            this.m_20334_(0, 0.06, 0);
            this.m_20242_(emerge > 0);
            this.f_19794_ = emerge > 0;
            server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.2, m_20189_(), 6, 0.6, 0.1, 0.6, 0.05);
            // With emerge going from 39 down to 0 this fires at 30, 20, 10 and 0, giving four
            // bursts and sounds.
            if (emerge % 10 == 0) {
                server.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 0.1, m_20189_(), 10, 1.0, 0.1, 1.0, 0.02);
                this.m_5496_(SoundEvents.f_215750_, 0.6f, 0.5f);
            }
            // Returning here skips super and all targeting and attack logic while emerging.
            return;
        }
        super.m_8024_();
        // Partículas de ambiente.
        if (f_19797_ % 5 == 0) {
            server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + m_20206_() * 0.6, m_20189_(),
                    2, 0.3, 0.5, 0.3, 0.02);
        }
        // Ataque en curso: quieto mientras se resuelve.
        if (attack >= 0) {
            this.m_21573_().m_26573_();
            tickAttack(server, attackTicks++);
            return;
        }
        // Entre ataques: cooldown y alternancia del próximo ataque.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_() || --attackCooldown > 0 || m_20270_(target) > 20) return;
        // m_188503_(50) adds 0 to 49, so the next cooldown is 90 to 139 ticks.
        attackCooldown = 90 + f_19796_.m_188503_(50);
        lastWasA = !lastWasA;
        attack = lastWasA ? 0 : 1;
        attackTicks = 0;
        attackAt = target.m_20182_();
        // Flattened to the horizontal plane; when the target is almost directly above or below,
        // the length is near zero, so +X is used instead of normalizing a zero vector.
        Vec3 d = target.m_20182_().m_82546_(m_20182_()).m_82542_(1, 0, 1);
        attackDir = d.m_82556_() < 1e-4 ? new Vec3(1, 0, 0) : d.m_82541_();
        startAttack(server, target);
    }

    /** Avisa el ataque y prepara su resolución según arquetipo. */
    private void startAttack(ServerLevel server, LivingEntity target) {
        int c = 0xB060FF;
        switch (kind()) {
            case ARCHITECT -> {
                if (attack == 0) {
                    // Abanico de proyectiles: arco de aviso hacia el objetivo.
                    TelegraphEntity.arc(server,
                            m_20182_().m_82520_(0, 0.05, 0), attackDir, 14, 50, c, 16);
                    this.triggerAnim("action", "attack");
                } else {
                    // One zone on the target plus two offset by up to 4 blocks on X and Z each,
                    // since (m_188500_() - 0.5) * 8 lies in [-4, 4); the 2.5 radius matches the
                    // hurtAround radius at t == 30.
                    zones.clear();
                    zones.add(target.m_20182_());
                    for (int i = 0; i < 2; i++)
                        zones.add(target.m_20182_().m_82520_((f_19796_.m_188500_() - 0.5) * 8, 0,
                                (f_19796_.m_188500_() - 0.5) * 8));
                    for (Vec3 z : zones)
                        TelegraphEntity.circle(server,
                                z.m_82520_(0, 0.05, 0), 2.5f, c, 30);
                }
                this.m_5496_(SoundEvents.f_11867_, 1.2f, 0.6f);
            }
            case SHADOW -> {
                if (attack == 0) {
                    // The line follows attackDir, the same direction as the dash run at t 15 to
                    // 24.
                    TelegraphEntity.line(server,
                            m_20182_().m_82520_(0, 0.05, 0), attackDir, 12, 1.6f, c, 15);
                } else {
                    // The 3.5 radius matches the detonation radius at t == 30.
                    TelegraphEntity.circle(server,
                            attackAt.m_82520_(0, 0.05, 0), 3.5f, c, 30);
                }
                this.m_5496_(SoundEvents.f_12054_, 1.2f, 0.6f);
            }
            case CUSTODIAN -> {
                if (attack == 0) {
                    // The circle marks attackAt, but the slam damages a radius of 4 around
                    // wherever the echo lands.
                    TelegraphEntity.circle(server,
                            attackAt.m_82520_(0, 0.05, 0), 4f, c, 30);
                } else {
                    // The 14-block line matches the 14 points sampled along attackDir at t == 22.
                    TelegraphEntity.line(server,
                            m_20182_().m_82520_(0, 0.05, 0), attackDir, 14, 2f, c, 22);
                }
                this.m_5496_(SoundEvents.f_12363_, 1.4f, 0.6f);
            }
        }
    }

    /** Resolución por arquetipo; cierra el ataque al terminar. */
    private void tickAttack(ServerLevel server, int t) {
        // Read every tick from the attribute that configDamage set on the first tick, e.g. 15 for
        // CUSTODIAN.
        float dmg = (float) m_21133_(Attributes.f_22281_);
        switch (kind()) {
            case ARCHITECT -> {
                if (attack == 0 && t == 16) {
                    // Five bolts at -24, -12, 0, 12 and 24 degrees, made by rotating attackDir in
                    // the XZ plane; each deals 0.8 of dmg, e.g. 6.4 when dmg is 8.
                    for (int i = -2; i <= 2; i++) {
                        double a = Math.toRadians(12 * i);
                        Vec3 dir = new Vec3(attackDir.f_82479_ * Math.cos(a) - attackDir.f_82481_ * Math.sin(a), 0,
                                attackDir.f_82479_ * Math.sin(a) + attackDir.f_82481_ * Math.cos(a));
                        RuneBoltEntity.shootCyan(this,
                                m_20182_().m_82520_(0, 1.6, 0), dir, 0.9, dmg * 0.8f);
                    }
                    endAttack();
                } else if (attack == 1 && t == 30) {
                    for (Vec3 z : zones) {
                        server.m_8767_(ParticleTypes.f_123789_, z.f_82479_, z.f_82480_ + 0.4, z.f_82481_, 30, 1.2, 0.3, 1.2, 0.1);
                        hurtAround(server, z, 2.5, dmg);
                    }
                    this.m_5496_(SoundEvents.f_11865_, 1.2f, 0.6f);
                    endAttack();
                }
            }
            case SHADOW -> {
                if (attack == 0) {
                    // For ten ticks the velocity is set to 1.3 times attackDir, and hurtAround
                    // runs on each of them with radius 1.6.
                    if (t >= 15 && t < 25) {            // dash ejecutándose
                        this.m_20334_(attackDir.f_82479_ * 1.3, 0, attackDir.f_82481_ * 1.3);
                        this.f_19864_ = true;
                        hurtAround(server, m_20182_(), 1.6, dmg);
                        server.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 1, m_20189_(),
                                4, 0.3, 0.5, 0.3, 0.01);
                    } else if (t >= 25) endAttack();
                } else {
                    // Pulls on even ticks below 30 (15 pulses); each adds 6% of the horizontal
                    // offset to attackAt, e.g. 0.3 for a foe 5 blocks away.
                    if (t < 30 && t % 2 == 0) {
                        for (LivingEntity e : foesNear(server, attackAt, 6)) {
                            Vec3 pull = attackAt.m_82546_(e.m_20182_()).m_82542_(1, 0, 1).m_82490_(0.06);
                            e.m_20256_(e.m_20184_().m_82549_(pull));
                            e.f_19864_ = true;
                        }
                    }
                    if (t == 30) {
                        server.m_8767_(ParticleTypes.f_235898_, attackAt.f_82479_, attackAt.f_82480_ + 0.5, attackAt.f_82481_,
                                30, 1.5, 0.5, 1.5, 0.05);
                        hurtAround(server, attackAt, 3.5, dmg);
                        this.m_5496_(SoundEvents.f_215778_, 1.2f, 1.2f);
                        endAttack();
                    }
                }
            }
            case CUSTODIAN -> {
                if (attack == 0) {
                    // A single leap at t == 14; horizontal velocity is 0.11 times the offset to
                    // attackAt, e.g. 1.1 for a 10-block gap, with 0.9 upward.
                    if (t == 14) {
                        Vec3 d = attackAt.m_82546_(m_20182_());
                        this.m_20334_(d.f_82479_ * 0.11, 0.9, d.f_82481_ * 0.11);
                        this.f_19864_ = true;
                        this.triggerAnim("action", "attack");
                    }
                    // The landing is checked from t 30 on; past t 50 the slam fires even if the
                    // echo is still airborne.
                    if (t >= 30 && (this.m_20096_() || t > 50)) {
                        server.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.3, m_20189_(), 3, 1.5, 0.1, 1.5, 0);
                        hurtAround(server, m_20182_(), 4, dmg);
                        this.m_5496_(SoundEvents.f_215778_, 2f, 0.7f);
                        endAttack();
                    }
                } else {
                    if (t == 22) {
                        // Samples 14 points one block apart along attackDir from the current
                        // position; a foe near two adjacent points is hit by both hurtAround
                        // calls.
                        for (int i = 1; i <= 14; i++) {
                            Vec3 p = m_20182_().m_82549_(attackDir.m_82490_(i));
                            server.m_8767_(ParticleTypes.f_175828_, p.f_82479_, p.f_82480_ + 0.3, p.f_82481_, 4, 0.4, 0.3, 0.4, 0.05);
                            hurtAround(server, p, 1.2, dmg * 0.8f);
                        }
                        this.m_5496_(SoundEvents.f_144108_, 1.6f, 0.6f);
                        endAttack();
                    }
                }
            }
        }
        // Tope de seguridad.
        if (t > 80) endAttack();
    }

    /**
     * Only clears attack; attackTicks is reset when the next attack starts.
     */
    private void endAttack() { attack = -1; }

    /**
     * The box reaches r horizontally but only 3 vertically, and the filter then keeps entities
     * within r in full 3D distance; m_6779_ drops void-side allies.
     */
    private List<LivingEntity> foesNear(ServerLevel server, Vec3 at, double r) {
        return server.m_6443_(LivingEntity.class,
                new AABB(at, at).m_82377_(r, 3.0, r),
                e -> e != this && e.m_6084_() && m_6779_(e) && e.m_20182_().m_82554_(at) <= r);
    }

    /**
     * Each matching entity receives one m_6469_ call per invocation.
     */
    private void hurtAround(ServerLevel server, Vec3 at, double r, float dmg) {
        for (LivingEntity e : foesNear(server, at, r))
            e.m_6469_(m_269291_().m_269333_(this), dmg);
    }

    /**
     * These sound overrides replace the ones inherited from AbyssMob.
     */
    @Override
    protected SoundEvent m_7975_(DamageSource s) {
        return SoundEvents.f_215763_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_215779_;
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_144212_;
    }
}
