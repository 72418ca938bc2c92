/*
 * A server-ticked entity that, while it lasts, hits the closest Enemy near it every
 * PILLAR_INTERVAL. setup links it to a golem by UUID, and the golem is looked up again on each
 * tick. The pillar removes itself with particles and a sound once life runs out or that lookup
 * fails. Damage follows the golem's Attributes.f_22281_ value and is shown as a particle line from
 * 2.3 blocks above the pillar to the target's mid-height. The golem link and remaining life are
 * saved, but the shot timer is not.
 */
package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.config.GolemConfig;

import java.util.Comparator;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Kurzlebige Säule des Golems: Sie trifft in festen Abständen den nächsten Feind
 * in Reichweite und verschwindet, wenn ihre Zeit abläuft oder ihr Golem fehlt.
 */
public class GuardianPillarEntity extends Entity {
    @Nullable
    private UUID golem;
    /**
     * life counts down once per server tick. nextShot starts at 0, so a shot is attempted on the
     * first tick.
     */
    private int life;
    private int nextShot;

    public GuardianPillarEntity(EntityType<? extends GuardianPillarEntity> type, Level level) {
        super(type, level);
    }

    /**
     * Call this before the first tick: with no golem UUID the pillar removes itself on that tick.
     */
    public void setup(FortressGolemEntity owner) {
        this.golem = owner.m_20148_();
        this.life = GolemConfig.seconds(GolemConfig.PILLAR_DURATION);
    }

    @Override
    protected void m_8097_() {
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(this.m_9236_() instanceof ServerLevel level)) {
            return;
        }
        // Erscheinungseffekt im ersten Tick.
        if (this.f_19797_ == 1) {
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 40, 0.3, 1.0, 0.3, 0.1);
            m_5496_(SoundEvents.f_11736_, 1.5f, 1.4f);
        }

        Entity owner = this.golem == null ? null : level.m_8791_(this.golem);
        // Because life is decremented first, a life of N removes the pillar on its Nth tick, and a
        // loaded Life of 0 ends it at once.
        if (--this.life <= 0 || !(owner instanceof FortressGolemEntity golemEntity) || !owner.m_6084_()) {
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(), 30, 0.3, 0.8, 0.3, 0.05);
            m_5496_(SoundEvents.f_11738_, 1.0f, 1.4f);
            this.m_146870_();
            return;
        }
        if (--this.nextShot > 0) {
            return;
        }
        // The timer resets only when a shot is attempted, even if no target is then found.
        this.nextShot = GolemConfig.seconds(GolemConfig.PILLAR_INTERVAL);

        double radius = GolemConfig.PILLAR_RADIUS.get();
        Vec3 top = this.m_20182_().m_82520_(0, 2.3, 0);
        // The box query is narrowed to a sphere around top by squared distance and filtered by
        // golemEntity.m_6779_, and the entity closest to top is chosen.
        LivingEntity target = level.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(radius),
                        e -> e instanceof Enemy && e.m_6084_() && e.m_20238_(top) <= radius * radius && golemEntity.m_6779_(e))
                .stream().min(Comparator.comparingDouble(e -> e.m_20238_(top))).orElse(null);
        if (target == null) {
            return;
        }

        // Damage is the attribute value times PILLAR_DAMAGE_FACTOR; for example, 10 times 0.5
        // gives 5.
        float damage = (float) (golemEntity.m_21133_(Attributes.f_22281_) * GolemConfig.PILLAR_DAMAGE_FACTOR.get());
        target.m_6469_(this.m_269291_().m_269104_(this, golemEntity), damage);
        Vec3 to = target.m_20182_().m_82520_(0, target.m_20206_() * 0.5, 0);
        Vec3 step = to.m_82546_(top);
        // This gives about 2.5 steps per unit of step.m_82553_ and never fewer than 4. A value of
        // 6 gives 15 steps, and the loop spawns 16 particles including both ends.
        int points = (int) Math.max(4, step.m_82553_() * 2.5);
        for (int i = 0; i <= points; i++) {
            Vec3 p = top.m_82549_(step.m_82490_(i / (double) points));
            level.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.03, 0.03, 0.03, 0);
        }
        level.m_8767_(ParticleTypes.f_123810_, to.f_82479_, to.f_82480_, to.f_82481_, 6, 0.2, 0.2, 0.2, 0.05);
        m_5496_(SoundEvents.f_144243_, 1.2f, 1.8f);
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // A missing Golem tag leaves the pillar unlinked, so it removes itself on its next tick.
        this.golem = tag.m_128403_("Golem") ? tag.m_128342_("Golem") : null;
        this.life = tag.m_128451_("Life");
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (this.golem != null) {
            tag.m_128362_("Golem", this.golem);
        }
        tag.m_128405_("Life", this.life);
    }
}
