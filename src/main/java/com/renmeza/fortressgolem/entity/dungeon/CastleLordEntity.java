/*
 * Picks at most one attack per `think` call, in a fixed priority. A spin comes first when very
 * close, then a dash at mid range with line of sight, then from phase 1 on an arc slam. Each
 * attack is gated by `ready` and re-armed by `cool` under a string key. Spin and slam lay a
 * telegraph first and schedule the real hit through `later` with the same delay the telegraph is
 * given. `onPhase` summons helpers, and for phases other than 1 it also adds an effect.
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
 * Boss of the castle dungeon. Melee only: a telegraphed spin when close,
 * a dash at mid range, and from phase 1 on a telegraphed arc slam.
 */
public class CastleLordEntity extends DungeonBossEntity {

    /**
     * Shared by the ambient particle and the spin's ring.
     */
    private static final DustParticleOptions GOLD =
            new DustParticleOptions(new Vector3f(1.0f, 0.8f, 0.3f), 1.1f);

    public CastleLordEntity(EntityType<? extends Monster> type, Level level) { super(type, level); }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 160.0)
                .m_22268_(Attributes.f_22281_, 9.0)
                .m_22268_(Attributes.f_22284_, 8.0)
                .m_22268_(Attributes.f_22279_, 0.31)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22278_, 0.7);
    }

    @Override public DungeonType dungeon() { return DungeonType.CASTLE; }
    @Override protected boolean ranged() { return false; }
    @Override protected ParticleOptions ambientParticle() { return GOLD; }

    @Override
    protected void think(ServerLevel server, LivingEntity target, double dist) {
        // Because the dash needs more than 4 blocks, a target under 3.8 blocks can only meet spin
        // or quake; between 3.8 and 4 only the quake applies.
        if (dist < 3.8 && ready("spin")) {
            Vec3 at = m_20182_();
            // The circle radius of 3.6 and duration of 16 match the hit radius and the `later`
            // delay.
            TelegraphEntity.circle(server, at, 3.6f, 0xFFC040, 16);
            // The lock is set two ticks longer than the delayed hit.
            lock = 18;
            action("spin");
            m_5496_(SoundEvents.f_12577_, 1.5f, 0.7f);
            later(16, () -> {
                // Position is read again when the hit lands, so the spin strikes around wherever
                // the boss is at that moment.
                hitArea(m_20182_(), 3.6, 9.0f, knock(1.6, 0.3));
                ring(server, m_20182_(), 3.0, GOLD);
                server.m_8767_(ParticleTypes.f_123766_, m_20185_(), m_20186_() + 1, m_20189_(),
                        6, 1.5, 0.2, 1.5, 0);
                m_5496_(SoundEvents.f_12317_, 1.5f, 0.6f);
            });
            cool("spin", 100);
        } else if (dist > 4 && dist < 14 && m_142582_(target) && ready("dash")) {
            dash(server, target, 14, 10, 11.0f);
            cool("dash", 140);
        } else if (phase >= 1 && dist < 7 && ready("quake")) {
            // The quake requires phase 1 or later.
            Vec3 dir = flatDirTo(target);
            Vec3 at = m_20182_();
            TelegraphEntity.arc(server, at, dir, 7.0f, 60.0f, 0xFFC040, 20);
            lock = 22;
            action("slam");
            m_5496_(SoundEvents.f_12363_, 1.2f, 0.8f);
            // `at` and `dir` are captured at telegraph time, so the slam lands exactly on the
            // shown arc even if the boss or target moves.
            later(20, () -> {
                hitArc(at, dir, 7.0, 60.0, 10.0f, knock(0.4, 0.7));
                // Six dust bursts run along the arc's centre line at 1 to 6 blocks.
                for (double d = 1.0; d < 7.0; d += 1.0) {
                    Vec3 p = at.m_82549_(dir.m_82490_(d));
                    server.m_8767_(ParticleTypes.f_123797_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_,
                            8, 0.4, 0.1, 0.4, 0.2);
                }
                m_5496_(SoundEvents.f_11913_, 0.8f, 0.9f);
            });
            cool("quake", 160);
        }
    }

    @Override
    protected void onPhase(ServerLevel server, int phase) {
        // Phase 1 summons two of one type; every other phase summons two of another type and adds
        // the effect with both trailing flags false.
        if (phase == 1) summon(server, EntityType.f_20493_, 2);
        else {
            summon(server, EntityType.f_20513_, 2);
            m_7292_(new MobEffectInstance(MobEffects.f_19600_, -1, 0, false, false));
            m_5496_(SoundEvents.f_11867_, 2.0f, 0.6f);
        }
    }

    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12576_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12579_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12578_; }
    /**
     * Overrides the base value with 0.75 for this boss.
     */
    @Override public float m_6100_() { return 0.75f; }
}
