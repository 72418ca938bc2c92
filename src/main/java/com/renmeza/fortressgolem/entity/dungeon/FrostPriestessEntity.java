/*
 * Defines a ranged boss for the SANCTUARY dungeon whose think runs at most one ability per call,
 * in priority order: a blink away when the target is close, a spike circle, a delayed blizzard
 * from phase 1, then an arrow volley. Named cooldowns via ready and cool gate each ability. The
 * blizzard snapshots the boss position and applies its area hit after a delay through later.
 * Phases widen the volley and unlock the blizzard, and each phase change summons helpers.
 */
package com.renmeza.fortressgolem.entity.dungeon;

import com.renmeza.fortressgolem.dungeon.DungeonType;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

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

/**
 * Frost Priestess — ranged boss of the Sanctuary. She blinks away from
 * melee range and freezes her targets.
 */
public class FrostPriestessEntity extends DungeonBossEntity {

    public FrostPriestessEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Uses the same attribute layout as the other bosses, with the first value at 120 and the
        // fourth-from-last value at 4.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 120).m_22268_(Attributes.f_22281_, 4).m_22268_(Attributes.f_22284_, 4).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22277_, 40).m_22268_(Attributes.f_22278_, 0.4);
    }

    @Override
    public DungeonType dungeon() {
        return DungeonType.SANCTUARY;
    }

    @Override
    protected boolean ranged() {
        return true;
    }

    @Override
    protected ParticleOptions ambientParticle() {
        return ParticleTypes.f_175821_;
    }

    @Override
    protected void think(ServerLevel server, LivingEntity target, double dist) {
        if (dist < 4 && ready("blink")) {
            // The cooldown is set only when blinkAway returns true, so a failed blink retries on
            // the next call. That call still does nothing else, because the else-if chain has
            // already chosen this branch.
            if (blinkAway(server, target, 8, 12, ParticleTypes.f_175821_)) {
                cool("blink", 90);
            }
        } else if (ready("spikes")) {
            action("cast");
            m_5496_(SoundEvents.f_11983_, 1.5f, 0.6f);
            // The first lambda applies to each entity the circles catch, and the second runs once
            // per circle position p for its particles and sound.
            circles(server, around(target, 2, 6), 1.7f, 0x5ae6f0, 22, 7,
                    e -> {
                        e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 1));
                        // Math.max only ever raises the stored value, so an entity already above
                        // 160 keeps its higher value. For example, 200 stays 200 while 50 becomes
                        // 160.
                        e.m_146917_(Math.max(e.m_146888_(), 160));
                        // Adds 0.45 to the second motion component, keeping the existing velocity,
                        // and then sets the same flag the other bosses set after changing motion.
                        e.m_20256_(e.m_20184_().m_82520_(0, 0.45, 0));
                        e.f_19864_ = true;
                    },
                    p -> {
                        server.m_8767_(ParticleTypes.f_175821_, p.f_82479_, p.f_82480_ + 0.8, p.f_82481_, 30, 0.6, 0.9, 0.6, 0.05);
                        server.m_8767_(ParticleTypes.f_123754_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 15, 0.5, 0.5, 0.5, 0.1);
                        server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_144050_, m_5720_(), 1.5f, 1.2f);
                    });
            lock = 10;
            cool("spikes", 140);
        } else if (phase >= 1 && dist < 9 && ready("blizzard")) {
            // The center is fixed at the cast position, so the telegraph circle, the radius-6.5
            // hit and the ring all agree even if she moves during the 30 delay.
            Vec3 at = m_20182_();
            TelegraphEntity.circle(server, at, 6.5f, 0x5ae6f0, 30);
            lock = 30;
            action("cast");
            m_5496_(SoundEvents.f_144204_, 2.0f, 0.5f);
            later(30, () -> {
                hitArea(at, 6.5, 6, e -> {
                    // As with the spikes, Math.max keeps a larger existing value; the floor here
                    // is 240.
                    e.m_146917_(Math.max(e.m_146888_(), 240));
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 100, 2));
                });
                server.m_8767_(ParticleTypes.f_175821_, at.f_82479_, at.f_82480_ + 1, at.f_82481_, 120, 3.5, 1, 3.5, 0.05);
                ring(server, at, 6.5, ParticleTypes.f_175821_);
                m_5496_(SoundEvents.f_144205_, 2.0f, 0.6f);
            });
            cool("blizzard", 240);
        } else if (m_142582_(target) && ready("volley")) {
            action("shoot");
            // One effect instance is built per volley and passed to every arrow in it.
            MobEffectInstance slow = new MobEffectInstance(MobEffects.f_19597_, 60, 0);
            // Phase 2 switches from three arrows at -8, 0 and 8 to four at -12, -4, 4 and 12, with
            // power 4.0 either way and a 40 cooldown.
            for (float s : phase >= 2 ? new float[]{-12, -4, 4, 12} : new float[]{-8, 0, 8}) {
                arrow(target, 4.0, slow, s);
            }
            cool("volley", 40);
        }
    }

    @Override
    protected void onPhase(ServerLevel server, int phase) {
        summon(server, EntityType.f_20481_, 2);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12451_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12453_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12452_;
    }

    @Override
    public boolean m_142079_() {
        return false;
    }

    @Override
    public float m_6100_() {
        return 1.3f;
    }
}
