/*
 * Runs the shared combat loop for dungeon bosses: each server tick counts down per-attack
 * cooldowns, runs due delayed actions, advances an active dash, pins the boss while the action
 * lock is held, raises the phase from the health fraction, and only then hands the current target
 * to the subclass's think. Subclasses attack through the helpers, which mostly draw a telegraph
 * now and schedule the hit with later, so the damage lands a fixed number of ticks afterwards.
 * think is never called while any such action is still pending. The area, arc and line hits and
 * the dash all filter targets through isEnemy, and the three hit helpers deal their damage through
 * strike. Movement comes from the registered goals, with KeepAwayGoal for ranged bosses; animation
 * comes from a looping main controller plus a triggerable action controller.
 */
package com.renmeza.fortressgolem.entity.dungeon;

import com.renmeza.fortressgolem.dungeon.DungeonType;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Consumer;

import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

import software.bernie.geckolib.animatable.GeoEntity;
import software.bernie.geckolib.core.animatable.instance.AnimatableInstanceCache;
import software.bernie.geckolib.core.animation.AnimatableManager;
import software.bernie.geckolib.core.animation.AnimationController;
import software.bernie.geckolib.core.animation.RawAnimation;
import software.bernie.geckolib.core.object.PlayState;
import software.bernie.geckolib.util.GeckoLibUtil;

/**
 * Shared base for dungeon bosses. Subclasses pick attacks from {@link #think};
 * the base runs cooldowns, the action lock, delayed actions, telegraphed area hits, a dash, phases at 2/3 and 1/3
 * health and GeckoLib animation via fixed named actions. Locomotion: melee chase, or keep-your-distance for ranged
 * bosses.
 */
public abstract class DungeonBossEntity extends net.minecraft.world.entity.monster.Monster implements GeoEntity {

    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    /**
     * These are the only names action() can play, because registerControllers registers exactly
     * these triggers.
     */
    private static final String[] ACTIONS = {"attack", "shoot", "cast", "slam", "spin"};

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * Remaining ticks per attack name. A missing key counts as ready, and every tick floors values
     * at zero, so nothing ever needs resetting.
     */
    private final Map<String, Integer> cooldowns = new HashMap<>();
    /**
     * Delayed actions from later(). While this list is non-empty, think is skipped, so a boss
     * never starts a new attack before its last telegraph resolves.
     */
    private final List<Pending> pending = new ArrayList<>();
    /**
     * Ticks the boss must stand still. While this is positive, navigation is stopped, horizontal
     * velocity is zeroed, and both think and the melee goal are held back.
     */
    protected int lock;
    /**
     * Takes the values 0, 1 or 2 and only ever rises during the tick. It is saved under BossPhase
     * so that a reloaded boss does not replay onPhase.
     */
    protected int phase;
    // dash
    private int dashTicks;
    private net.minecraft.world.phys.Vec3 dashDir = net.minecraft.world.phys.Vec3.f_82478_;
    private float dashDamage;
    /**
     * Holds the UUIDs already struck in the current dash. It is cleared when a dash starts, so
     * each enemy takes dash damage at most once per dash.
     */
    private final Set<java.util.UUID> dashHit = new HashSet<>();

    /**
     * Holds a countdown and the action to run when it reaches zero. ticks is mutable because the
     * server tick decrements it in place.
     */
    private static final class Pending {
        int ticks;
        final Runnable action;
        Pending(int ticks, Runnable action) {
            this.ticks = ticks;
            this.action = action;
        }
    }

    protected DungeonBossEntity(EntityType<? extends net.minecraft.world.entity.monster.Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 50;
        m_21530_();
    }

    // ===== species hooks =====

    public abstract DungeonType dungeon();

    /** Ranged bosses skip the melee goal and keep their distance instead. */
    protected abstract boolean ranged();

    /**
     * Sets the default distance band for KeepAwayGoal: closer than keepMin the boss backs off, and
     * farther than keepMax, or without m_142582_ sight, it approaches.
     */
    protected double keepMin() { return 7; }
    protected double keepMax() { return 13; }

    /** Choose an attack; called only when not locked, dashing or waiting on a delayed action. target is alive. */
    protected abstract void think(ServerLevel level, LivingEntity target, double dist);

    /** Fired once per phase entered (1 at 2/3 HP, 2 at 1/3). */
    protected void onPhase(ServerLevel level, int phase) {}

