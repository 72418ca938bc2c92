/*
 * Non-combat void mob that feeds its devourer. Its only goal is floating, configDamage is 0 and
 * m_7327_ always returns false. Every 10 ticks m_8024_ looks for a live VoidDevourerEntity within
 * an 80-block inflated box and paths to a point 3 blocks along +Z from it. Once within 4.5 blocks
 * horizontally of that point, it calls healFromGlutton, plays effects and removes itself.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.config.GolemConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;

/**
 * Larva glotona. No ataca: busca al Devorador cercano y, al alcanzarlo, lo cura
 * y desaparece.
 */
public class GluttonousLarvaEntity extends AbyssMob {

    public GluttonousLarvaEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 0.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22277_, 64.0);
    }

    /** Vida desde {@link GolemConfig}. */
    @Override
    protected double configHealth() {
        return GolemConfig.GLUTTON_HEALTH.get();
    }

    /** La larva no pega: se alimenta. */
    @Override
    protected double configDamage() {
        // AbyssMob writes this 0 into the damage attribute on the first tick.
        return 0.0;
    }

    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Sin objetivo de combate: el avance hacia el Devorador se dirige en m_8024_.
    }

    @Override
    public boolean m_7327_(Entity target) {
        // Returns false without calling super, so AbyssMob's attack animation is never triggered
        // either.
        return false;
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        if (!this.m_146886_())
            this.m_146915_(true);
        // Runs the search and pathing only on every tenth tick.
        if (f_19797_ % 10 != 0) return;
        ServerLevel server = (ServerLevel) this.m_9236_();
        // Se dirige al primer Devorador vivo en un radio de 80 bloques.
        VoidDevourerEntity devourer = server.m_6443_(VoidDevourerEntity.class,
                this.m_20191_().m_82400_(80), LivingEntity::m_6084_).stream().findFirst().orElse(null);
        if (devourer == null) return;                // sin Devorador cerca
        // Aims 3 blocks along +Z from the devourer rather than at its centre, keeping its own Y
        // for the path.
        double tx = devourer.m_20185_(), tz = devourer.m_20189_() + 3;
        this.m_21573_().m_26519_(tx, this.m_20186_(), tz, 1.15);
        double dx = tx - this.m_20185_(), dz = tz - this.m_20189_();
        // Horizontal distance only, compared as squares against 20.25; e.g. dx 3 and dz 3 give 18,
        // so it feeds.
        if (dx * dx + dz * dz < 4.5 * 4.5) {
            devourer.healFromGlutton(this);
            server.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 0.4, this.m_20189_(), 40, 0.4, 0.4, 0.4, 0.2);
            server.m_8767_(ParticleTypes.f_123750_, devourer.m_20185_(), devourer.m_20186_() + 3, devourer.m_20189_(), 6, 1.0, 1.0, 1.0, 0.0);
            this.m_5496_(SoundEvents.f_12388_, 1.5f, 0.6f);
            // Removal right after healing means each larva heals at most once.
            this.m_146870_();
        }
    }
}
