/*
 * Server-side boss mob that chases and melees its target and, on a cooldown, stops to perform a
 * telegraphed ground stomp that hits every enemy within 4.5 blocks. Each AI step in m_8024_
 * refreshes the boss bar, runs the leash back to the pinned home, then either advances a stomp
 * already under way through tickStomp or decides whether to start one. The stompTicks counter is
 * the shared state: while it is above zero the melee goal is held off and the golem is kept still.
 * Calling setup pins home and applies the config health and damage; without it the leash does
 * nothing and the attributes from createAttributes stay. The home is saved under the "Home" tag,
 * and two GeckoLib controllers play animations, with the action controller fired by triggerAnim on
 * attacks and stomps.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.network.chat.Component;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Shadow Golem — a melee brute that closes in and, whenever you get within reach,
 * winds up and slams the ground for a wide, telegraphed circle.
 */
public class ShadowGolemEntity extends Monster implements GeoEntity {
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation STOMP = RawAnimation.begin().thenPlay("stomp");
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("roar");

    /**
     * Dust colour for the stomp's rim particles and half of the shockwave ring particles, at scale
     * 1.6.
     */
    private static final DustParticleOptions PURPLE = new DustParticleOptions(new Vector3f(0.6f, 0.25f, 1f), 1.6f);

    /** Max distance from its pinned home before it is dragged back — a hard leash so it can't leave the room. */
    private static final double LEASH = 15.0D;
    /**
     * Also passed as the telegraph's warn value in m_8024_, so the painted circle and the
     * detonation share the same 16-tick count.
     */
    private static final int STOMP_WINDUP = 16; // ~0.8s
    private static final double STOMP_RADIUS = 4.5D;

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.fortressgolem.shadow_golem"), BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    /** Pin point — never wanders, and the leash is measured from here. */
    @Nullable private BlockPos home;
    /**
     * The first stomp cannot come before 120 steps have counted down, and the count only drops on
     * steps that have a living target.
     */
    private int stompCd = 120;
    /**
     * Non-zero only during a wind-up: set to 16 and lowered once per step by tickStomp until the
     * blast at 0.
     */
    private int stompTicks;

