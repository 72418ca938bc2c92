/*
 * Defines a ranged boss for the TOWER dungeon that the shared boss base drives through think,
 * which runs at most one ability per call, taken in fixed priority order: a leap when close, a
 * telegraphed piercing line, an arrow rain, then plain shots. Each ability is gated by a named
 * cooldown through ready and re-armed with cool. Delayed hits are scheduled with later using
 * positions captured at cast time, and lock is set alongside every telegraphed cast.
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
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Fallen Watcher — ranged boss of the Tower dungeon.
 */
public class FallenWatcherEntity extends DungeonBossEntity {

    /**
     * Shared by the ambient particle, the pierce trail and the rain rings, so changing it
     * recolours all three.
     */
    private static final DustParticleOptions CYAN =
            new DustParticleOptions(new Vector3f(0.35f, 0.9f, 1.0f), 1.1f);

    public FallenWatcherEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Starts from the Monster defaults and overrides six attribute values; the first one, 90,
        // is the value the other two bosses raise to 120 and 140.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 90).m_22268_(Attributes.f_22281_, 4).m_22268_(Attributes.f_22284_, 6).m_22268_(Attributes.f_22279_, 0.3).m_22268_(Attributes.f_22277_, 40).m_22268_(Attributes.f_22278_, 0.5);
    }

    @Override
    public DungeonType dungeon() {
        return DungeonType.TOWER;
    }

    @Override
    protected boolean ranged() {
        return true;
    }

    @Override
    protected ParticleOptions ambientParticle() {
        return CYAN;
    }

    @Override
    protected void think(ServerLevel server, LivingEntity target, double dist) {
        // Computed once and reused by the pierce and shot branches; the leap and rain branches run
        // whether or not it is true.
        boolean sees = m_142582_(target);

        // The chain is else-if, so a close target with leap on cooldown falls through to the later
        // branches, and at most one ability fires per call.
        if (dist < 3.5 && ready("leap")) {
            // The scale factors 1, 0, 1 drop the vertical part before the result sets the first
            // and third motion components, each times 1.3, with a fixed 0.55 upward.
            Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1).m_82541_();
            m_20334_(away.f_82479_ * 1.3, 0.55, away.f_82481_ * 1.3);
            f_19864_ = true;
            server.m_8767_(ParticleTypes.f_123759_, m_20185_(), m_20186_() + 0.2, m_20189_(), 15, 0.4, 0.1, 0.4, 0.02);
            m_5496_(SoundEvents.f_12383_, 1.5f, 0.6f);
            cool("leap", 100);
        } else if (sees && ready("pierce")) {
            pierce(server, target);
            cool("pierce", 150);
        } else if (ready("rain")) {
            action("cast");
            m_5496_(SoundEvents.f_11841_, 1.5f, 0.6f);
            // Each position produced for the circles is handed as p to arrowsFromSky, which drops
            // the arrows on it.
            circles(server, around(target, 3, 7), 1.6f, 0x5ae6f0, 26, 6, effect(new MobEffectInstance(MobEffects.f_19597_, 40, 0)),
                    p -> arrowsFromSky(server, p));
            lock = 12;
            cool("rain", 200);
        } else if (sees && ready("shot")) {
            action("shoot");
            if (phase >= 1) {
                // From phase 1 three arrows go out at spreads of -8, 0 and 8 with power 5.0;
                // before that a single straight arrow uses 6.0.
                for (float s : new float[]{-8, 0, 8}) arrow(target, 5.0, null, s);
            } else {
                arrow(target, 6.0, null, 0);
            }
            // In phase 2 and above the shot re-arms after 22 instead of 32, so plain fire gets
            // faster as phases advance.
            cool("shot", phase >= 2 ? 22 : 32);
        }
    }

    /**
     * from and dir are captured when the cast starts, so the delayed hit lands on the telegraphed
     * line even if the boss or target moves meanwhile.
     */
    private void pierce(ServerLevel server, LivingEntity target) {
        Vec3 dir = flatDirTo(target);
        Vec3 from = m_20182_();
        TelegraphEntity.line(server, from, dir, 18, 1.4f, 0x5ae6f0, 20);
        lock = 22;
        action("shoot");
        m_5496_(SoundEvents.f_11846_, 1.5f, 0.7f);
        // The delay of 20 matches the telegraph duration passed to line, and lock is 22, which
        // covers the delay with 2 to spare.
        later(20, () -> {
            hitLine(from, dir, 18, 1.4, 10, knock(0.8, 0.1));
            // With steps of 0.5 from 0.5 to below 18, the trail draws 35 points, raised 1.2 above
            // the line origin.
            for (double d = 0.5; d < 18; d += 0.5) {
                Vec3 p = from.m_82549_(dir.m_82490_(d)).m_82520_(0, 1.2, 0);
                server.m_8767_(CYAN, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0);
                server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 0, dir.f_82479_, 0, dir.f_82481_, 0.2);
            }
            m_5496_(SoundEvents.f_12520_, 1.5f, 0.6f);
        });
    }

    /**
     * Spawns four arrows for one rain circle and marks the spot with a ring and a sound.
     */
    private void arrowsFromSky(ServerLevel server, Vec3 p) {
        for (int i = 0; i < 4; i++) {
            Arrow arrow = new Arrow(server, this);
            // Each arrow starts 7 above p, shifted horizontally by a random amount in about -0.5
            // to 0.5 on each axis, so the four arrows spread over a small square.
            arrow.m_6034_(p.f_82479_ + (f_19796_.m_188500_() - 0.5), p.f_82480_ + 7, p.f_82481_ + (f_19796_.m_188500_() - 0.5));
            arrow.m_36781_(0.5);
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            // Launched along (0, -1, 0) with power 1.5 and spread 6, and pickup is disallowed so
            // the dropped arrows cannot be collected.
            arrow.m_6686_(0, -1, 0, 1.5f, 6);
            server.m_7967_(arrow);
        }
        ring(server, p, 1.6, CYAN);
        server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11685_, m_5720_(), 1.5f, 0.7f);
    }

    @Override
    protected void onPhase(ServerLevel server, int phase) {
        // The phase argument is ignored, so every phase change summons the same two entities.
        summon(server, EntityType.f_20524_, 2);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12423_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12381_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12424_;
    }
}
