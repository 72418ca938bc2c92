/*
 * A boss mob that alternates between a melee stance and a ranged stance and runs several timed
 * abilities from one server-side tick method. That method first advances any action already in
 * flight (beam, dash, nova, rune circles), then may flip stance, summon minions once, and start at
 * most one new ability when nothing is busy. Each ability keeps its own countdown fields: a start
 * method arms the countdown and shows a telegraph, and the matching tick method applies damage on
 * the tick the countdown reaches zero. A home position set through setup anchors the leash
 * teleport, the blink destinations and the ranged footwork, and it is saved with the minion flag.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * The Aureate Champion boss. Switches between a melee and a ranged stance and uses:
 *
 * - Beam         — a line telegraph, then a beam down that lane.
 * - Dash         — a line telegraph, then a charge that hits each enemy once.
 * - Nova         — close-range ring blast with knockback.
 * - Rune Circles — warning circles under the target, then eruptions under each.
 * - Rune Rain    — in ranged stance, bolts dropped onto the target's area.
 * - Minions      — two runic minions once it falls below half health.
 * - Leash Teleport — straying too far from home snaps it back.
 */
public class AureateChampionEntity extends Monster implements GeoEntity {

    /**
     * IDLE and WALK loop on the main controller; the one-shot animations below are played through
     * the action controller by the key strings registered in registerControllers.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    /** Cast pose: beam, circles, rune rain, minion call and stance switch. */
    private static final RawAnimation CAST = RawAnimation.begin().thenPlay("cast");
    /** Played for each rune bolt fired in ranged stance. */
    private static final RawAnimation SHOOT = RawAnimation.begin().thenPlay("shoot");
    /** Cast pose: annular nova. */
    private static final RawAnimation NOVA = RawAnimation.begin().thenPlay("nova");
    /**
     * Dust particle colour as RGB floats in 0..1 plus particle size; used for nova and eruption
     * effects, while GOLD marks teleports, dash windup and the death burst.
     */
    private static final net.minecraft.core.particles.DustParticleOptions CYAN =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(0.35F, 0.9F, 1.0F), 1.3F);

    // ---- rune circles ----
    private static final int CIRCLE_WARNING = 25;
    // ---- annular nova ----
    private static final int NOVA_CHARGE = 14;
    private static final net.minecraft.core.particles.DustParticleOptions GOLD =
            new net.minecraft.core.particles.DustParticleOptions(
                    new org.joml.Vector3f(1.0F, 0.8F, 0.3F), 1.2F);
    /**
     * Horizontal leash radius in blocks around home; leash compares squared distances, so 18
     * becomes 324.
     */
    private static final double LEASH = 18.0;
    // ---- beam ----
    private static final int BEAM_WARNING = 20;
    /**
     * Beam lane length in blocks, used for the telegraph, the damage segment and the particle walk
     * alike.
     */
    private static final double BEAM_LENGTH = 16.0;
    // ---- dash ----
    private static final int DASH_WINDUP = 10;
    /**
     * Charge length in ticks; the dash lasts DASH_WINDUP + DASH_TIME = 22 ticks, and tickDash
     * treats the last 12 as the charge.
     */
    private static final int DASH_TIME = 12;
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /** Home position — leash reference. */
    @Nullable
    private BlockPos home;
    /**
     * Cooldowns are in ticks and only count down on ticks where a live target exists and no action
     * is busy, so these starting values are the delay before each ability can first be used.
     */
    private int beamCd = 80;
    private int beamTicks;
    private Vec3 beamFrom = Vec3.f_82478_;
    private Vec3 beamDir = Vec3.f_82478_;
    private int dashCd = 140;
    private int dashTicks;
    private Vec3 dashDir = Vec3.f_82478_;
    /**
     * UUIDs already struck in the current dash; cleared in startDash so each enemy takes dash
     * damage once per charge.
     */
    private final java.util.Set<java.util.UUID> dashHit = new java.util.HashSet<>();
    private int blinkCd;
    /**
     * Current stance; it gates the melee goal, KeepAwayGoal, the ability set in m_8024_ and the
     * blink-on-hit reaction in m_6469_.
     */
    private boolean ranged;
    /**
     * Eruption points chosen by castCircles and read by tickCircles; the list is refilled on each
     * cast.
     */
    private final java.util.List<Vec3> circles = new java.util.ArrayList<>();
    private int circleTicks;
    private int circleCd = 100;
    private int novaTicks;
    private int novaCd = 160;

    public AureateChampionEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 60; // XP reward
        m_21530_();
    }

    /**
     * The two base values that setup later overwrites from config (f_22276_ and f_22281_) start at
     * 150 and 8 here; f_22281_ is also what the dash reads for its damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 150.0)
                .m_22268_(Attributes.f_22281_, 8.0)
                .m_22268_(Attributes.f_22284_, 10.0)
                .m_22268_(Attributes.f_22279_, 0.31)
                .m_22268_(Attributes.f_22277_, 40.0)
                .m_22268_(Attributes.f_22278_, 0.6);
    }

    /**
     * The melee goal and KeepAwayGoal share priority 2 but their start conditions are opposite on
     * the ranged flag, so only one of them drives movement at a time.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Melee — unless the ranged stance is active.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, true) {
            @Override
            public boolean m_8036_() {
                // Blocking on busy() keeps melee pathing from moving the champion while a beam,
                // dash or nova is being channelled.
                return !AureateChampionEntity.this.ranged && AureateChampionEntity.this.busy() == 0
                        && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return !AureateChampionEntity.this.ranged && AureateChampionEntity.this.busy() == 0
                        && super.m_8045_();
            }
        });
        // Ranged stance: keep between 8 and 13 blocks instead of diving in.
        this.f_21345_.m_25352_(2, new KeepAwayGoal());
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        // Only players are picked as targets; other mobs can still be hit by area abilities if
        // isEnemy accepts them.
        this.f_21346_.m_25352_(1, new NearestAttackableTargetGoal<>(this, Player.class, false));
    }

    /**
     * Sets home and swaps in config health and damage, then fills health to the new maximum;
     * without this call home stays null, leash does nothing and blinks centre on the champion's
     * own position.
     */
    public void setup(BlockPos core) {
        home = core;
        m_21051_(Attributes.f_22276_).m_22100_(com.renmeza.fortressgolem.config.GolemConfig.CHAMPION_HEALTH.get());
        m_21051_(Attributes.f_22281_).m_22100_(com.renmeza.fortressgolem.config.GolemConfig.CHAMPION_DAMAGE.get());
        m_21153_(m_21233_());
    }

    /** Any special action in flight — new picks hold until it resolves. */
    private int busy() {
        // All three counters only decrease while positive and leash resets dashTicks to 0, so the
        // sum is zero exactly when beam, dash and nova are idle; rune circles are not counted and
        // do not block other picks.
        return beamTicks + dashTicks + novaTicks;
    }

    /**
     * Per-tick order matters: running the tick methods first lets an action finish on the same
     * tick, so the busy() checks below see it as done and a new pick can follow right away.
     */
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel server = (ServerLevel) m_9236_();
        if (blinkCd > 0) blinkCd--;
        leash(server);
        tickBeam(server);
        tickDash(server);
        tickCircles(server);
        tickNova(server);

        LivingEntity target = m_5448_();
        // Re-roll the stance when the mode timer runs out (never mid-action).
        if (--modeTicks <= 0 && busy() == 0) {
            // From ranged this always returns to melee; from melee it turns ranged with 55% chance
            // and otherwise stays melee, still resetting the timer and playing the cast effects.
            switchMode(server, !ranged && f_19796_.m_188501_() < 0.55F);
        }
        // With the default 150 health the threshold is 75; the flag is saved in m_7380_, so
        // reloading the chunk does not summon a second pair.
        if (!calledMinions && target != null && m_21223_() < m_21233_() * 0.5F) {
            calledMinions = true;
            callMinions(server, target);
        }
        // Returning here pauses every ability cooldown below while no live target exists or an
        // action is in flight.
        if (target == null || !target.m_6084_() || busy() > 0) return;

        // After a cast the next circle volley comes 140–179 ticks later in ranged stance or
        // 180–219 in melee, counted only on eligible ticks.
        if (--circleCd <= 0 && circleTicks == 0) {
            castCircles(server, target);
            circleCd = (ranged ? 140 : 180) + f_19796_.m_188503_(40);
        }
        if (ranged) {
            // Ranged stance: rune rain and bolts instead of nova, beam and dash.
            if (--rainCd <= 0) {
                runeRain(server, target);
                rainCd = 200 + f_19796_.m_188503_(60);
            }
            tickRanged(server, target);
        } else {
            // Melee picks form an else-if chain: novaCd decrements every eligible tick, beamCd
            // only when the nova branch fails, and dashCd only when both nova and beam fail, so
            // the later cooldowns run slower while earlier checks are consulted.
            double dist = m_20270_(target);
            // Nova needs the target closer than 4 blocks; beam needs more than 4 and line of
            // sight; dash needs 4 to 14 blocks and line of sight.
            if (--novaCd <= 0 && dist < 4.0) {
                startNova();
                novaCd = 180 + f_19796_.m_188503_(40);
            } else if (--beamCd <= 0 && dist > 4.0 && m_142582_(target)) {
                startBeam(target);
                beamCd = 120 + f_19796_.m_188503_(40);
            } else if (--dashCd <= 0 && dist > 4.0 && dist < 14.0 && m_142582_(target)) {
                startDash(target);
                dashCd = 180;
            }
        }
    }

    // ---- ranged stance -------------------------------------------------------

    private int modeTicks = 200;
    /**
     * Counts down to a burst; once negative its magnitude is the number of ticks into the current
     * burst, as used by tickRanged.
     */
    private int shootCd;

    /**
     * Flip the stance: stop moving, reset the shot timer, have nearby players' golems
     * call out the ranged stance, then flash and play a sound.
     */
    private void switchMode(ServerLevel server, boolean toRanged) {
        // Ranged stance lasts 160–219 ticks and melee 200–259 before the next re-roll in m_8024_.
        ranged = toRanged;
        modeTicks = toRanged ? 160 + f_19796_.m_188503_(60) : 200 + f_19796_.m_188503_(60);
        m_21573_().m_26573_();
        // A fresh 25-tick delay before the first bolt keeps a stance switch from being followed by
        // an instant shot.
        shootCd = 25;
        // Golem voice lines only fire when switching to ranged, once per ServerPlayer within 32
        // blocks that owns a living FortressGolemEntity within 40 blocks of themselves.
        java.util.List<net.minecraft.server.level.ServerPlayer> near =
                server.m_45976_(net.minecraft.server.level.ServerPlayer.class,
                        m_20191_().m_82400_(32.0));
        for (net.minecraft.server.level.ServerPlayer p : near) {
            if (toRanged) {
                // The first living golem near this player that the player owns.
                FortressGolemEntity golem = server.m_6443_(FortressGolemEntity.class,
                                p.m_20191_().m_82400_(40.0),
                                g -> g.m_6084_() && g.m_21830_(p))
                        .stream().findFirst().orElse(null);
                if (golem != null) {
                    com.renmeza.fortressgolem.progress.GolemVoice.sayLine(golem,
                            "voice.fortressgolem.champion_ranged");
                }
            }
        }
        triggerAnim("action", "cast");
        server.m_8767_(GOLD, m_20185_(), m_20186_() + 1.2, m_20189_(), 30, 0.5, 1.0, 0.5, 0.0);
        m_5496_(toRanged ? SoundEvents.f_12053_ : SoundEvents.f_12057_, 1.5F, 0.7F);
    }

    /**
     * Ranged stance: blink away from players who get close, and fire bursts of
     * rune bolts at the target.
     */
    private void tickRanged(ServerLevel server, LivingEntity target) {
        // Nearest living player within 5 blocks that is neither m_7500_ nor m_5833_; such a player
        // triggers a blink whenever blinkCd has run out.
        net.minecraft.world.entity.player.Player close = server.m_5788_(
                m_20185_(), m_20186_(), m_20189_(), 5.0,
                p -> p.m_6084_() && !((net.minecraft.world.entity.player.Player) p).m_7500_()
                        && !p.m_5833_());
        if (close != null && blinkCd <= 0) blinkAway(server, close);
        m_21563_().m_24960_(target, 30.0F, 30.0F);
        if (--shootCd <= 0 && m_142582_(target)) {
            // Example: shootCd reaches 0 and shot is 0, so a bolt fires; at shot 6 and shot 12 two
            // more fire, and shot 12 also resets the delay to 40, giving three bolts per burst.
            // The decrement happens even without line of sight, so the burst clock advances while
            // the target is hidden.
            int shot = -shootCd;
            if (shot % 6 == 0) {
                Vec3 from = m_20182_().m_82520_(0.0, m_20206_() * 0.7, 0.0);
                // Aims slightly below the target's eye position, from 70% of the champion's
                // height.
                Vec3 aim = target.m_146892_().m_82492_(0.0, 0.4, 0.0).m_82546_(from);
                // Small spray so the bolts don't all hit one point.
                Vec3 spread = new Vec3((f_19796_.m_188500_() - 0.5) * 0.08, 0.0,
                        (f_19796_.m_188500_() - 0.5) * 0.08);
                RuneBoltEntity.shoot(this, from,
                        aim.m_82541_().m_82549_(spread), 0.9);
                triggerAnim("action", "shoot");
                m_5496_(SoundEvents.f_11705_, 0.8F, 1.5F);
                m_5496_(SoundEvents.f_144243_, 1.5F, 0.8F);
            }
            if (shot >= 12) shootCd = 40; // one burst, then a pause before the next
        }
    }

    /** Teleport 5-15 blocks from home, at least 10 blocks away from the given player. */
    private void blinkAway(ServerLevel server, net.minecraft.world.entity.player.Player from) {
        // Centres on home when set, else on the champion itself; up to 12 random points on a 5–15
        // block ring are tried, and if none works nothing moves and blinkCd is not set.
        Vec3 center = home != null ? Vec3.m_82539_(home) : m_20182_();
        for (int attempt = 0; attempt < 12; attempt++) {
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            double r = 5.0 + f_19796_.m_188500_() * 10.0;
            double x = center.f_82479_ + Math.cos(a) * r;
            double z = center.f_82481_ + Math.sin(a) * r;
            // The check uses the player's own height, so only horizontal distance counts; 100 is
            // 10 blocks squared.
            if (from.m_20275_(x, from.m_20186_(), z) < 100.0) continue; // < 10 m from them
            Vec3 old = m_20182_();
            // The blink only counts, with effects and the 30-tick blinkCd, when this m_20984_ call
            // returns true; a failed attempt moves on to the next random point.
            if (m_20984_(x, center.f_82480_ + 1.0, z, true)) {
                server.m_8767_(GOLD, old.f_82479_, old.f_82480_ + 1.2, old.f_82481_, 25,
                        0.4, 0.9, 0.4, 0.0);
                server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.2, m_20189_(),
                        20, 0.4, 0.9, 0.4, 0.05);
                m_5496_(SoundEvents.f_11852_, 1.0F, 0.8F);
                blinkCd = 30;
                return;
            }
        }
    }

    /**
     * Example: standing 15 blocks east and 12 south of home gives 225 + 144 = 369 > 324, so it
     * snaps back; it also snaps if the height differs by 8 or more blocks.
     */
    private void leash(ServerLevel server) {
        if (home == null) return;
        Vec3 c = Vec3.m_82539_(home);
        double dx = m_20185_() - c.f_82479_;
        double dz = m_20189_() - c.f_82481_;
        if (dx * dx + dz * dz <= LEASH * LEASH && Math.abs(m_20186_() - c.f_82480_) < 8.0) return;
        // Cancels any dash so the charge velocity is not reapplied after the snap; beam and nova
        // keep their countdowns.
        dashTicks = 0;
        m_21573_().m_26573_();
        // Lands 4 blocks east and 1 above the home block's centre.
        m_6021_(c.f_82479_ + 4.0, c.f_82480_ + 1.0, c.f_82481_);
        server.m_8767_(GOLD, m_20185_(), m_20186_() + 1.0, m_20189_(), 30, 0.3, 0.7, 0.3, 0.0);
    }

    // ---- ability: rune circles -----------------------------------------------

    /** 3 warning circles at and around the target: erupt after {@link #CIRCLE_WARNING} ticks. */
    private void castCircles(ServerLevel server, LivingEntity target) {
        // The first circle sits exactly on the target; the other two are offset by up to 3.5
        // blocks on each horizontal axis.
        circles.clear();
        circles.add(target.m_20182_());
        for (int i = 0; i < 2; i++) {
            circles.add(target.m_20182_().m_82520_((f_19796_.m_188500_() - 0.5) * 7.0, 0.0,
                    (f_19796_.m_188500_() - 0.5) * 7.0));
        }
        circleTicks = CIRCLE_WARNING;
        for (Vec3 p : circles) {
            TelegraphEntity.circle(server, p, 1.9F, 0x5AE6F0, CIRCLE_WARNING);
        }
        triggerAnim("action", "cast");
        m_5496_(SoundEvents.f_11869_, 1.5F, 0.7F);
    }

    /**
     * All circles erupt together on the tick circleTicks reaches 0, 25 ticks after the cast; on
     * earlier ticks the loop skips every point.
     */
    private void tickCircles(ServerLevel server) {
        if (circleTicks <= 0) return;
        circleTicks--;
        for (Vec3 p : circles) {
            if (circleTicks > 0) continue;
            float damage = com.renmeza.fortressgolem.config.GolemConfig.CHAMPION_RUNE_DAMAGE.get().floatValue();
            // Hits every isEnemy entity in a box 1.9 blocks wide each way and 2 tall around the
            // point, so overlapping circles can hit the same entity more than once.
            for (LivingEntity e : server.m_6443_(LivingEntity.class,
                    new AABB(p, p).m_82377_(1.9, 2.0, 1.9), this::isEnemy)) {
                e.m_6469_(this.m_269291_().m_269104_(this, this), damage);
                e.m_7292_(new net.minecraft.world.effect.MobEffectInstance(
                        net.minecraft.world.effect.MobEffects.f_19620_, 20, 2));
            }
            // eruption particles and sounds
            server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 25, 0.5, 1.2, 0.5, 0.08);
            server.m_8767_(CYAN, p.f_82479_, p.f_82480_ + 0.8, p.f_82481_, 30, 0.8, 1.0, 0.8, 0.0);
            server.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_ + 0.3, p.f_82481_, 20, 1.0, 0.2, 1.0, 0.1);
            server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_276532_, m_5720_(), 2.0F, 0.6F);
            server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11865_, m_5720_(), 1.0F, 1.2F);
        }
    }

    // ---- ability: annular nova -----------------------------------------------

    /** Close-range channel: ground circle telegraphs, then a ring detonates outward. */
    private void startNova() {
        // Charges for 14 ticks with a 5-block ground circle, matching the detonation radius used
        // in tickNova.
        novaTicks = NOVA_CHARGE;
        TelegraphEntity.circle((ServerLevel) m_9236_(), m_20182_(), 5.0F, 0x5AE6F0, NOVA_CHARGE);
        m_21573_().m_26573_();
        triggerAnim("action", "nova");
        m_5496_(SoundEvents.f_11739_, 1.5F, 0.6F);
    }

    private void tickNova(ServerLevel server) {
        if (novaTicks <= 0) return;
        novaTicks--;
        m_21573_().m_26573_();
        // Zeroing horizontal velocity each charge tick roots the champion while keeping gravity.
        m_20334_(0.0, m_20184_().f_82480_, 0.0);
        if (novaTicks > 0) {
            // charge-up glow drawn in toward the champion
            for (int k = 0; k < 6; k++) {
                double a = f_19796_.m_188500_() * Math.PI * 2.0;
                double r = 2.5 + f_19796_.m_188500_();
                // Each particle is spawned with count 0 and a motion vector pointing from its spot
                // on the 2.5–3.5 block ring back at the centre, so the glow streams inward.
                server.m_8767_(CYAN, m_20185_() + Math.cos(a) * r, m_20186_() + 1.4,
                        m_20189_() + Math.sin(a) * r, 0, -Math.cos(a) * r, 0.0, -Math.sin(a) * r, 0.08);
            }
            return;
        }
        // detonate: damage, outward knockback and an upward push within the radius
        double radius = 5.0;
        float damage = com.renmeza.fortressgolem.config.GolemConfig.CHAMPION_RUNE_DAMAGE.get().floatValue();
        // The box is only a pre-filter; the squared-distance check below trims it to a horizontal
        // circle of radius 5 (25 squared).
        for (LivingEntity e : server.m_6443_(LivingEntity.class,
                m_20191_().m_82377_(radius, 2.0, radius), this::isEnemy)) {
            double dist = e.m_20280_(this);
            if (dist > radius * radius) continue;
            e.m_6469_(this.m_269291_().m_269104_(this, this), damage);
            Vec3 push = e.m_20182_().m_82546_(m_20182_()).m_82541_();
            // The negated away-vector, as with the beam and dash, gives the outward push the
            // comment above describes; the added 0.4 upward velocity lifts the victim.
            e.m_147240_(1.8, -push.f_82479_, -push.f_82481_);
            e.m_20256_(e.m_20184_().m_82520_(0.0, 0.4, 0.0));
            e.f_19864_ = true;
        }
        // Five rings at radii 1 to 5 with 10 particles per block of radius, 150 particles in all;
        // even radii are gold and odd ones cyan.
        for (double r = 1.0; r <= radius; r += 1.0) {
            for (int k = 0; k < (int) (r * 10); k++) {
                double a = (Math.PI * 2.0 * k) / (r * 10);
                server.m_8767_(r % 2 == 0 ? GOLD : CYAN, m_20185_() + Math.cos(a) * r, m_20186_() + 0.3,
                        m_20189_() + Math.sin(a) * r, 1, 0.0, 0.05, 0.0, 0.0);
            }
        }
        server.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 1.2, m_20189_(), 1, 0.0, 0.0, 0.0, 0.0);
        m_5496_(SoundEvents.f_215771_, 1.2F, 1.4F);
    }

    // ---- rune rain (ranged stance) -------------------------------------------

    private int rainCd = 120;

    /** 6 marked spots around the target, each with a bolt dropped from above. */
    private void runeRain(ServerLevel server, LivingEntity target) {
        triggerAnim("action", "cast");
        m_5496_(SoundEvents.f_12049_, 1.5F, 0.8F);
        // Each of 6 spots lies within 3 blocks of the target on each axis; the bolt starts 9–11
        // blocks above it and falls straight down at speed 0.45–0.6.
        for (int i = 0; i < 6; i++) {
            Vec3 ground = target.m_20182_().m_82520_(
                    (f_19796_.m_188500_() - 0.5) * 6.0, 0.0, (f_19796_.m_188500_() - 0.5) * 6.0);
            Vec3 from = ground.m_82520_(0.0, 9.0 + f_19796_.m_188500_() * 2.0, 0.0);
            TelegraphEntity.circle(server, ground, 1.0F, 0x5AE6F0, 18);
            RuneBoltEntity.shoot(this, from,
                    new Vec3(0.0, -1.0, 0.0), 0.45 + f_19796_.m_188500_() * 0.15);
        }
    }

    // ---- ability: line beam --------------------------------------------------

    private void startBeam(LivingEntity target) {
        // The lane is fixed here from 75% height toward the target's eyes; the target can leave it
        // during the 20-tick warning.
        beamTicks = BEAM_WARNING;
        beamFrom = m_20182_().m_82520_(0.0, m_20206_() * 0.75, 0.0);
        beamDir = target.m_146892_().m_82546_(beamFrom).m_82541_();
        // The telegraph starts at the champion's feet while the damage segment starts at 75%
        // height.
        TelegraphEntity.line((ServerLevel) m_9236_(), m_20182_(), beamDir, (float) BEAM_LENGTH, 2.0F, 0xFFC040, BEAM_WARNING);
        m_21573_().m_26573_();
        triggerAnim("action", "cast");
        m_5496_(SoundEvents.f_11867_, 1.5F, 1.2F);
        m_5496_(SoundEvents.f_11739_, 1.0F, 1.6F);
    }

    /**
     * During the warning the champion is held in place; on the tick beamTicks hits 0 the beam is
     * drawn and damage applied once.
     */
    private void tickBeam(ServerLevel server) {
        if (beamTicks <= 0) return;
        beamTicks--;
        m_21573_().m_26573_();
        Vec3 end = beamFrom.m_82549_(beamDir.m_82490_(BEAM_LENGTH));
        if (beamTicks > 0) {
            return;
        }
        TelegraphEntity.beam(server, beamFrom, beamDir, (float) BEAM_LENGTH, 0.45F, 0xFFC040);
        // fire — damage every entity near the segment
        float damage = com.renmeza.fortressgolem.config.GolemConfig.CHAMPION_BEAM_DAMAGE.get().floatValue();
        // Inflating the segment's bounding box by 1.2 catches anything that could lie within the
        // 1.1 distance checked next.
        AABB box = new AABB(beamFrom, end).m_82400_(1.2);
        for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isEnemy)) {
            // Measured from the victim's mid-height, so tall and short entities are judged near
            // their centre.
            if (distanceToSegment(e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0), beamFrom, end) < 1.1) {
                e.m_6469_(this.m_269291_().m_269104_(this, this), damage);
                e.m_147240_(0.6, -beamDir.f_82479_, -beamDir.f_82481_);
            }
        }
        // beam FX along the lane
        for (double d = 0.5; d < BEAM_LENGTH; d += 0.5) {
            Vec3 p = beamFrom.m_82549_(beamDir.m_82490_(d));
            server.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.08, 0.08, 0.08, 0.02);
            // Extra particle on every third half-block step: d = 1.5, 3.0, 4.5 and so on.
            if ((int) (d * 2) % 3 == 0) {
                server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
            }
        }
        m_5496_(SoundEvents.f_12521_, 1.0F, 1.8F);
    }

    /**
     * Projects p onto the line, clamps the fraction to the segment, and measures to that point.
     * Example: a = (0,0,0), b = (10,0,0), p = (12,1,0) gives t = 1.2, clamped to 1, closest point
     * (10,0,0), distance √5 ≈ 2.24.
     */
    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        double t = Mth.m_14008_(p.m_82546_(a).m_82526_(ab) / ab.m_82556_(), 0.0, 1.0);
        return p.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    // ---- ability: dash -------------------------------------------------------

    /** Dash: 10-tick windup with a line telegraph, then a 12-tick charge that hits each enemy once. */
    private void startDash(LivingEntity target) {
        dashTicks = DASH_WINDUP + DASH_TIME;
        // The direction is flattened to horizontal before normalising so the charge never climbs
        // or dives.
        dashDir = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0).m_82541_();
        dashHit.clear();
        TelegraphEntity.line((ServerLevel) m_9236_(), m_20182_(), dashDir, 14.0F, 1.6F, 0xFFC040, DASH_WINDUP);
        m_21573_().m_26573_();
        m_5496_(SoundEvents.f_215772_, 1.0F, 1.4F);
    }

    private void tickDash(ServerLevel server) {
        if (dashTicks <= 0) return;
        // ticks holds the value before the decrement: 22 down to 13 is the windup, 12 down to 1 is
        // the charge.
        int ticks = dashTicks--;
        if (ticks > DASH_TIME) {
            m_21573_().m_26573_();
            m_20334_(0.0, m_20184_().f_82480_, 0.0);
            server.m_8767_(GOLD, m_20185_(), m_20186_() + 0.2, m_20189_(), 4, 0.5, 0.1, 0.5, 0.0);
            return;
        }
        // Only the first charge tick plays the attack animation and sound.
        if (ticks == DASH_TIME) {
            triggerAnim("action", "attack");
            m_5496_(SoundEvents.f_12363_, 1.0F, 1.3F);
        }
        // About 1.1 blocks per tick for 12 ticks, roughly 13 blocks, close to the 14-block
        // telegraph.
        m_20334_(dashDir.f_82479_ * 1.1, m_20184_().f_82480_, dashDir.f_82481_ * 1.1);
        this.f_19864_ = true;
        server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.0, m_20189_(), 2, 0.2, 0.5, 0.2, 0.0);
        // Dash damage follows the attack attribute, which setup overwrites with the config value.
        float damage = (float) m_21133_(Attributes.f_22281_);
        for (LivingEntity e : server.m_6443_(LivingEntity.class, m_20191_().m_82400_(0.6), this::isEnemy)) {
            if (dashHit.add(e.m_20148_())) {
                e.m_6469_(this.m_269291_().m_269333_(this), damage);
                e.m_147240_(1.0, -dashDir.f_82479_, -dashDir.f_82481_);
            }
        }
    }

    private boolean calledMinions;

    /** Two runic minions appear around the champion and go for the target. */
    private void callMinions(ServerLevel server, LivingEntity target) {
        for (int i = 0; i < 2; i++) {
            RunicMinionEntity minion = com.renmeza.fortressgolem.registry.ModEntities.RUNIC_MINION.get().m_20615_(server);
            // A null from m_20615_ skips that minion; the cast effects below still play.
            if (minion == null) continue;
            double a = f_19796_.m_188500_() * Math.PI * 2.0;
            // Minions appear 2.5 blocks away in a random direction, at the champion's height.
            minion.m_7678_(m_20185_() + Math.cos(a) * 2.5, m_20186_(), m_20189_() + Math.sin(a) * 2.5, 0.0F, 0.0F);
            minion.m_6710_(target);
            server.m_7967_(minion);
            server.m_8767_(GOLD, minion.m_20185_(), minion.m_20186_() + 0.6, minion.m_20189_(), 25, 0.4, 0.6, 0.4, 0.0);
        }
        triggerAnim("action", "cast");
        m_5496_(SoundEvents.f_11868_, 1.5F, 0.9F);
    }

    /**
     * Everything living except the champion, its allies (runic minions, the First Custodian),
     * fortress golems, and players that are m_7500_ or m_5833_; other mobs count as enemies.
     */
    private boolean isEnemy(LivingEntity e) {
        return e != this
                && e.m_6084_()
                && !(e instanceof RunicMinionEntity)
                && !(e instanceof FirstCustodianEntity)
                && !(e instanceof FortressGolemEntity)
                && !(e instanceof net.minecraft.world.entity.player.Player p && (p.m_7500_() || p.m_5833_()));
    }

    /**
     * Plays the attack animation for ordinary melee hits as well as dashes.
     */
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        triggerAnim("action", "attack");
        return super.m_7327_(target);
    }

    public boolean m_6469_(DamageSource source, float amount) {
        // While m_21525_() holds, only sources in the f_268738_ tag get through.
        if (m_21525_() && !source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268738_)) return false;
        net.minecraft.world.entity.Entity attacker = source.m_7639_();
        // Damage from allied minions or the custodian, or from sources in the f_268549_ tag, is
        // ignored outright.
        if (attacker instanceof RunicMinionEntity || attacker instanceof FirstCustodianEntity
                || source.m_269533_(net.minecraft.tags.DamageTypeTags.f_268549_)) return false;
        boolean hurt = super.m_6469_(source, amount);
        // In ranged stance, a direct hit from a player makes it blink away.
        if (hurt && m_6084_() && ranged && attacker instanceof net.minecraft.world.entity.player.Player p
                && source.m_7640_() == p && blinkCd <= 0 && m_9236_() instanceof ServerLevel server) {
            blinkAway(server, p);
        }
        return hurt;
    }

    /**
     * Treats minions and the custodian as allied alongside whatever the parent class accepts.
     */
    public boolean m_7307_(net.minecraft.world.entity.Entity entity) {
        return entity instanceof RunicMinionEntity || entity instanceof FirstCustodianEntity || super.m_7307_(entity);
    }

    /**
     * Returns false for every fall distance, so falls never hurt it.
     */
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    public boolean m_5825_() {
        return true;
    }

    public boolean m_6785_(double distance) {
        return false;
    }

    public void m_8107_() {
        super.m_8107_();
        // Roughly one call in three, and only when the level's f_46443_ flag is set, emits a gold
        // mote at a random point on its body.
        if (m_9236_().f_46443_ && f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(GOLD, m_20208_(0.6), m_20187_(), m_20262_(0.6), 0.0, 0.0, 0.0);
        }
    }

    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (m_9236_() instanceof ServerLevel server) {
            server.m_8767_(GOLD, m_20185_(), m_20186_() + 1.2, m_20189_(), 60, 0.5, 1.0, 0.5, 0.0);
            server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.2, m_20189_(), 30, 0.4, 0.8, 0.4, 0.1);
        }
    }

    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // Two drops on top of the parent's loot: 2–4 of the first item and 3–6 of the second.
        m_19983_(new ItemStack(Items.f_42417_, 2 + f_19796_.m_188503_(3)));
        m_19983_(new ItemStack(Items.f_42416_, 3 + f_19796_.m_188503_(4)));
    }

    /** Ranged-stance footwork: back off under 8 blocks, close in past 13, otherwise stand still. */
    private final class KeepAwayGoal extends Goal {
        /**
         * Ticks until the next footwork decision; it starts at 0, so the first tick decides
         * immediately, then every 15 ticks.
         */
        private int repath;

        KeepAwayGoal() {
            m_7021_(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Active only in ranged stance with a target, the mirror of the melee goal's
            // condition.
            return ranged && m_5448_() != null;
        }

        @Override
        public void m_8037_() {
            AureateChampionEntity self = AureateChampionEntity.this;
            LivingEntity target = self.m_5448_();
            if (target == null || --repath > 0) return;
            repath = 15;
            double dist = self.m_20270_(target);
            if (dist < 8.0) {
                Vec3 away = self.m_20182_().m_82546_(target.m_20182_()).m_82541_()
                        .m_82490_(5.0).m_82549_(self.m_20182_());
                // The retreat point is 5 blocks straight away from the target and is used only if
                // it lies within 15 blocks of home (225 squared); otherwise the champion holds its
                // ground.
                if (self.home == null || away.m_82557_(Vec3.m_82512_(self.home)) < 225.0) {
                    self.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.2);
                }
            } else if (dist > 13.0) {
                // Beyond 13 blocks it paths back toward the target at normal speed.
                self.m_21573_().m_5624_(target, 1.0);
            } else {
                self.m_21573_().m_26573_(); // stand and fire
            }
        }
    }

    protected SoundEvent m_7515_() {
        return SoundEvents.f_12010_;
    }

    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12008_;
    }

    protected SoundEvent m_5592_() {
        return SoundEvents.f_12059_;
    }

    public float m_6100_() {
        return 1.2F;
    }

    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // Base layer: walk while moving, idle otherwise, blending over 5 ticks.
        controllers.add(new AnimationController<>(this, "main", 5,
                state -> state.setAndContinue(state.isMoving() ? WALK : IDLE)));
        // The action controller only plays what triggerAnim asks for; each key string used there
        // must match one registered here.
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("cast", CAST)
                .triggerableAnim("shoot", SHOOT)
                .triggerableAnim("nova", NOVA));
    }

    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    /**
     * Home is written only when set, so a champion that never got setup loads without a leash.
     */
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (home != null) tag.m_128365_("Home", NbtUtils.m_129224_(home));
        tag.m_128379_("CalledMinions", calledMinions);
    }

    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        m_21557_(false);
        if (tag.m_128441_("Home")) home = NbtUtils.m_129239_(tag.m_128469_("Home"));
        // A missing key reads as false, so older saves may summon minions again.
        calledMinions = tag.m_128471_("CalledMinions");
    }
}
