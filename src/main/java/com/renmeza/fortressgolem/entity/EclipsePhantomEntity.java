/*
 * Makes a phantom variant that is larger and tougher, with its own stats, a fixed spawn size,
 * GeckoLib animations and ambient particles. The GeckoLib cache and two controllers drive the
 * animation. The main controller loops flying or swooping depending on pitch, and the action
 * controller plays the attack clip only when a melee hit triggers it. Client ticks add a random
 * particle trail.
 */
package com.renmeza.fortressgolem.entity;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.SpawnGroupData;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.monster.Phantom;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Eclipse Phantom — a larger, tougher {@link Phantom} with GeckoLib animations.
 */
public class EclipsePhantomEntity extends Phantom implements GeoEntity {
    /**
     * The phantom size that is forced on every spawn.
     */
    public static final int SIZE = 3;

    /**
     * FLY and SWOOP loop continuously on the main controller. ATTACK plays once whenever it is
     * triggered.
     */
    private static final RawAnimation FLY = RawAnimation.begin().thenLoop("fly");
    private static final RawAnimation SWOOP = RawAnimation.begin().thenLoop("swoop");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public EclipsePhantomEntity(EntityType<? extends Phantom> entityType, Level level) {
        super(entityType, level);
        // experience reward
        this.f_21364_ = 10;
    }

    /**
     * Builds on the generic monster attribute set, not the phantom one, and sets max health 34 and
     * armor 4.
     */
    public static AttributeSupplier.Builder createAttributes() {
        // more health and some armor compared to a vanilla phantom
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 34)
                .m_22268_(Attributes.f_22284_, 4);
    }

    // Always spawns at phantom size SIZE and with full health.
    @Nullable
    @Override
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty,
                                  MobSpawnType reason, @Nullable SpawnGroupData spawnData,
                                  @Nullable CompoundTag tag) {
        // The superclass runs first so that its own size choice is overwritten. Health is then set
        // to the maximum after the size is applied.
        SpawnGroupData result = super.m_6518_(level, difficulty, reason, spawnData, tag);
        this.m_33108_(SIZE);
        this.m_21153_(this.m_21233_());
        return result;
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The attack clip is triggered before the hit is resolved, so it plays even when the hit
        // fails.
        triggerAnim("action", "attack");
        return super.m_7327_(target);
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A pitch above 22 degrees counts as diving and selects SWOOP, while any lower pitch
        // selects FLY. The 5-tick transition smooths the switch between them.
        controllers.add(new AnimationController<>(this, "main", 5,
                state -> state.setAndContinue(m_146909_() > 22.0F ? SWOOP : FLY)));
        // This controller returns STOP on its own, so it shows only the clip that triggerAnim
        // started.
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public void m_8107_() {
        super.m_8107_();

        // The particles spawn on the client only, on about one tick in three, at a random point
        // scaled to 0.8 of the body's width.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(3) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                    this.m_20208_(0.8D), this.m_20187_(), this.m_20262_(0.8D), 0.0D, 0.0D, 0.0D);
        }
    }
}
