/*
 * Defines a melee boss for the CATACOMBS dungeon whose think runs at most one ability per call: a
 * frontal arc slam when close, a line that pulls targets inward at mid range, and from phase 1 a
 * poison-style area around itself. Every ability draws its telegraph first, sets lock, and
 * schedules the real hit with later after the same delay as the telegraph. The SOUL dust marks the
 * slam ring, the pull trail and the miasma ring, and each phase change summons three helpers.
 */
package com.renmeza.fortressgolem.entity.dungeon;

import com.renmeza.fortressgolem.dungeon.DungeonType;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Sepulchre Guardian — melee boss of the Catacombs.
 */
public class SepulchreGuardianEntity extends DungeonBossEntity {

    /**
     * Used as the ambient particle and for the rings and line trail of all three attacks.
     */
    private static final DustParticleOptions SOUL =
            new DustParticleOptions(new Vector3f(0.7f, 0.4f, 1.0f), 1.1f);

    public SepulchreGuardianEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Same attribute layout as the other bosses; the first value is 140 and the fourth is
        // 0.26, the lowest of the three.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 140).m_22268_(Attributes.f_22281_, 8).m_22268_(Attributes.f_22284_, 10).m_22268_(Attributes.f_22279_, 0.26).m_22268_(Attributes.f_22277_, 40).m_22268_(Attributes.f_22278_, 0.8);
    }

    @Override
    public DungeonType dungeon() {
        return DungeonType.CATACOMBS;
    }

    @Override
    protected boolean ranged() {
        return false;
    }

    @Override
    protected ParticleOptions ambientParticle() {
        return SOUL;
    }

    @Override
    protected void think(ServerLevel server, LivingEntity target, double dist) {
        if (dist < 5 && ready("slam")) {
            // Direction and origin are captured now, so the arc lands where it was telegraphed
            // after the 18 delay.
            Vec3 dir = flatDirTo(target);
            Vec3 at = m_20182_();
            TelegraphEntity.arc(server, at, dir, 4.5f, 100, 0xb060ff, 18);
            // lock is 20, two more than the 18 delay, so it covers the hit.
            lock = 20;
            action("slam");
            m_5496_(SoundEvents.f_12600_, 1.2f, 0.6f);
            later(18, () -> {
                hitArc(at, dir, 4.5, 100, 10, knock(0.6, 0.6));
                // The burst is placed 2 along the slam direction from the cast position, roughly
                // mid-arc for the 4.5 radius.
                server.m_8767_(ParticleTypes.f_123813_, at.f_82479_ + dir.f_82479_ * 2, at.f_82480_ + 0.3, at.f_82481_ + dir.f_82481_ * 2, 2, 0.6, 0.1, 0.6, 0);
                ring(server, at, 3, SOUL);
                m_5496_(SoundEvents.f_11913_, 1.0f, 0.7f);
            });
            cool("slam", 110);
        } else if (dist > 5 && dist < 14 && m_142582_(target) && ready("wraps")) {
            Vec3 dir = flatDirTo(target);
            Vec3 at = m_20182_();
            // The line reaches 1.5 beyond the target's distance. For example, a dist of 10 gives a
            // len of 11.5, and the trail below then draws 22 points.
            float len = (float) dist + 1.5f;
            TelegraphEntity.line(server, at, dir, len, 1.6f, 0xb060ff, 16);
            lock = 18;
            action("cast");
            m_5496_(SoundEvents.f_12609_, 1.5f, 0.6f);
            later(16, () -> {
                // Pull everything caught in the line back towards the guardian.
                hitLine(at, dir, len, 1.6, 3, e -> {
                    // Unlike the line origin, this uses the boss position when the hit fires, so
                    // caught entities are pulled toward where it stands then. The 1, 0, 1 factors
                    // drop the vertical part, and the pull is scaled by 1.6 with a fixed 0.35
                    // upward.
                    Vec3 pull = m_20182_().m_82546_(e.m_20182_()).m_82542_(1, 0, 1).m_82541_();
                    e.m_20334_(pull.f_82479_ * 1.6, 0.35, pull.f_82481_ * 1.6);
                    e.f_19864_ = true;
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                });
                for (double d = 0.5; d < len; d += 0.5) {
                    Vec3 p = at.m_82549_(dir.m_82490_(d));
                    server.m_8767_(SOUL, p.f_82479_, p.f_82480_ + 1, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
                }
            });
            cool("wraps", 160);
        } else if (phase >= 1 && dist < 6 && ready("miasma")) {
            Vec3 at = m_20182_();
            TelegraphEntity.circle(server, at, 4, 0xb060ff, 26);
            lock = 26;
            action("cast");
            m_5496_(SoundEvents.f_12554_, 1.0f, 1.6f);
            later(26, () -> {
                // Radius 4 matches the telegraph and ring, and the hit deals 2 plus two effects
                // lasting 80 and 120.
                hitArea(at, 4, 2, e -> {
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19615_, 80, 0));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 120, 0));
                });
                server.m_8767_(ParticleTypes.f_123746_, at.f_82479_, at.f_82480_ + 0.8, at.f_82481_, 60, 2, 0.6, 2, 0.02);
                ring(server, at, 4, SOUL);
            });
            cool("miasma", 220);
        }
    }

    @Override
    protected void onPhase(ServerLevel server, int phase) {
        // Ignores the phase number, so each transition adds the same three summons.
        summon(server, EntityType.f_20501_, 3);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12043_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12046_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12045_;
    }

    @Override
    public float m_6100_() {
        return 0.7f;
    }
}
