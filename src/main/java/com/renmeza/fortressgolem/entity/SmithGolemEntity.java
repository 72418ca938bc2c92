/*
 * Defines a golem mob that never moves and is animated with GeckoLib. It gets a fixed set of
 * attributes and three goals that only keep it afloat and turn its head. One animation controller
 * loops the idle clip forever, and GeckoLib's per-entity state lives in the cache that this class
 * hands back.
 */
package com.renmeza.fortressgolem.entity;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.animal.AbstractGolem;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Smith Golem: the forge upgrade's inhabitant. It stays at its anvil in the forge hut,
 * working and watching the players who come by.
 */
public class SmithGolemEntity extends AbstractGolem implements GeoEntity {

    /**
     * Built once and shared by every golem; thenLoop makes the idle clip repeat without end.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");

    /**
     * Created for each entity from this and returned as-is by getAnimatableInstanceCache, so
     * GeckoLib finds the same state for this golem every time.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public SmithGolemEntity(EntityType<? extends AbstractGolem> type, Level level) {
        super(type, level);
    }

    public static AttributeSupplier.Builder createAttributes() {
        // The two attributes get 30 and 0; the builder is returned unbuilt.
        return Mob.m_21552_()
                .m_22268_(Attributes.f_22276_, 30.0D)
                .m_22268_(Attributes.f_22279_, 0.0D);
    }

    @Override
    protected void m_8099_() {
        // These three are the only goals added, FloatGoal at priority 0 and the looking goals at 6
        // and 7; since none moves the mob, it only faces players within 6 blocks or glances
        // around.
        f_21345_.m_25352_(0, new FloatGoal(this));
        f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 6.0F));
        f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The 4 is the transition length in ticks; the handler always sets IDLE and continues, so
        // this controller never stops or switches clips.
        controllers.add(new AnimationController<>(this, "main", 4, state -> state.setAndContinue(IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
