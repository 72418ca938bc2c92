/*
 * Models one boss part as a separate Mob whose state lives in synched flags: active, stuck, grab
 * and an ordinal for Kind, all defaulted in m_8097_. setup links the part to its
 * VoidDevourerEntity. From then on m_8119_ discards it once the boss is missing or removed, and
 * m_6469_ forwards qualifying hits to boss.hurtFromPart instead of lowering the part's own health.
 * moveToward gives capped movement steps, and the animation controller picks a loop from the grab
 * and stuck flags on each evaluation.
 */
package com.renmeza.fortressgolem.entity.devourer;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * A part of the Void Devourer: a hand, the maw or the core. Parts are separate entities;
 * while active they pass the damage they take on to the boss, and they discard themselves
 * once the boss is gone. Each part animates as idle, stuck or grabbing.
 */
public class VoidPartEntity extends Mob implements GeoEntity {

    public enum Kind { LEFT_HAND, RIGHT_HAND, MAW, CORE }

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation STUCK = RawAnimation.begin().thenLoop("stuck");
    private static final RawAnimation GRAB = RawAnimation.begin().thenLoop("grab");

    /**
     * All four values are synched data, so client copies can drive the animation; the boss
     * reference below is a plain field and is not synched.
     */
    private static final EntityDataAccessor<Boolean> DATA_ACTIVE =
            SynchedEntityData.m_135353_(VoidPartEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_STUCK =
            SynchedEntityData.m_135353_(VoidPartEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Boolean> DATA_GRAB =
            SynchedEntityData.m_135353_(VoidPartEntity.class, EntityDataSerializers.f_135035_);
    private static final EntityDataAccessor<Integer> DATA_KIND =
            SynchedEntityData.m_135353_(VoidPartEntity.class, EntityDataSerializers.f_135028_);

    private final AnimatableInstanceCache geoCache =
            GeckoLibUtil.createInstanceCache(this);

    @Nullable private VoidDevourerEntity boss;

    public VoidPartEntity(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
        this.m_21557_(true);
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        // Large pool; real damage is passed on to the boss.
        return Monster.m_33035_().m_22268_(Attributes.f_22276_, 1000.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Must run before m_8119_ runs with f_46443_ false, since a null boss there discards the part;
     * the Kind is stored as its ordinal.
     */
    public void setup(VoidDevourerEntity boss, Kind kind) {
        this.boss = boss;
        this.f_19804_.m_135381_(DATA_KIND, kind.ordinal());
    }

    public Kind kind() {
        // Ordinals above the last constant map to CORE, and with the default of 0 an unset part
        // reads as LEFT_HAND.
        return Kind.values()[Math.min(Kind.values().length - 1, this.f_19804_.m_135370_(DATA_KIND))];
    }

    @Nullable public VoidDevourerEntity boss() { return boss; }

    // ---- state flags ----------------------------------------------------------------
    public boolean isActive() { return this.f_19804_.m_135370_(DATA_ACTIVE); }
    /**
     * Turning a part off also clears stuck and grab, so the controller falls back to IDLE.
     */
    public void setActive(boolean active) {
        this.f_19804_.m_135381_(DATA_ACTIVE, active);
        if (!active) { setStuck(false); setGrabbing(false); }
    }
    public boolean isStuck() { return this.f_19804_.m_135370_(DATA_STUCK); }
    public void setStuck(boolean stuck) { this.f_19804_.m_135381_(DATA_STUCK, stuck); }
    public boolean isGrabbing() { return this.f_19804_.m_135370_(DATA_GRAB); }
    public void setGrabbing(boolean grab) {
        this.f_19804_.m_135381_(DATA_GRAB, grab);
        this.m_146915_(grab);
    }

    /**
     * Moves at most maxStep along the straight line to target, or lands exactly on it when closer.
     * Example: a target 10 away with maxStep 2 moves 2 and leaves 8. A distance of 0 takes the
     * first branch, so nothing is divided by zero.
     */
    public void moveToward(Vec3 target, double maxStep) {
        Vec3 d = target.m_82546_(m_20182_());
        double len = d.m_82553_();
        Vec3 step = len <= maxStep ? d : d.m_82490_(maxStep / len);
        m_6034_(m_20185_() + step.f_82479_, m_20186_() + step.f_82480_, m_20189_() + step.f_82481_);
    }

    @Override
    protected void m_8097_() {
        // super must run first so Mob registers its own synched values before these four.
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_ACTIVE, false);
        this.f_19804_.m_135372_(DATA_STUCK, false);
        this.f_19804_.m_135372_(DATA_GRAB, false);
        this.f_19804_.m_135372_(DATA_KIND, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (m_9236_().f_46443_) return;
        // Checked on every call where f_46443_ is false, so a part never outlives a removed boss
        // by more than one call.
        if (boss == null || boss.m_213877_()) m_146870_();
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returns false and takes no damage when f_46443_ is set, while the part is inactive,
        // without a boss, or when m_6673_ rejects the source. Super is never called, so hits do
        // not drain the 1000 health pool.
        if (m_9236_().f_46443_ || !isActive() || boss == null) return false;
        if (m_6673_(source)) return false;
        Entity attacker = source.m_7639_();
        // Hits from allied minions, the boss itself or another part are dropped, so the boss
        // cannot hurt itself through a part.
        if (attacker instanceof VoidMinion || attacker == boss || attacker instanceof VoidPartEntity) return false;
        return boss.hurtFromPart(this, source, amount);
    }

    @Override public boolean m_6087_() { return isActive(); }
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity entity) {}

    @Override public boolean m_20145_() { return !isActive() || super.m_20145_(); }
    @Override public boolean m_5829_() { return false; }
    @Override public boolean m_142535_(float distance, float multiplier, DamageSource source) { return false; }
    @Override public boolean m_6785_(double distance) { return false; }
    @Override public boolean m_142391_() { return false; }
    /**
     * Minions and the devourer count as allies here before super is consulted.
     */
    @Override public boolean m_7307_(Entity entity) { return entity instanceof VoidMinion || entity instanceof VoidDevourerEntity || super.m_7307_(entity); }
    @Override public boolean m_6779_(LivingEntity target) { return false; }
    @Override public void m_7380_(CompoundTag tag) {}
    @Override public void m_7378_(CompoundTag tag) {}

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // GRAB wins over STUCK, which wins over IDLE, so a part that is both grabbing and stuck
        // plays GRAB; 5 is the transition length between loops.
        controllers.add(new AnimationController<>(this, "main", 5,
                state -> state.setAndContinue(isGrabbing() ? GRAB : isStuck() ? STUCK : IDLE)));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
