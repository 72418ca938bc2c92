/*
 * Base class for small void mobs. Subclasses supply health and damage through configHealth and
 * configDamage, and m_8119_ writes them into the attributes once, on the server. registerTargets
 * gives shared idle and targeting goals that never retaliate against VoidMinion or
 * VoidDevourerEntity attackers. m_6779_ and m_7307_ keep every void-side entity, including
 * VoidPartEntity pieces, out of targeting and treat them as allies. Two GeckoLib controllers run a
 * looping walk/idle animation and a one-shot attack animation that m_7327_ fires on each melee
 * call.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Superclase de los “entes” menores (larva, eco…). GeckoLib y alianza con los
 * esbirros del vacío y con el Devorador.
 */
public abstract class AbyssMob extends Monster implements GeoEntity, VoidMinion {

    /**
     * IDLE and WALK loop for as long as the "main" controller selects them; ATTACK plays once and
     * is only reached through triggerAnim on the "action" controller.
     */
    protected static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    protected static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    protected static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Set on the first server-side pass whether or not the attributes were written, so the setup
     * is attempted at most once per instance.
     */
    private boolean configApplied;
    /**
     * Only scales health, never damage; with the default 1.0 the config value is used as is, e.g.
     * configHealth 40 with scale 1.5 gives 60 max and current health.
     */
    private float healthScale = 1.0f;

    protected AbyssMob(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 8;
    }

    /** Salud base (aplicada al primer tick). */
    protected abstract double configHealth();

    /** Daño base (aplicado al primer tick). */
    protected abstract double configDamage();

    /**
     * Atributos fijados en servidor al primer tick.
     */
    @Override
    public void m_8119_() {
        // The flag is set before the f_19797_ check, so a mob already past 1 on its first server
        // pass keeps its existing attributes and is never reconfigured.
        if (!this.m_9236_().f_46443_ && !configApplied) {
            configApplied = true;
            if (this.f_19797_ <= 1) {
                // Max health and current health receive the same product so the mob starts full;
                // configHealth() is called twice and must return the same value both times.
                this.m_21051_(Attributes.f_22276_).m_22100_(configHealth() * healthScale);
                this.m_21153_((float) (configHealth() * healthScale));
                // Only types that registered this attribute get the config damage; without the
                // null check m_22100_ would be called on a missing instance.
                if (this.m_21051_(Attributes.f_22281_) != null) {
                    this.m_21051_(Attributes.f_22281_).m_22100_(configDamage());
                }
            }
        }
        // Super runs after the setup so the rest of this tick already sees the configured values.
        super.m_8119_();
    }

    /** Escalado de vida. */
    public void setHealthScale(float scale) {
        // healthScale is read only during the first-tick setup, so it must be set before m_8119_
        // first runs on the server; later calls do not change health.
        this.healthScale = scale;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        tag.m_128379_("AbyssConfigApplied", configApplied);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Saved attributes and health already carry the setup, so a reloaded mob is not reconfigured.
        this.configApplied = tag.m_128471_("AbyssConfigApplied");
    }

    /**
     * Not an override: subclasses call it from their own goal setup and add movement and attack
     * goals at the free priorities.
     */
    protected void registerTargets() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(8, new LookAtPlayerGoal(this, Player.class, 10.0F));
        this.f_21345_.m_25352_(9, new RandomLookAroundGoal(this));
        // No se vengan del daño de otros esbirros ni del Devorador.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, VoidMinion.class, VoidDevourerEntity.class));
        // Players are chosen at priority 2, ahead of FortressGolemEntity at 3.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, FortressGolemEntity.class, true));
    }

    @Override
    public boolean m_6779_(LivingEntity target) {
        // Rejects void-side entities before super is consulted; CorruptedEchoEntity's area attacks
        // rely on this to spare allies.
        if (target instanceof VoidMinion || target instanceof VoidDevourerEntity
                || target instanceof VoidPartEntity) return false;
        return super.m_6779_(target);
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Mirror of m_6779_: the same three kinds always count as allied.
        if (entity instanceof VoidMinion || entity instanceof VoidDevourerEntity
                || entity instanceof VoidPartEntity) return true;
        return super.m_7307_(entity);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The animation is triggered before super, so it plays even when super returns false.
        this.triggerAnim("action", "attack");
        return super.m_7327_(target);
    }


    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11853_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource s) {
        return SoundEvents.f_11855_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11854_;
    }

    @Override
    public boolean m_142535_(float d, float m, DamageSource s) {
        // Ignores all arguments and always returns false.
        return false;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // "main" blends over 4 ticks between WALK while moving and IDLE otherwise; "action"
        // returns STOP by default, so it plays only when triggerAnim("action", "attack") fires.
        controllers.add(new AnimationController<>(this, "main", 4, state ->
                state.setAndContinue(state.isMoving() ? WALK : IDLE)));
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
