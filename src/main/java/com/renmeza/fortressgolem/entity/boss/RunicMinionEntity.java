/*
 * Defines a GeckoLib-animated Monster that fights in melee, hunting Player and FortressGolemEntity
 * targets while never targeting FallenArchitectEntity or other RunicMinionEntity instances.
 * createAttributes supplies its stats, m_8099_ registers movement goals on f_21345_ and targeting
 * goals on f_21346_, and m_6779_ vets every candidate target. Animation uses two controllers: a
 * looping walk/idle one driven by movement, and an "action" controller whose attack clip is fired
 * from m_7327_.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.WaterAvoidingRandomStrollGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/** Runic melee minion that hunts players and Fortress Golems. */
public class RunicMinionEntity extends Monster implements GeoEntity {

    /**
     * Walk and idle loop; attack plays once per trigger.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");

    /**
     * Per-instance animation state, created once and returned by getAnimatableInstanceCache.
     */
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);

    public RunicMinionEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 5;
    }

    /**
     * Starts from Monster.m_33035_ defaults and overrides five attributes with 24.0, 5.0, 4.0, 0.3
     * and 32.0.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 24.0)
                .m_22268_(Attributes.f_22281_, 5.0)
                .m_22268_(Attributes.f_22284_, 4.0)
                .m_22268_(Attributes.f_22279_, 0.3)
                .m_22268_(Attributes.f_22277_, 32.0);
    }

    @Override
    protected void m_8099_() {
        // Lower numbers win when goals conflict: FloatGoal at 0 beats melee at 2, which beats
        // strolling and looking around.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Chases at 1.1 times base speed; the true flag keeps pursuing a target that is out of
        // sight.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.1, true));
        this.f_21345_.m_25352_(5, new WaterAvoidingRandomStrollGoal(this, 0.8));
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 8.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));

        // Retaliation ranks first, but the listed classes are ignored as attackers, so an
        // architect or fellow minion hitting it starts no fight.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this,
                FallenArchitectEntity.class, RunicMinionEntity.class));
        // Players rank above golems; the true flag requires line of sight to acquire a target.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, true));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, FortressGolemEntity.class, true));
    }

    /**
     * The exclusions run before super, so a filtered entity never reaches the inherited checks.
     */
    @Override
    public boolean m_6779_(LivingEntity target) {
        // Never targets Fallen Architects or other minions.
        return !(target instanceof FallenArchitectEntity)
                && !(target instanceof RunicMinionEntity)
                && super.m_6779_(target);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_144243_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_144105_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_144103_;
    }

    @Override
    protected void m_7355_(BlockPos pos, BlockState block) {
        // Plays the same sound at volume 0.6 and pitch 1.2 whatever the pos and block.
        this.m_5496_(SoundEvents.f_144112_, 0.6F, 1.2F);
    }

    @Override
    public boolean m_7327_(Entity target) {
        // The clip is triggered before delegating, so it plays even when super reports the attack
        // failed.
        this.triggerAnim("action", "attack");
        return super.m_7327_(target);
    }

    @Override
    protected boolean m_8028_() {
        return true;
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // A transition of 4 smooths switches between walk and idle; setAndContinue keeps this
        // controller always playing.
        controllers.add(new AnimationController<>(this, "main", 4, state ->
                state.setAndContinue(state.isMoving() ? WALK : IDLE)));
        // Its handler returns STOP, so it plays nothing except a triggered clip.
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