    /** Ambient tell particle, emitted at random ticks client-side. */
    @Nullable
    protected net.minecraft.core.particles.ParticleOptions ambientParticle() { return null; }

    /**
     * Both movement goals share priority 2. The melee goal will not start for ranged bosses or
     * while locked, and it stops once lock is set; KeepAwayGoal only starts for ranged bosses, so
     * only one of the two ever drives movement.
     */
    @Override
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new net.minecraft.world.entity.ai.goal.FloatGoal(this));
        this.f_21345_.m_25352_(2, new net.minecraft.world.entity.ai.goal.MeleeAttackGoal(this, 1.1, true) {
            @Override
            public boolean m_8036_() { return !ranged() && lock == 0 && super.m_8036_(); }
            @Override
            public boolean m_8045_() { return lock == 0 && super.m_8045_(); }
        });
        this.f_21345_.m_25352_(2, new KeepAwayGoal());
        this.f_21345_.m_25352_(6, new net.minecraft.world.entity.ai.goal.LookAtPlayerGoal(this, net.minecraft.world.entity.player.Player.class, 16f));
        this.f_21345_.m_25352_(7, new net.minecraft.world.entity.ai.goal.RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal(this));
        this.f_21346_.m_25352_(2, new net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal<>(this,
                net.minecraft.world.entity.player.Player.class, false));
    }

    // ===== server tick =====

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel level = (ServerLevel) m_9236_();
        // Cooldowns and pending callbacks keep running under the action lock.
        this.cooldowns.replaceAll((k, v) -> Math.max(0, v - 1));
        // Iterates over a copy because a due action may call later() and add to pending. Due
        // entries are removed even when the m_6084_ check fails, so their actions are dropped
        // rather than retried.
        for (Pending p : new ArrayList<>(this.pending)) {
            if (--p.ticks <= 0) {
                this.pending.remove(p);
                if (m_6084_()) p.action.run();
            }
        }
        // tickDash runs after the due actions, so a dash started by one of them is counted from
        // this same tick.
        tickDash(level);
        // Only horizontal motion is cleared, and vertical velocity is kept, so a locked boss can
        // still fall.
        if (this.lock > 0) {
            this.lock--;
            m_21573_().m_26573_();
            m_20334_(0, m_20184_().f_82480_, 0);
        }
        // Takes the phase from the health fraction. For example, 100 of 180 is 0.56, giving phase
        // 1, and 50 of 180 is 0.28, giving phase 2. A jump straight from 0 to 2 calls onPhase for
        // 1 and then 2, and healing never lowers the phase.
        float hp = m_21223_() / m_21233_();
        int now = hp < 0.33f ? 2 : hp < 0.66f ? 1 : 0;
        if (now > this.phase) {
            for (int p = this.phase + 1; p <= now; p++) onPhase(level, p);
            this.phase = now;
        }
        LivingEntity target = m_5448_();
        // Cooldowns have already ticked above, so attacks keep coming off cooldown while the boss
        // is busy and can be chosen on the first free tick.
        if (target == null || !target.m_6084_() || this.lock != 0 || this.dashTicks != 0 || !this.pending.isEmpty()) return;
        think(level, target, m_20270_(target));
    }

    // ===== helpers for subclasses =====

    protected boolean ready(String attack) {
        // An attack that has never been cooled is ready.
        return this.cooldowns.getOrDefault(attack, 0) <= 0;
    }

    /**
     * Adds a random extra with bound ticks/5, or at least 1. For example, cool("cleave", 100)
     * draws with bound 20, so a short cooldown gets little jitter.
     */
    protected void cool(String attack, int ticks) {
        this.cooldowns.put(attack, ticks + this.f_19796_.m_188503_(Math.max(1, ticks / 5)));
    }

    /**
     * The action runs after the given number of server ticks, and a value of 0 or 1 both run on
     * the next tick. It only runs if the boss passes the m_6084_ check at that moment.
     */
    protected void later(int ticks, Runnable action) {
        this.pending.add(new Pending(ticks, action));
    }

    /** Plays a named animation on the 'action' controller. */
    protected void action(String name) {
        // The name must be one of ACTIONS, since only those are registered as triggers on the
        // action controller.
        triggerAnim("action", name);
    }

    /**
     * Only players count, and only those for which neither m_7500_ nor m_5833_ holds.
     */
    public boolean isEnemy(LivingEntity e) {
        return e != this && e.m_6084_() && e instanceof net.minecraft.world.entity.player.Player p
                && !p.m_7500_() && !p.m_5833_();
    }

    /**
     * Every melee hit triggers the attack animation before the normal attack resolves.
     */
    @Override
    public boolean m_7327_(net.minecraft.world.entity.Entity target) {
        action("attack");
        return super.m_7327_(target);
    }

    /** Hits every enemy within a horizontal radius of the center. */
    protected void hitArea(net.minecraft.world.phys.Vec3 center, double radius, float damage, @Nullable Consumer<LivingEntity> extra) {
        // The box is a prefilter that reaches 2.5 blocks up and down. The squared horizontal check
        // then trims it to a circle: an enemy at dx 3, dz 3 is 4.24 away and is missed by radius
        // 4.
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class,
                new net.minecraft.world.phys.AABB(center, center).m_82377_(radius, 2.5, radius), this::isEnemy)) {
            double dx = e.m_20185_() - center.f_82479_, dz = e.m_20189_() - center.f_82481_;
            if (dx * dx + dz * dz > radius * radius) continue;
            strike(e, damage, extra);
        }
    }

    /**
     * Hits enemies within radius inside a horizontal cone of the given total width around dir. cos
     * is the cosine of half the angle, so for 130 degrees it is about 0.42, and an enemy is hit
     * when its unit direction's dot product with flat is at least that. Enemies within 0.8 blocks
     * are hit from any side, which also avoids normalizing a near-zero vector.
     */
    protected void hitArc(net.minecraft.world.phys.Vec3 origin, net.minecraft.world.phys.Vec3 dir, double radius,
                          double degrees, float damage, @Nullable Consumer<LivingEntity> extra) {
        net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
        double cos = Math.cos(Math.toRadians(degrees / 2));
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class,
                new net.minecraft.world.phys.AABB(origin, origin).m_82377_(radius, 2.5, radius), this::isEnemy)) {
            net.minecraft.world.phys.Vec3 to = new net.minecraft.world.phys.Vec3(e.m_20185_() - origin.f_82479_, 0, e.m_20189_() - origin.f_82481_);
            double d = to.m_82553_();
            if (d > radius || (d >= 0.8 && to.m_82541_().m_82526_(flat) < cos)) continue;
            strike(e, damage, extra);
        }
    }

    /** Oriented rectangle sweep: forward {@code length}, total width {@code width}. */
    protected void hitLine(net.minecraft.world.phys.Vec3 origin, net.minecraft.world.phys.Vec3 dir, double length,
                           double width, float damage, @Nullable Consumer<LivingEntity> extra) {
        net.minecraft.world.phys.Vec3 flat = new net.minecraft.world.phys.Vec3(dir.f_82479_, 0, dir.f_82481_).m_82541_();
        // The search box spans from the origin to the far end and is widened by the full width on
        // each side. The exact test below then narrows it.
        net.minecraft.world.phys.AABB box = new net.minecraft.world.phys.AABB(origin, origin.m_82549_(flat.m_82490_(length)))
                .m_82377_(width, 2.5, width);
        for (LivingEntity e : m_9236_().m_6443_(LivingEntity.class, box, this::isEnemy)) {
            net.minecraft.world.phys.Vec3 to = new net.minecraft.world.phys.Vec3(e.m_20185_() - origin.f_82479_, 0, e.m_20189_() - origin.f_82481_);
            // along is the signed forward distance and side is the perpendicular distance. An
            // enemy up to half a block behind the origin still counts, and its own half width
            // widens the side limit: with width 2 and an entity width of 0.6, side may reach 1.3.
            double along = to.m_82526_(flat);
            double side = to.m_82546_(flat.m_82490_(along)).m_82553_();
            if (along < -0.5 || along > length || side > width / 2 + e.m_20205_() / 2) continue;
            strike(e, damage, extra);
        }
    }

    /**
     * Zero or negative damage skips the hurt call, so a helper can apply only the extra, such as
     * knockback or an effect.
     */
    private void strike(LivingEntity e, float damage, @Nullable Consumer<LivingEntity> extra) {
        if (damage > 0) e.m_6469_(m_269291_().m_269333_(this), damage);
        if (extra != null) extra.accept(e);
    }

    /**
     * Builds a fresh instance from the template for each entity hit, so targets do not share one
     * instance.
     */
    protected static Consumer<LivingEntity> effect(net.minecraft.world.effect.MobEffectInstance effect) {
        return e -> e.m_7292_(new net.minecraft.world.effect.MobEffectInstance(effect));
    }

    /** Knockback away from the boss plus an upward push. */
    protected Consumer<LivingEntity> knock(double strength, double up) {
        // m_147240_ receives the vector from the target toward the boss. The upward push is then
        // added to the resulting velocity, and f_19864_ is set, as in the dash.
        return e -> {
            e.m_147240_(strength, m_20185_() - e.m_20185_(), m_20189_() - e.m_20189_());
            e.m_20256_(e.m_20184_().m_82520_(0, up, 0));
            e.f_19864_ = true;
        };
    }

    /** Warn several hazard circles, then detonate them together. */
    protected void circles(ServerLevel level, List<net.minecraft.world.phys.Vec3> points, float radius,
                           int color, int warn, float damage, @Nullable Consumer<LivingEntity> extra,
                           @Nullable Consumer<net.minecraft.world.phys.Vec3> fx) {
        // All circles are shown at once and detonate together after warn ticks. The points list is
        // read by the delayed action, so changes made to it before then affect where the hits
        // land.
        for (net.minecraft.world.phys.Vec3 p : points) {
            TelegraphEntity.circle(level, p, radius, color, warn);
        }
        later(warn, () -> {
            for (net.minecraft.world.phys.Vec3 p : points) {
                hitArea(p, radius, damage, extra);
                if (fx != null) fx.accept(p);
            }
        });
    }

    /** The target's position plus {@code extra} points scattered randomly around it. */
    protected List<net.minecraft.world.phys.Vec3> around(LivingEntity target, int extra, double spread) {
        // The first point is always exactly on the target. Each extra point is offset on each axis
        // by a random draw minus 0.5, times spread: a draw of 0.9 with spread 6 moves the point
        // 2.4 blocks.
        List<net.minecraft.world.phys.Vec3> out = new ArrayList<>();
        out.add(target.m_20182_());
        for (int i = 0; i < extra; i++) {
            out.add(target.m_20182_().m_82520_((this.f_19796_.m_188500_() - 0.5) * spread, 0,
                    (this.f_19796_.m_188500_() - 0.5) * spread));
        }
        return out;
    }

    protected net.minecraft.world.phys.Vec3 flatDirTo(net.minecraft.world.entity.Entity target) {
        net.minecraft.world.phys.Vec3 d = new net.minecraft.world.phys.Vec3(
                target.m_20185_() - m_20185_(), 0, target.m_20189_() - m_20189_());
        // When the target is within 0.01 blocks horizontally (squared length below 1e-4), the
        // method falls back to the m_146908_ facing so that a zero vector is never normalized.
        return d.m_82556_() < 1e-4 ? net.minecraft.world.phys.Vec3.m_82498_(0, m_146908_()) : d.m_82541_();
    }

    // ----- dash (telegraphed high-speed charge with contact damage) -----

    /** Sprint in the facing-at-telegraph direction for {@code ticks}, contact-hitting anything along the way. */
    protected void dash(ServerLevel level, LivingEntity target, int warn, int ticks, float damage) {
        // The direction is fixed at telegraph time, so the target can sidestep during the warning.
        // The line is ticks*1.5 long, matching the speed of 1.5 per tick in tickDash, so 10 ticks
        // draw 15 blocks. The lock is one tick shorter than warn, so the boss holds still until the
        // delayed start and the lock is gone on the dash's first tick.
        net.minecraft.world.phys.Vec3 dir = flatDirTo(target);
        TelegraphEntity.line(level, m_20182_(), dir, (float) (ticks * 1.5), 1.6f, 0xFFC040, warn);
        this.lock = Math.max(0, warn - 1);
        m_21391_(target, 360, 360);
        later(warn, () -> {
            this.dashDir = dir;
            this.dashTicks = ticks;
            this.dashDamage = damage;
            this.dashHit.clear();
            action("attack");
            m_5496_(SoundEvents.f_12363_, 1.2f, 1.2f);
        });
    }

    /**
     * Overrides horizontal velocity with the fixed direction at 1.5 per tick and keeps vertical
     * velocity. It strikes enemies touching a bounding box inflated by 0.7, and knocks them back
     * with the negated dash direction. The dash ends early once f_19862_ is set.
     */
    private void tickDash(ServerLevel level) {
        if (this.dashTicks <= 0) return;
        this.dashTicks--;
        m_21573_().m_26573_();
        double speed = 1.5;
        m_20334_(this.dashDir.f_82479_ * speed, m_20184_().f_82480_, this.dashDir.f_82481_ * speed);
        this.f_19864_ = true;
        level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123796_, m_20185_(), m_20186_() + 0.3, m_20189_(),
                3, 0.3, 0.1, 0.3, 0.01);
        for (LivingEntity e : level.m_6443_(LivingEntity.class,
                m_20191_().m_82400_(0.7), this::isEnemy)) {
            if (!this.dashHit.add(e.m_20148_())) continue;
            e.m_6469_(m_269291_().m_269333_(this), this.dashDamage);
            e.m_147240_(1.4, -this.dashDir.f_82479_, -this.dashDir.f_82481_);
            e.f_19864_ = true;
        }
        if (this.f_19862_) this.dashTicks = 0;
    }

    /** Fires an arrow at the target with a slight upward arc, turned by {@code spread} degrees. */
    protected void arrow(LivingEntity target, double damage, @Nullable net.minecraft.world.effect.MobEffectInstance effect,
                         float spread) {
        net.minecraft.world.entity.projectile.Arrow arrow =
                new net.minecraft.world.entity.projectile.Arrow(m_9236_(), this);
        // Lifts the aim by 0.18 per block of horizontal distance. For a target 20 blocks away,
        // that adds 3.6 to dy above the m_20227_(0.33) point.
        arrow.m_36781_(damage);
        arrow.f_36705_ = net.minecraft.world.entity.projectile.AbstractArrow.Pickup.DISALLOWED;
        if (effect != null) arrow.m_36870_(effect);
        double dx = target.m_20185_() - m_20185_();
        double dz = target.m_20189_() - m_20189_();
        double dy = target.m_20227_(0.33) - arrow.m_20186_();
        double flat = Math.sqrt(dx * dx + dz * dz);
        net.minecraft.world.phys.Vec3 dir =
                new net.minecraft.world.phys.Vec3(dx, dy + flat * 0.18, dz).m_82524_((float) Math.toRadians(spread));
        arrow.m_6686_(dir.f_82479_, dir.f_82480_, dir.f_82481_, 1.7f, 2.0f);
        m_9236_().m_7967_(arrow);
        m_5496_(SoundEvents.f_12382_, 1.0f, 0.8f + this.f_19796_.m_188501_() * 0.3f);
    }

    /** Teleports to a random spot between min and max from {@code from}; returns false if all 12 tries fail. */
    protected boolean blinkAway(ServerLevel level, LivingEntity from, double min, double max,
                                net.minecraft.core.particles.ParticleOptions particle) {
        // Each try picks a random angle and a radius between min and max around from, and keeps
        // the boss's current height. Particles and sound only play once m_20984_ succeeds.
        for (int i = 0; i < 12; i++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            double r = min + this.f_19796_.m_188500_() * (max - min);
            net.minecraft.world.phys.Vec3 old = m_20182_();
            if (m_20984_(from.m_20185_() + Math.cos(a) * r, m_20186_(), from.m_20189_() + Math.sin(a) * r, false)) {
                level.m_8767_(particle, old.f_82479_, old.f_82480_ + 1, old.f_82481_, 30, 0.4, 0.8, 0.4, 0.05);
                level.m_8767_(particle, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.4, 0.8, 0.4, 0.05);
                m_5496_(SoundEvents.f_11852_, 1.0f, 1.3f);
                return true;
            }
        }
        return false;
    }

    /**
     * Spaces the adds evenly on a 2.5-block circle, each with up to 0.5 radians of jitter. Each
     * add gets the boss's current target, if there is one, and is marked with this boss's dungeon.
     * A null from m_20615_ skips that add, but the cast animation and sound still play.
     */
    protected void summon(ServerLevel level, EntityType<? extends net.minecraft.world.entity.Mob> type, int count) {
        LivingEntity target = m_5448_();
        for (int i = 0; i < count; i++) {
            net.minecraft.world.entity.Mob mob = type.m_20615_(level);
            if (mob == null) continue;
            double a = Math.PI * 2 * i / count + this.f_19796_.m_188500_() * 0.5;
            mob.m_7678_(m_20185_() + Math.cos(a) * 2.5, m_20186_(), m_20189_() + Math.sin(a) * 2.5,
                    this.f_19796_.m_188501_() * 360f, 0);
            mob.m_6518_(level, level.m_6436_(mob.m_20183_()),
                    net.minecraft.world.entity.MobSpawnType.MOB_SUMMONED, null, null);
            if (target != null) mob.m_6710_(target);
            com.renmeza.fortressgolem.dungeon.DungeonLook.mark(mob, dungeon());
            level.m_7967_(mob);
            level.m_8767_(net.minecraft.core.particles.ParticleTypes.f_123746_,
                    mob.m_20185_(), mob.m_20186_() + 1, mob.m_20189_(), 15, 0.3, 0.6, 0.3, 0.02);
        }
        action("cast");
        m_5496_(SoundEvents.f_11868_, 1.5f, 0.6f);
    }

    /** Server-broadcast particle ring. */
    protected void ring(ServerLevel level, net.minecraft.world.phys.Vec3 c, double radius,
                        net.minecraft.core.particles.ParticleOptions particle) {
        // The particle count grows with the circumference at 10 per block of radius, with a
        // minimum of 8, so radius 3 gives 30 particles.
        int n = (int) Math.max(8, radius * 10);
        for (int k = 0; k < n; k++) {
            double a = Math.PI * 2 * k / n;
            level.m_8767_(particle, c.f_82479_ + Math.cos(a) * radius, c.f_82480_ + 0.2,
                    c.f_82481_ + Math.sin(a) * radius, 1, 0, 0.05, 0, 0);
        }
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        var p = ambientParticle();
        // Only spawns when the level's f_46443_ flag is set, and then only when the random draw
        // from m_188503_(3) is zero.
        if (m_9236_().f_46443_ && p != null && this.f_19796_.m_188503_(3) == 0) {
            m_9236_().m_7106_(p, m_20208_(0.6), m_20187_(), m_20262_(0.6), 0, 0.02, 0);
        }
    }

    @Override
    public boolean m_6785_(double distance) { return false; } // never despawns

    @Override
    public boolean m_6072_() { return false; } // stays in its dimension

    // ===== animation (fixed set: idle/walk locomotion, action-name triggers for everything else) =====

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // main blends idle and walk with a 5-tick transition. action has no steady animation and
        // only plays what triggerAnim starts.
        controllers.add(new AnimationController<>(this, "main", 5, state ->
                state.setAndContinue(state.isMoving() ? WALK : IDLE)));
        var action = new AnimationController<>(this, "action", 0, state -> PlayState.STOP);
        for (String name : ACTIONS) {
            action.triggerableAnim(name, RawAnimation.begin().thenPlay(name));
        }
        controllers.add(action);
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    @Override
    public void m_7380_(net.minecraft.nbt.CompoundTag tag) {
        // Only phase is persisted. Cooldowns, lock, pending actions and any dash start fresh after
        // a reload.
        super.m_7380_(tag);
        tag.m_128405_("BossPhase", this.phase);
    }

    @Override
    public void m_7378_(net.minecraft.nbt.CompoundTag tag) {
        super.m_7378_(tag);
        this.phase = tag.m_128451_("BossPhase");
    }

    /** Ranged bosses hold a distance between keepMin and keepMax from the target. */
    private final class KeepAwayGoal extends net.minecraft.world.entity.ai.goal.Goal {
        /**
         * Counts ticks until the next movement decision. It starts at 0, so the goal decides on
         * its first tick.
         */
        private int repath;

        KeepAwayGoal() {
            m_7021_(java.util.EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            return ranged() && m_5448_() != null;
        }

        @Override
        public void m_8037_() {
            LivingEntity target = m_5448_();
            if (target == null) return;
            // The boss turns to look at the target every tick, even while locked or between
            // repaths.
            m_21563_().m_24960_(target, 30, 30);
            if (lock > 0 || --repath > 0) return;
            repath = 12;
            double dist = m_20270_(target);
            // With the default band, a target at distance 5 makes the boss path to a point 5
            // blocks straight away at speed 1.2. At 15, or without sight, it chases. At 10 with
            // sight, it stops so think can attack.
            if (dist < keepMin()) {
                net.minecraft.world.phys.Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82541_()
                        .m_82490_(5).m_82549_(m_20182_());
                m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.2);
            } else if (dist > keepMax() || !m_142582_(target)) {
                m_21573_().m_5624_(target, 1.0);
            } else {
                m_21573_().m_26573_();
            }
        }
    }
}