    public ShadowGolemEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 40;
        this.m_21530_();
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 220.0D)
                .m_22268_(Attributes.f_22281_, 12.0D)
                .m_22268_(Attributes.f_22284_, 10.0D)
                .m_22268_(Attributes.f_22279_, 0.28D)
                .m_22268_(Attributes.f_22277_, 40.0D)
                .m_22268_(Attributes.f_22278_, 1.0D);
    }

    /**
     * Move goals plus three target goals: other fortress golems come first, then retaliation that
     * never turns on the two shadow types, then players.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // close and stay close; melee is gated so it never interrupts a stomp wind-up
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0D, true) {
            @Override
            public boolean m_8036_() {
                // Both the start check and the keep-going check require no stomp in progress, so a
                // running melee is dropped the moment a wind-up begins.
                return stompTicks == 0 && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return stompTicks == 0 && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));

        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, FortressGolemEntity.class, false));
        this.f_21346_.m_25352_(2, new HurtByTargetGoal(this, ShadowOfTheCoreEntity.class, ShadowGolemEntity.class));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /** Pins the home for the leash and scales health and damage from config. */
    public void setup(BlockPos center) {
        // Without a home, leash returns at once and the golem has no bound.
        this.home = center;
        this.m_21051_(Attributes.f_22276_).m_22100_(GolemConfig.SHADOW_GOLEM_HEALTH.get());
        this.m_21051_(Attributes.f_22281_).m_22100_(GolemConfig.SHADOW_GOLEM_DAMAGE.get());
        // Refills current health to the new maximum so the config value takes effect at once
        // rather than leaving the old health.
        this.m_21153_(this.m_21233_());
    }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel server = (ServerLevel) this.m_9236_();
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        // The leash runs before the stomp logic, so a golem dragged home mid wind-up still
        // detonates at its new spot.
        leash(server);

        // While winding up, nothing below runs: no new target check and no cooldown count.
        if (stompTicks > 0) {
            tickStomp(server);
            return;
        }

        LivingEntity target = this.m_5448_();
        // Because of short-circuiting, stompCd only drops when a living target exists; once at
        // zero it keeps falling until the target comes within 5 blocks.
        if (target != null && target.m_6084_() && --stompCd <= 0 && this.m_20270_(target) < 5.0D) {
            stompTicks = STOMP_WINDUP;
            // Next cooldown is 140 plus 0 to 59, so 140–199 steps between stomps.
            stompCd = 140 + this.f_19796_.m_188503_(60);
            // The painted circle is 5 blocks while the damage reaches 4.5, so the warning covers a
            // little more than the blast.
            TelegraphEntity.circle(server, this.m_20182_(), 5.0F, TelegraphEntity.PURPLE, STOMP_WINDUP);
            this.m_21573_().m_26573_();
            triggerAnim("action", "stomp");
            this.m_5496_(SoundEvents.f_215772_, 1.5F, 0.6F);
        }
    }

    /** Holds still through the windup, then detonates: a widening shockwave ring and real melee-typed AoE. */
    private void tickStomp(ServerLevel server) {
        // Trace from 16: calls one to fifteen take it to 1 and only draw particles; the sixteenth
        // takes it to 0 and detonates.
        stompTicks--;
        this.m_21573_().m_26573_();
        // Keeps vertical velocity but zeroes horizontal motion so the golem cannot drift out of
        // its own circle during the wind-up.
        this.m_20334_(0.0D, this.m_20184_().f_82480_, 0.0D);
        if (stompTicks > 0) {
            // building purple ring just before it lands, telling the player it's coming
            for (int k = 0; k < 5; k++) {
                double a = f_19796_.m_188500_() * Math.PI * 2;
                // Each particle starts on the 4.5-block rim and is given the negated rim offset,
                // which points back toward the golem's centre.
                server.m_8767_(PURPLE, m_20185_() + Math.cos(a) * STOMP_RADIUS, m_20186_() + 0.2, m_20189_() + Math.sin(a) * STOMP_RADIUS,
                        0, -Math.cos(a) * STOMP_RADIUS, 0, -Math.sin(a) * STOMP_RADIUS, 0.06);
            }
            return;
        }
        // The stomp deals 80% of the damage attribute set in setup; with the default 12 that is
        // 9.6.
        float dmg = (float) this.m_21133_(Attributes.f_22281_) * 0.8F;
        // The inflated box is only a coarse square search, 4.5 out sideways and 2 up and down;
        // isEnemy removes allies, the dead and exempt players.
        for (LivingEntity e : server.m_6443_(LivingEntity.class, this.m_20191_().m_82377_(STOMP_RADIUS, 2.0, STOMP_RADIUS), this::isEnemy)) {
            // Squared-distance test turns the square into a circle: 4.5 squared is 20.25, so an
            // entity at 4,0,3 (25) inside the box corners is spared.
            if (e.m_20280_(this) <= STOMP_RADIUS * STOMP_RADIUS) {
                e.m_6469_(this.m_269291_().m_269333_(this), dmg);
                Vec3 away = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                e.m_147240_(1.4, -away.f_82479_, -away.f_82481_);
                // Effect lasts 60 ticks (3 seconds) at amplifier 1.
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                e.f_19864_ = true;
            }
        }
        // expanding shockwave rings
        for (double r = 1.0; r <= STOMP_RADIUS; r += 1.0) {
            // Points scale with radius at 9 per block: 9, 18, 27 and 36, 90 in all, evenly spaced,
            // alternating dust and the second particle type.
            for (int k = 0; k < r * 9; k++) {
                double a = (k * Math.PI * 2) / (r * 9);
                server.m_8767_(k % 2 == 0 ? PURPLE : ParticleTypes.f_123765_,
                        m_20185_() + Math.cos(a) * r, m_20186_() + 0.2, m_20189_() + Math.sin(a) * r, 1, 0, 0.05, 0, 0.01);
            }
        }
        server.m_8767_(ParticleTypes.f_235902_, m_20185_(), m_20186_() + 0.5, m_20189_(), 1, 0, 0, 0, 0);
        this.m_5496_(SoundEvents.f_215778_, 2.0F, 0.6F);
        this.m_5496_(SoundEvents.f_11913_, 1.0F, 0.5F);
    }

    /** Hard leash: a golem that strays too far from home is teleported back. */
    private void leash(ServerLevel server) {
        // No home means no leash, which also holds for a loaded golem whose tag had no "Home".
        if (home == null) return;
        Vec3 c = Vec3.m_82539_(home);
        double dx = m_20185_() - c.f_82479_, dz = m_20189_() - c.f_82481_;
        // Stays put while within 15 blocks horizontally (squared 225) and under 6 vertically; dx
        // 12, dz 10 gives 244 and pulls it back.
        if (dx * dx + dz * dz <= LEASH * LEASH && Math.abs(m_20186_() - c.f_82480_) < 6.0) return;
        server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 2, m_20189_(), 30, 0.8, 1.2, 0.8, 0.02);
        this.m_21573_().m_26573_();
        // Lands 3 blocks east of home's centre rather than on it, at home's height.
        this.m_6021_(c.f_82479_ + 3, c.f_82480_, c.f_82481_);
    }

    private boolean isEnemy(LivingEntity e) {
        // Used as the stomp's filter: the golem itself and dead entities never take the blast.
        if (e == this || !e.m_6084_()) return false;
        if (e instanceof ShadowOfTheCoreEntity || e instanceof ShadowGolemEntity) return false;
        // Non-players always pass; a player passes only when both player-state checks return
        // false.
        return !(e instanceof Player p) || (!p.m_7500_() && !p.m_5833_());
    }

    @Override
    public boolean m_7327_(Entity target) {
        triggerAnim("action", "attack");
        return super.m_7327_(target);
    }

    // A shadow can't be hurt by another shadow or by certain damage types.
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        Entity attacker = source.m_7639_();
        // Sources carrying the first tag go through in every case; any other source is refused
        // when it comes from a shadow, carries the second tag or is the listed damage type.
        if (!source.m_269533_(DamageTypeTags.f_268738_) && (attacker instanceof ShadowOfTheCoreEntity || attacker instanceof ShadowGolemEntity
                || source.m_269533_(DamageTypeTags.f_268549_) || source.m_276093_(DamageTypes.f_268612_))) {
            return false;
        }
        return super.m_6469_(source, amount);
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Treats both shadow types as allied on top of whatever the parent class allows.
        return entity instanceof ShadowOfTheCoreEntity || entity instanceof ShadowGolemEntity || super.m_7307_(entity);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // Particle burst only on the server level, 60 of each type around head height.
        if (this.m_9236_() instanceof ServerLevel server) {
            server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 2, m_20189_(), 60, 1.0, 1.5, 1.0, 0.05);
            server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 2, m_20189_(), 60, 1.0, 1.5, 1.0, 0.1);
        }
    }

    protected boolean m_6125_() {
        return false;
    }

    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    /** Ambient shadow particles on the client. */
    @Override
    public void m_8107_() {
        super.m_8107_();
        // Runs only on the client: one particle every call plus a second on about one call in
        // three (nextInt(3) == 0).
        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_, this.m_20208_(1.0), this.m_20187_(), this.m_20262_(1.0), 0, 0.02, 0);
            if (this.f_19796_.m_188503_(3) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123789_, this.m_20208_(1.0), this.m_20187_(), this.m_20262_(1.0), 0, 0, 0);
            }
        }
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Hands the player to the boss bar, paired with the call in the method below, so the bar
        // follows whoever is in range.
        this.bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
    }

    protected SoundEvent m_7515_() { return SoundEvents.f_215776_; }
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12008_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_215779_; }

    public float m_6100_() { return 0.6F; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        // Home is only written when set, so the matching read below leaves home null if the key is
        // absent.
        if (home != null) tag.m_128365_("Home", NbtUtils.m_129224_(home));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) home = NbtUtils.m_129239_(tag.m_128469_("Home"));
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Blends walk and idle with a 5-tick transition, based on whether the golem is moving.
        controllers.add(new AnimationController<>(this, "main", 5,
                state -> state.setAndContinue(state.isMoving() ? WALK : IDLE)));
        // Returns STOP by default, so this controller plays nothing except animations triggered by
        // name; the "attack" and "stomp" names must match the triggerAnim calls above.
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("stomp", STOMP)
                .triggerableAnim("roar", ROAR));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }
}
