/*
 * Short-lived GeckoLib mob that fights alongside the golem. After spawning it needs setup from a
 * golem, which copies a scaled attack damage, a lifetime and the golem's current target. Its goals
 * then swim, chase and melee, and they pick new targets only among hostile mobs. Each server tick
 * counts the lifetime down, and at zero the echo bursts into particles, plays a sound and removes
 * itself.
 */
package com.renmeza.fortressgolem.entity;

import com.renmeza.fortressgolem.config.GolemConfig;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.PathfinderMob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Eco sombrío del golem: un clon que aparece tras un golpe fuerte, pelea con una fracción del golpe
 * del golem contra sus enemigos y se desvanece al acabar su tiempo.
 */
public class ShadowEchoEntity extends PathfinderMob implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Remaining ticks of life. It starts at zero, so an echo that never got setup vanishes on its
     * first server tick.
     */
    private int life;

    public ShadowEchoEntity(EntityType<? extends PathfinderMob> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Base health 40, speed 0.3 and attack damage 1.0; setup replaces the damage base.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 40.0D)
                .m_22268_(Attributes.f_22279_, 0.3D)
                .m_22268_(Attributes.f_22281_, 1.0D);
    }

    /** Copia el golpe del golem (escalado), su objetivo y la duración del eco. */
    public void setup(FortressGolemEntity golem) {
        // Example: golem damage 20 with a factor of 0.5 gives the echo a base damage of 10.
        m_21051_(Attributes.f_22281_).m_22100_(golem.m_21133_(Attributes.f_22281_) * GolemConfig.ECHO_DAMAGE_FACTOR.get());
        this.life = GolemConfig.seconds(GolemConfig.ECHO_DURATION);
        // With no golem target, the echo finds its own through its target goal.
        if (golem.m_5448_() != null) {
            m_6710_(golem.m_5448_());
        }
    }

    @Override
    protected void m_8099_() {
        f_21345_.m_25352_(0, new FloatGoal(this));
        // Chases at speed 1.2 and keeps following a target it cannot see.
        f_21345_.m_25352_(1, new MeleeAttackGoal(this, 1.2D, true));
        // Searches on a roughly one-in-ten chance each tick, needs line of sight and accepts only
        // mobs implementing Enemy, so this goal never picks players or the golem.
        f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Mob.class, 10, true, false,
                e -> e instanceof Enemy));
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // The countdown runs only on the server; the decrement sits inside the condition, so a
        // life of 1 ends on the next tick.
        if (m_9236_() instanceof ServerLevel level && --this.life <= 0) {
            level.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1.5, m_20189_(), 30, 0.6, 1.2, 0.6, 0.02);
            m_5496_(SoundEvents.f_11738_, 1.0F, 0.6F);
            m_146870_();
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends over four ticks; limb swing above 0.05 plays walk, otherwise idle.
        controllers.add(new AnimationController<>(this, "main", 4,
                state -> state.setAndContinue(state.getLimbSwingAmount() > 0.05F ? WALK : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
