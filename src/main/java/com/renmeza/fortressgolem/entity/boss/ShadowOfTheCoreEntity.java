/*
 * Runs a boss mob that, once a player is within 24 blocks, copies that player's gear, plays a
 * one-time intro cinematic, and then fights inside an arena centred on the block where it first
 * ticked. Each server tick goes through m_8024_: echoes only count down their lifetime and any
 * dash, while the main boss updates its bar and roar effects, runs the intro, handles the
 * empty-arena reset and leash, the half-health split, summons and pending area attacks, and then
 * either the ranged or the melee branch. Each committed move is a counter that a start method sets
 * and a matching tick method counts down once per tick. busy() holds back new attacks and mode
 * flips until the dash, backstab and slash counters are all zero. Fight state, the greeted and
 * participant sets and any gear the intro has hidden are saved to and loaded from NBT.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerBossEvent;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.util.Mth;
import net.minecraft.world.BossEvent;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.entity.projectile.AbstractArrow;
import net.minecraft.world.entity.projectile.Arrow;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * Shadow of the Core: copies the nearest player's gear, plays an intro cinematic,
 * then alternates between a melee phase (dash, backstab, slash, grasp) and a
 * ranged phase (arrows, fan volley, arrow rain). It summons Shadow Golems and
 * splits into two echoes below half health.
 */
public class ShadowOfTheCoreEntity extends Monster implements BossCinematic.Host {
    /**
     * Synced flag set only by makeClone. With it set, the tick runs just the lifetime and dash,
     * the boss bar skips the player, and death and loot handling stop early.
     */
    private static final EntityDataAccessor<Boolean> DATA_CLONE =
            SynchedEntityData.m_135353_(ShadowOfTheCoreEntity.class, EntityDataSerializers.f_135035_);
    /** Dash wind-up/run ticks remaining. */
    private static final EntityDataAccessor<Integer> DATA_DASH =
            SynchedEntityData.m_135353_(ShadowOfTheCoreEntity.class, EntityDataSerializers.f_135028_);
    /** Roar pose ticks remaining. */
    private static final EntityDataAccessor<Integer> DATA_ROAR =
            SynchedEntityData.m_135353_(ShadowOfTheCoreEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Length of the roar pose set by roar(). castGrasp sets a shorter pose of 15 and a summon sets
     * 30, all through the same synced counter that m_8024_ counts down.
     */
    public static final int ROAR_TICKS = 30;

    /**
     * Both intro lengths go to BossCinematic, and later code asks intro.isFull() to learn which
     * one is playing.
     */
    private static final int INTRO_FULL = 430;     // ~21.5 s
    private static final int INTRO_SHORT = 90;     // 4.5 s short cutscene
    /**
     * Tick of the full intro at which hidden gear comes back. Only the full intro hides gear, so
     * the short one never reaches this branch.
     */
    private static final int GEAR_TICK = 110;
    private static final double SINK = 2.2;        // depth below home at the start of the rise
    /**
     * Used two ways: as a true radius from home (compared squared, 784) for players in the arena,
     * and as the amount a bounding box is grown for golem counts, golem removal and echo searches.
     */
    private static final double ARENA_RANGE = 28;
    /**
     * Horizontal limit only. leash() also pulls the boss back when it is 6 or more blocks above or
     * below home.
     */
    private static final double LEASH = 13;        // max distance from the leash centre
    /**
     * 600 ticks is 30 seconds of an empty arena in a row. Any tick with a player present sets the
     * count back to zero.
     */
    private static final int RESET_TICKS = 600;    // alone this long → full reset
    /**
     * At 20 ticks a second an echo lasts 15 seconds before it fades out.
     */
    private static final int CLONE_LIFE = 300;
    /**
     * DATA_DASH starts at 22 (10 + 12). Values 22 down to 13 are the rooted wind-up, and 12 down
     * to 1 are the run.
     */
    private static final int DASH_WINDUP = 10;     // telegraphed wind-up
    private static final int DASH_TIME = 12;       // then the charging run
    /**
     * Fixed modifier ID, so copyFrom can remove its earlier armor slow before adding a new one,
     * and repeated copies replace the slow instead of stacking it.
     */
    private static final UUID SPEED_ID = UUID.fromString("3e1f6b1c-2a5d-4f7e-9c11-5a0b7d2e8f41");

    /**
     * Its progress is set each tick from the health ratio. It is hidden while the intro sinks the
     * boss, and players are added on tracking (main boss only) and removed when tracking stops.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.fortressgolem.shadow_of_the_core"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_6);

    /**
     * Set on the first non-clone tick to the boss's block position and saved as "Home". The arena,
     * leash, intro, roar rings, summons and blinks all centre on it.
     */
    @Nullable private BlockPos home;
    /**
     * Stops the per-tick copy attempt once any copy has happened. Echoes set it in makeClone, and
     * resetFight leaves it as is, so the first copied loadout stays for later fights.
     */
    private boolean copied;
    /**
     * One-shot marker for the half-health split. It also shortens attack and dash cooldowns,
     * raises the Shadow Golem cap to two and speeds up normal shots, until resetFight clears it.
     */
    private boolean split;
    private int life;        // clones only
    /**
     * Counts consecutive ticks with no eligible player in the arena and triggers resetFight after
     * RESET_TICKS.
     */
    private int aloneTicks;
    /**
     * Set to 50 by a successful dodge. It only counts down once the intro is over.
     */
    private int dodgeCd;
    /**
     * Counted down only in the melee branch, and DASH can enter the move pool only at zero or
     * below. The first dash therefore waits at least 80 melee ticks.
     */
    private int dashCd = 80;
    /**
     * Horizontal unit vector fixed when the dash starts. The run keeps this line even if the
     * target moves away from it.
     */
    private Vec3 dashDir = Vec3.f_82478_;
    /**
     * Cleared at each dash start, so every foe takes the dash hit at most once per dash.
     */
    private final Set<UUID> dashHit = new HashSet<>();
    // Players who engaged in the fight; they share the rewards.
    private final Set<UUID> participants = new HashSet<>();
    // Players who already got the awaken message and golem reaction.
    private final Set<UUID> greeted = new HashSet<>();

    // --- Ranged phase ---------------------------------------------------------
    private boolean ranged;
    /**
     * Counts down every active fight tick, but a flip waits until busy() is zero. switchMode then
     * sets it to a value from 200 to 319.
     */
    private int modeTicks = 200;   // melee↔ranged cadence countdown
    private int shootCd;
    /**
     * Set to 20 only after a blink succeeds. A failed blink leaves it at zero, so the next ranged
     * tick tries again.
     */
    private int blinkCd;           // anti-pin blink cooldown (pointblank while ranged)
    /**
     * The only stored copy of the melee weapon. Switching to melee and resetFight equip a fresh
     * copy of it, so the stack in the hand is never this object.
     */
    private ItemStack weapon = ItemStack.f_41583_; // copied main-hand weapon, restored for melee

    // --- Melee moves -----------------------------------------------------------
    // Moves are picked by distance and line of sight; the last move is never
    // repeated. GRASP targets up to 3 players.
    private enum Attack { DASH, BACKSTAB, SLASH, GRASP }
    /**
     * Counts down only while in melee with a live target and no committed move. chooseAttack then
     * resets it to 70–104 ticks, or 50–84 after the split, since the random term adds 0–34.
     */
    private int attackCd = 60;               // delay before the first attack
    /**
     * Kept out of the next pool, so the same move can't come twice in a row. It is null at the
     * start and after resetFight, and then any move may be picked.
     */
    @Nullable private Attack lastAttack;

    // BACKSTAB — teleport behind the target after a telegraphed wind-up and strike.
    private static final int BACKSTAB_WINDUP = 16;
    /**
     * Counts down from BACKSTAB_WINDUP. The teleport and strike run on the tick it reaches zero,
     * the 16th tick after the start.
     */
    private int backstabTicks;
    /**
     * Fixed at the start of the move. If the target walks away during the wind-up, the boss still
     * lands here and may end up out of reach.
     */
    private Vec3 backstabSpot = Vec3.f_82478_;
    /**
     * Cleared when the strike resolves, whether or not the teleport succeeds.
     */
    @Nullable private LivingEntity backstabTarget;

    // SLASH — an expanding 90° arc toward the target.
    private static final int SLASH_WINDUP = 10;
    /**
     * Counts the front's steps after the wind-up. With elapsed running from 1 to 22, the front
     * radius goes from 1 at elapsed 10 to 13 at elapsed 22, matching the 13-block arc that is
     * telegraphed.
     */
    private static final int SLASH_RANGE = 12;
    /**
     * Starts at 22 and falls by one per tick. It also blocks the plain melee goal and new attacks
     * until it reaches zero.
     */
    private int slashTicks;
    /**
     * The origin is frozen at the start, so the sweep is measured from where the swing began, not
     * from where the boss stands later.
     */
    private Vec3 slashFrom = Vec3.f_82478_;
    private Vec3 slashDir = Vec3.f_82478_;
    /**
     * Cleared per swing, so each foe takes the slash hit once even if it stays on the front for
     * several ticks.
     */
    private final Set<UUID> slashHit = new HashSet<>();

    // GRASP — circles under up to 3 players pull foes inward, then crush.
    private static final int GRASP_TICKS = 34;
    private static final double GRASP_RADIUS = 3.5;
    /**
     * Counts down from 34. Every even nonzero value pulls, and reaching zero crushes all centres
     * on the same tick.
     */
    private int graspTicks;
    /**
     * Positions taken when the grasp is cast. Players who move away leave the circles where they
     * were.
     */
    private final List<Vec3> graspCenters = new ArrayList<>();

    // Ranged specials: an arrow rain on the target's spot or a 5-arrow fan.
    private int specialCd = 80;
    private static final int RAIN_WARNING = 26;
    /**
     * Nonzero while a rain is pending. It also pauses the special-attack countdown in tickRanged.
     */
    private int rainTicks;
    /**
     * The target's feet when the rain was cast. The arrows fall here even if the target has moved.
     */
    private Vec3 rainSpot = Vec3.f_82478_;

    // Shadow Golem summons.
    private int golemSummons;
    /**
     * The first summon waits 200 ticks. After a summon, and on every tick the cap is reached, it
     * is set back to 120, so a replacement comes about 120 ticks after a golem dies.
     */
    private int darkGolemCd = 200;

    /**
     * Only the slash wind-up uses this, for its particles above the boss.
     */
    private static final DustParticleOptions PURPLE =
            new DustParticleOptions(new Vector3f(0.6f, 0.25f, 1.0f), 1.4f);

    /**
     * Owns the intro timing. The damage handler treats the boss as immune and the tick runs
     * nothing past the intro while isActive() is true.
     */
    private final BossCinematic intro = new BossCinematic(this, CustodianBoss.SHADOW,
            INTRO_FULL, INTRO_SHORT, ARENA_RANGE);
    /**
     * Saved as true only when the intro has finished, so a save taken mid-intro loads as not
     * played and the intro runs again on the next player contact.
     */
    private boolean introPlayed;

    // The roar: rings spreading out from home over ROAR_FX ticks.
    private static final int ROAR_FX = 40;
    /**
     * Counts down from ROAR_FX in tickRoarFx, which draws one step of the ground rings per tick.
     */
    private int roarFx;          // shockwave countdown

    /** Host-owned gear for intro visibility (null outside the hidden/armed phases). */
    @Nullable private ItemStack[] hiddenGear;

    /**
     * The experience value set here is cleared to zero for echoes by makeClone.
     */
    public ShadowOfTheCoreEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 300; // experience reward
        m_21530_();
    }

    /**
     * The 260 health and the base damage are starting values only. copyFrom replaces health with
     * the configured value for the main boss and recalculates base damage from the copied weapon.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 260.0)
                .m_22268_(Attributes.f_22281_, 6.0) // recalculated from the copied weapon in copyFrom
                .m_22268_(Attributes.f_22279_, 0.34)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 0.6);
    }

    /**
     * Registers the three synced values with their defaults (not an echo, no dash, no roar). Every
     * accessor read elsewhere depends on this registration.
     */
    @Override
    protected void m_8097_() {
        super.m_8097_();
        this.f_19804_.m_135372_(DATA_CLONE, false);
        this.f_19804_.m_135372_(DATA_DASH, 0);
        this.f_19804_.m_135372_(DATA_ROAR, 0);
    }

    /**
     * Movement goals come first, then the target goals, where players outrank Fortress Golems.
     * Both melee and keep-away sit at priority 2 but have opposite conditions on ranged, so only
     * one of them can start at a time.
     */
    protected void m_8099_() {
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Plain melee, but not during any committed move and not while ranged.
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.15, true) {
            // The two counters never go below zero, so their sum is zero only when neither a
            // backstab nor a slash is running. The dash counter is not part of this check.
            @Override public boolean m_8036_() {
                return !ShadowOfTheCoreEntity.this.ranged
                        && ShadowOfTheCoreEntity.this.backstabTicks
                        + ShadowOfTheCoreEntity.this.slashTicks == 0 && super.m_8036_();
            }
            // Uses the same condition as starting the goal, so a chase in progress stops on the
            // tick a backstab or slash begins or ranged mode starts.
            @Override public boolean m_8045_() {
                return !ShadowOfTheCoreEntity.this.ranged
                        && ShadowOfTheCoreEntity.this.backstabTicks
                        + ShadowOfTheCoreEntity.this.slashTicks == 0 && super.m_8045_();
            }
        });
        // While ranged it keeps the target between 9 and 14 blocks away.
        this.f_21345_.m_25352_(2, new KeepAwayGoal());
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0f));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        // Retaliates against whatever hurt it. The classes passed are excluded from retaliation by
        // the vanilla goal, so golems are only picked up through the priority-3 goal below.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, ShadowOfTheCoreEntity.class,
                com.renmeza.fortressgolem.entity.FortressGolemEntity.class));
        // Targeting preference: players first, then golems.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        // Only used when no player qualifies at priority 2.
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this,
                com.renmeza.fortressgolem.entity.FortressGolemEntity.class, false));
    }

    public boolean isClone() { return this.f_19804_.m_135370_(DATA_CLONE); }
    /**
     * Counted down on the server by tickDash. Values above DASH_TIME mean the wind-up.
     */
    public int getDashTicks() { return this.f_19804_.m_135370_(DATA_DASH); }
    public int getRoarTicks() { return this.f_19804_.m_135370_(DATA_ROAR); }

    // --- Clone handoff ---------------------------------------------------------

    /** Copies the player's gear and derives damage, speed and health from it. */
    public void copyFrom(Player player) {
        // Set first, so the tick never calls this again, even when the player wears nothing.
        this.copied = true;
        // Copy every slot except the offhand, one item each, never dropped.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // The offhand is left as it is. The other slots get the player's item in that slot, or
            // an empty stack.
            if (slot == EquipmentSlot.OFFHAND) continue;
            // Works on a copy, so the player's own stack is untouched. The count is capped at one,
            // and an empty stack stays empty.
            ItemStack copy = player.m_6844_(slot).m_41777_();
            copy.m_41764_(Math.min(copy.m_41613_(), 1));
            this.m_8061_(slot, copy);
            this.m_21409_(slot, 0.0f);
        }
        // The weapon goes in the HAND and is held while melee; ranged swaps in a
        // bow and swaps back to exactly this.
        this.weapon = this.m_21205_().m_41777_();

        // Base damage is set so weapon + base lands in the configured range.
        double weaponDamage = 0;
        // Adds up the attack-damage modifier amounts the held item gives in the main hand. An
        // empty hand gives zero.
        for (AttributeModifier m : this.m_21205_().m_41638_(EquipmentSlot.MAINHAND)
                .get(Attributes.f_22281_)) {
            weaponDamage += m.m_22218_();
        }
        double min = GolemConfig.SHADOW_MIN_DAMAGE.get();
        double max = GolemConfig.SHADOW_MAX_DAMAGE.get();
        // Example with min 8 and max 14: a 6-damage weapon clamps 14 to 14 and gets base 8; a
        // 10-damage weapon clamps 18 to 14 and gets base 4; a 20-damage weapon clamps 28 to 14,
        // and 14 − 20 is floored to base 0.
        double target = Mth.m_14008_(min + weaponDamage, min, max);
        this.m_21051_(Attributes.f_22281_).m_22100_(Math.max(0, target - weaponDamage));

        // Heavier armor slows it, up to 25%.
        double armor = 0;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            // Each slot's item is read with its own slot's modifiers, so armor counts only where
            // it is worn, and the held item counts if it grants armor in the main hand.
            for (AttributeModifier m : this.m_6844_(slot).m_41638_(slot).get(Attributes.f_22284_)) {
                armor += m.m_22218_();
            }
        }
        // 20 armor or more gives the full 25% cut from base speed, and 10 armor gives 12.5%.
        double slow = Mth.m_14008_(armor / 20.0, 0, 1) * 0.25;
        AttributeInstance speed = this.m_21051_(Attributes.f_22279_);
        // The old modifier is removed first, so only the latest armor slow applies.
        speed.m_22120_(SPEED_ID);
        speed.m_22125_(new AttributeModifier(SPEED_ID, "shadow_armor",
                -slow, AttributeModifier.Operation.MULTIPLY_BASE));

        // Echoes keep the 30 health from makeClone. Only the main boss gets the configured maximum
        // and is healed to full.
        if (!isClone()) {
            m_21051_(Attributes.f_22276_).m_22100_(GolemConfig.SHADOW_HEALTH.get());
            m_21153_(m_21233_());
        }
    }

    /**
     * Called on a freshly created echo before it is added to the level, so it enters the world
     * already flagged as an echo.
     */
    private void makeClone(ShadowOfTheCoreEntity parent) {
        this.f_19804_.m_135381_(DATA_CLONE, true);
        this.life = CLONE_LIFE;
        this.f_21364_ = 0; // no experience for echoes
        // Unlike copyFrom, this copies every slot including the offhand, with a drop chance of
        // zero.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            this.m_8061_(slot, parent.m_6844_(slot).m_41777_());
            this.m_21409_(slot, 0.0f);
        }
        this.copied = true; // the parent's gear is all the gear they get
        // Fixed 30 health, whatever the parent's maximum.
        this.m_21051_(Attributes.f_22276_).m_22100_(30.0);
        this.m_21153_(30.0f);
        // Half the value read from the parent's damage attribute. The echo also holds its own copy
        // of the parent's weapon.
        this.m_21051_(Attributes.f_22281_).m_22100_(
                parent.m_21051_(Attributes.f_22281_).m_22115_() * 0.5);
    }

    // --- Tick -------------------------------------------------------------------

    @Override
    protected void m_8024_() {
        super.m_8024_();
        // This hook runs on the server level, which the cast depends on.
        ServerLevel server = (ServerLevel) this.m_9236_();

        // Echoes only age and finish any dash here. All their other fighting comes from the goals
        // registered in m_8099_.
        if (isClone()) {
            // After 300 ticks the echo is removed directly, without going through the death
            // handler.
            if (--life <= 0) {
                server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1, m_20189_(), 20, 0.3, 0.6, 0.3, 0.02);
                this.m_146870_();
                return;
            }
            tickDash(server);
            return;
        }

        // Set once on the first tick and then loaded from NBT, so the arena stays put when the
        // boss moves.
        if (home == null) home = this.m_20183_();
        // Tried every tick until a player is within 24 blocks, so a boss spawned alone waits
        // bare-handed.
        if (!copied) {
            Player nearest = server.m_45930_(this, 24);
            if (nearest != null) copyFrom(nearest);
        }
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        // Counted before the intro check, so the roar pose also runs out during the cinematic.
        if (getRoarTicks() > 0) this.f_19804_.m_135381_(DATA_ROAR, getRoarTicks() - 1);
        tickRoarFx(server);

        // Nothing below runs during the intro: no leash, reset, split, summons or attacks.
        if (intro.isActive()) { tickIntro(server); return; }

        if (dodgeCd > 0) dodgeCd--;

        // Arena: reset when empty; leash to the spawn spot for any live fight.
        List<ServerPlayer> players = playersInArena(server);
        // An empty arena freezes every other timer, because of the early return.
        if (players.isEmpty()) {
            if (++aloneTicks > RESET_TICKS) resetFight(server);
            return;
        }
        aloneTicks = 0;
        // The intro starts on the first tick any eligible player is in range, with exactly those
        // players, and the fight logic resumes the tick after.
        if (!introPlayed) { startIntro(server, players); return; }
        // Greeting comes before the leash, so players who arrive later get the awaken message even
        // if the boss is pulled back this tick.
        greet(players);
        leash(server);

        // Strictly below half. With 260 maximum health the split fires on the first tick health is
        // under 130, and only once per fight.
        if (!split && m_21223_() < m_21233_() * 0.5f) {
            split = true;
            splitIntoEchoes(server, players);
        }

        // Shadow Golem summons and pending area attacks.
        tickDarkGolem(server, players);
        tickGrasp(server);
        tickRain(server);

        // Phase cadence: periodic melee↔ranged flips, paused mid-dash/slash.
        if (--modeTicks <= 0 && busy() == 0) {
            switchMode(server, players, !ranged && this.f_19796_.m_188501_() < 0.6f);
        }

        // May be null. Each branch checks it before using it.
        LivingEntity target = this.m_5448_();
        if (ranged) {
            tickRanged(server, target);
            return;
        }

        // All three move ticks run, but chooseAttack only starts a move when busy() is zero, so at
        // most one is in progress.
        tickDash(server);
        tickBackstab(server);
        tickSlash(server);
        // Counts down even while another move runs.
        if (dashCd > 0) dashCd--;
        // The attack timer does not count down without a live target or while a move is committed.
        if (target == null || !target.m_6084_() || busy() > 0) return;

        if (--attackCd <= 0) {
            chooseAttack(players, target);
            // Reset even when chooseAttack found nothing to use, so the boss waits a full cooldown
            // before trying again.
            attackCd = (split ? 50 : 70) + this.f_19796_.m_188503_(35);
        }
    }

    /** Any committed move in progress. */
    private int busy() { return getDashTicks() + backstabTicks + slashTicks; }

    /**
     * Picks a move that fits the situation and isn't the last one,
     * weighted toward DASH and SLASH.
     */
    private void chooseAttack(List<ServerPlayer> players, LivingEntity target) {
        // Straight-line distance to the target, which decides which moves are in range.
        double dist = this.m_20270_(target);
        // Line of sight is needed for DASH and SLASH but not for BACKSTAB or GRASP.
        boolean clear = this.m_142582_(target);
        List<Attack> pool = new ArrayList<>();
        for (Attack a : Attack.values()) {
            if (a == lastAttack) continue;
            // Each move has its own distance window. GRASP only needs no grasp pending and at
            // least one player, since it targets players, not the current target.
            boolean ok = switch (a) {
                case DASH -> dashCd <= 0 && dist > 4 && dist < 14 && clear;
                case BACKSTAB -> dist < 16; // it will phase to wherever they are
                case SLASH -> dist > 2.5 && dist < 11 && clear;
                case GRASP -> graspTicks == 0 && !players.isEmpty();
            };
            // Weighted by repeated entries: DASH and SLASH add three, BACKSTAB and GRASP add two.
            // If the last move was GRASP and the other three qualify, the pool holds 8 entries and
            // DASH has a 3 in 8 chance.
            if (ok) for (int w = (a == Attack.DASH || a == Attack.SLASH) ? 3 : 2; w > 0; w--) pool.add(a);
        }
        // With nothing eligible, lastAttack stays as it was and no move starts.
        if (pool.isEmpty()) return;
        Attack chosen = pool.get(this.f_19796_.m_188503_(pool.size()));
        lastAttack = chosen;
        switch (chosen) {
            // The cooldown ticks from GolemConfig.seconds are kept whole before the split and cut
            // to two thirds after it, with integer division (120 becomes 80).
            case DASH -> { startDash(target); dashCd = GolemConfig.seconds(
                    GolemConfig.SHADOW_DASH_COOLDOWN) * (split ? 2 : 3) / 3; }
            case BACKSTAB -> startBackstab(target);
            case SLASH -> startSlash(target);
            case GRASP -> castGrasp(players);
        }
    }

    /**
     * The foe filter for slash and grasp. It leaves out the boss, dead entities, every shadow and
     * Shadow Golem, and creative or spectator players. The dash uses its own filter.
     */
    private boolean isFoe(LivingEntity e) {
        return e != this && e.m_6084_() && !(e instanceof ShadowOfTheCoreEntity)
                && !(e instanceof ShadowGolemEntity)
                && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    // --- BACKSTAB ----------------------------------------------------------------
    // Marks a spot behind the target, then teleports there and strikes.

    private void startBackstab(LivingEntity target) {
        // A horizontal unit vector along the target's yaw. Subtracting it puts the spot 1.8 blocks
        // behind where the target faces now.
        Vec3 face = Vec3.m_82498_(0, target.m_146908_());
        backstabSpot = target.m_20182_().m_82546_(face.m_82490_(1.8));
        backstabTarget = target;
        backstabTicks = BACKSTAB_WINDUP;
        // The circle lasts exactly the wind-up, so it disappears on the tick of the strike.
        TelegraphEntity.circle((ServerLevel) this.m_9236_(), backstabSpot, 1.3f, 0xB060FF, BACKSTAB_WINDUP);
        // Navigation is stopped here and again every wind-up tick, so the boss stays put while the
        // marker shows.
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_12054_, 1.5f, 0.6f);
    }

    private void tickBackstab(ServerLevel server) {
        if (backstabTicks <= 0) return;
        backstabTicks--;
        // Stopped again each tick, because the melee goal is blocked but other goals could
        // otherwise start moving it.
        this.m_21573_().m_26573_();
        Vec3 spot = backstabSpot;
        // Ticks 15 down to 1 are the wind-up, with particles on the even ones. The tick that
        // reaches zero falls through to the strike.
        if (backstabTicks > 0) {
            if (backstabTicks % 2 == 0) {
                server.m_8767_(ParticleTypes.f_123765_, spot.f_82479_, spot.f_82480_ + 1, spot.f_82481_, 2, 0.2, 0.5, 0.2, 0.01);
                server.m_8767_(ParticleTypes.f_123762_, m_20185_(), m_20186_() + 1, m_20189_(), 4, 0.3, 0.6, 0.3, 0.01);
            }
            return;
        }
        // Read and cleared together, so a strike can't repeat on a later tick.
        LivingEntity target = backstabTarget;
        backstabTarget = null;
        Vec3 origin = this.m_20182_();
        // A dead target or a failed teleport ends the move quietly. lastAttack still records
        // BACKSTAB.
        if (target == null || !target.m_6084_() || !this.m_20984_(spot.f_82479_, spot.f_82480_, spot.f_82481_, false)) return;
        // Particles at the old position first, then at the new one, so both ends of the jump show.
        server.m_8767_(ParticleTypes.f_123755_, origin.f_82479_, origin.f_82480_ + 1, origin.f_82481_, 15, 0.3, 0.6, 0.3, 0.02);
        server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 25, 0.3, 0.7, 0.3, 0.05);
        // Face the target and strike.
        this.m_146922_((float) (Mth.m_14136_(target.m_20189_() - this.m_20189_(),
                target.m_20185_() - this.m_20185_()) * 57.29577951308232) - 90.0f);
        // Head and body yaw are set to the new yaw too, so the swing points at the target at once.
        this.f_20885_ = this.m_146908_();
        this.f_20883_ = this.m_146908_();
        this.m_5496_(SoundEvents.f_11852_, 1.0f, 0.5f);
        // The target may have walked away from the marked spot, so the hit needs it within 3.2
        // blocks of the boss's new position.
        if (this.m_20270_(target) < 3.2f) {
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_7327_(target); // normal melee hit with the copied weapon
            this.m_5496_(SoundEvents.f_12313_, 1.2f, 0.6f);
        }
    }

    // --- SLASH -------------------------------------------------------------------
    // An expanding 90° arc toward the target — telegraphed wedge, wind-up, then a
    // moving front that hits each foe once.

    private void startSlash(LivingEntity target) {
        // 22 ticks: 9 wind-up ticks, then 13 ticks in which the front moves out one block per
        // tick.
        this.slashTicks = SLASH_WINDUP + SLASH_RANGE;
        slashFrom = this.m_20182_();
        // Only the horizontal direction counts. A target directly above or below gives a near-zero
        // vector, and the boss's facing is used instead.
        Vec3 toward = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1);
        slashDir = toward.m_82556_() > 1e-4 ? toward.m_82541_()
                : Vec3.m_82498_(0, this.m_146908_());
        this.slashHit.clear();
        // The arc telegraph ends one tick before the wind-up does, just as the band appears on
        // elapsed 10.
        TelegraphEntity.arc((ServerLevel) this.m_9236_(), slashFrom, slashDir, 13f, 90f, 0xB060FF, SLASH_WINDUP - 1);
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_11867_, 1.2f, 1.5f);
    }

    private void tickSlash(ServerLevel server) {
        if (slashTicks <= 0) return;
        // Computed before the decrement, so the first call gives 1 and the last gives 22.
        int elapsed = SLASH_WINDUP + SLASH_RANGE - slashTicks + 1;
        slashTicks--;
        this.m_21573_().m_26573_();
        // Horizontal motion is cleared every tick, both in the wind-up and in the swing, while
        // vertical motion is kept.
        this.m_20334_(0, this.m_20184_().f_82480_, 0); // planted for the swing
        // Elapsed 1 to 9 is the wind-up.
        if (elapsed < SLASH_WINDUP) {
            server.m_8767_(PURPLE, m_20185_(), m_20186_() + 1.6, m_20189_(), 3, 0.4, 0.4, 0.4, 0);
            return;
        }
        // Runs on exactly one tick: the band telegraph and swing sound start as the front begins
        // moving.
        if (elapsed == SLASH_WINDUP) {
            // Warning band and the swing itself; the front starts moving now.
            TelegraphEntity.band(server, slashFrom, slashDir, 1f, 80f, 1f, 0xB060FF, SLASH_RANGE + 1);
            this.m_6674_(InteractionHand.MAIN_HAND);
            this.m_5496_(SoundEvents.f_12317_, 2.0f, 0.5f);
            this.m_5496_(SoundEvents.f_11893_, 1.0f, 1.6f);
        }
        // The front radius, going from 1 at elapsed 10 to 13 at elapsed 22.
        double r = elapsed - SLASH_WINDUP + 1.0;
        // Particles along the front edge of the sweep.
        for (int a = -40; a <= 40; a += 8) {
            double rad = Math.toRadians(a);
            // Rotates the horizontal slash direction by angle a, giving a point on the front edge.
            double x = slashDir.f_82479_ * Math.cos(rad) - slashDir.f_82481_ * Math.sin(rad);
            double z = slashDir.f_82479_ * Math.sin(rad) + slashDir.f_82481_ * Math.cos(rad);
            double px = slashFrom.f_82479_ + x * r, pz = slashFrom.f_82481_ + z * r;
            if (a % 16 == 0 && elapsed % 2 == 0) {
                server.m_8767_(ParticleTypes.f_123766_, px, slashFrom.f_82480_ + 0.5, pz, 1, 0, 0, 0, 0);
            }
        }
        // Once per target per swing: actually on the front edge this tick.
        float dmg = (float) this.m_21133_(Attributes.f_22281_) * 0.8f;
        // A square box around the origin, r + 1 wide and 2 tall each way, that catches everyone
        // the front could touch. The checks below narrow it down.
        AABB box = new AABB(slashFrom, slashFrom).m_82377_(r + 1, 2, r + 1);
        for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isFoe)) {
            Vec3 toE = e.m_20182_().m_82546_(slashFrom).m_82542_(1, 0, 1);
            double dist = toE.m_82553_();
            // The band runs from r − 0.9 to r + 0.5, so at r = 5 a foe 4.1 to 5.5 blocks away is
            // hit. The 1.4-block band is wider than the 1-block step, so a foe standing still
            // can't fall between two ticks.
            if (dist < r - 0.9 || dist > r + 0.5 || dist < 1e-3) continue; // not on the front edge
            double dot = (toE.f_82479_ * slashDir.f_82479_ + toE.f_82481_ * slashDir.f_82481_) / dist;
            // cos 45° is about 0.707. A foe is inside the 90° wedge only if the cosine of its
            // angle off the slash direction is at least that.
            if (dot < Math.cos(Math.toRadians(45))) continue; // outside the ±45° cone
            // Only height above the origin is limited here. Foes below are kept in range by the
            // box's 2-block height.
            if (e.m_20186_() - slashFrom.f_82480_ >= 0.9) continue; // too far above the wedge
            // Set.add returns false for a foe already hit in this swing, so the damage lands once.
            if (slashHit.add(e.m_20148_())) {
                e.m_6469_(this.m_269291_().m_269333_(this), dmg);
                e.m_147240_(0.8, -slashDir.f_82479_, -slashDir.f_82481_); // pushed along the swing
            }
        }
    }

    // --- GRASP ---------------------------------------------------------------------
    // Circles under up to three players pull foes toward the centre, then crush
    // whoever is still close when the timer runs out.

    private void castGrasp(List<ServerPlayer> players) {
        // Any grasp that ended earlier already cleared the list. This also drops any stale
        // entries.
        graspCenters.clear();
        // The first three players in arena order get a circle, whether or not they are the current
        // target.
        for (int i = 0; i < Math.min(3, players.size()); i++) {
            Vec3 c = players.get(i).m_20182_();
            graspCenters.add(c);
            TelegraphEntity.circle((ServerLevel) this.m_9236_(), c, 3.5f, 0xB060FF, GRASP_TICKS);
        }
        graspTicks = GRASP_TICKS;
        // A shorter use of the synced roar pose while the grasp is cast.
        this.f_19804_.m_135381_(DATA_ROAR, 15);
        this.m_5496_(SoundEvents.f_215750_, 1.5f, 0.7f);
    }

    private void tickGrasp(ServerLevel server) {
        if (graspTicks <= 0) return;
        // Counted once per tick, not once per centre, so every circle crushes on the same tick.
        graspTicks--;
        for (Vec3 c : graspCenters) {
            if (graspTicks > 0) {
                // pull foes toward the centre while the circle lives
                if (graspTicks % 2 == 0) {
                    // Particles mark each centre on pull ticks.
                    server.m_8767_(ParticleTypes.f_123765_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 4, 0.8, 0.1, 0.8, 0.02);
                    // A 4-block square box, 2 blocks tall each way, around the centre. The
                    // distance check below makes the pull circular.
                    AABB box = new AABB(c, c).m_82377_(4.0, 2, 4.0);
                    for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isFoe)) {
                        Vec3 pull = c.m_82546_(e.m_20182_()).m_82542_(1, 0, 1);
                        // The squared bounds mean 0.5 to 4 blocks horizontally. Foes almost on the
                        // centre aren't pushed, so a near-zero vector is never normalised.
                        if (pull.m_82556_() > 0.25 && pull.m_82556_() < 16) {
                            // Adds 0.11 blocks per tick of inward velocity on every other tick, on
                            // top of the foe's own motion.
                            e.m_20256_(e.m_20184_().m_82549_(pull.m_82541_().m_82490_(0.11)));
                            e.f_19864_ = true; // sync the new velocity
                        }
                    }
                }
                continue;
            }
            // CRUSH
            float dmg = (float) this.m_21133_(Attributes.f_22281_) * 0.9f;
            // The crush only reaches foes within a 2.2-block box of the centre, tighter than the
            // pull area, and 2 blocks up or down.
            for (LivingEntity e : server.m_6443_(LivingEntity.class,
                    new AABB(c, c).m_82377_(2.2, 2, 2.2), this::isFoe)) {
                // Besides the damage, each foe crushed gets two status effects, for 30 and 50
                // ticks.
                e.m_6469_(this.m_269291_().m_269104_(this, this), dmg);
                e.m_7292_(new MobEffectInstance(MobEffects.f_19610_, 30));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 50, 1));
            }
            server.m_8767_(ParticleTypes.f_123765_, c.f_82479_, c.f_82480_ + 0.8, c.f_82481_, 40, 0.8, 0.8, 0.8, 0.08);
            server.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 12, 0.6, 0.4, 0.6, 0.05);
            server.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_215778_, this.m_5720_(), 1.5f, 0.8f);
        }
        // Clearing on the last tick means a later grasp always starts with an empty list.
        if (graspTicks == 0) graspCenters.clear();
    }

    // --- DARK GOLEMS ---------------------------------------------------------------

    /** Summons a Shadow Golem while fewer than the allowed number are alive (two after the split). */
    private void tickDarkGolem(ServerLevel server, List<ServerPlayer> players) {
        // Echoes never summon.
        if (isClone()) return;
        // Counts living Shadow Golems in the box around the boss, which can include ones summoned
        // by another boss nearby.
        int alive = server.m_6443_(ShadowGolemEntity.class,
                this.m_20191_().m_82400_(ARENA_RANGE), Entity::m_6084_).size();
        // The cap is one before the split and two after. While it is reached, the cooldown is held
        // at 120.
        if (alive >= (split ? 2 : 1)) { darkGolemCd = 120; return; }
        // Pre-decrement: from 200 the first summon comes on the 200th tick below the cap.
        if (--darkGolemCd > 0) return;
        // Reset before creation, so a failed create still waits a full cooldown.
        darkGolemCd = 120;
        ShadowGolemEntity dark = ModEntities.SHADOW_GOLEM.get()
                .m_20615_(server);
        if (dark == null) return;
        // The count gates the voice line, and resetFight sets it back to zero.
        golemSummons++;
        BlockPos center = home != null ? home : this.m_20183_();
        double a = this.f_19796_.m_188500_() * Math.PI * 2;
        // A random point on a 5-block circle around home's block centre, at home's height.
        dark.m_7678_(center.m_123341_() + 0.5 + Math.cos(a) * 5,
                center.m_123342_(), center.m_123343_() + 0.5 + Math.sin(a) * 5,
                this.f_19796_.m_188501_() * 360, 0);
        dark.setup(center);
        // Warn every player; each player's golem turns on the summon.
        LivingEntity prey = null;
        // Every arena player gets a chat line, and each player's nearest owned golem is pointed at
        // the new summon.
        for (ServerPlayer p : players) {
            p.m_5661_(Component.m_237115_("message.fortressgolem.shadow.golem")
                    .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
            com.renmeza.fortressgolem.entity.FortressGolemEntity g = nearestGolem(p);
            if (g != null) {
                g.m_6710_(dark);
                // Only on the first summon since the last reset.
                if (golemSummons == 1) { // voice line only on the first summon
                    GolemVoice.sayLine(g, "voice.fortressgolem.shadow_golem");
                }
                // Only the first golem found becomes the summon's target.
                if (prey == null) prey = g;
            }
        }
        // The summon targets the first player's golem, else the first player.
        dark.m_6710_(prey != null ? prey : players.isEmpty() ? null : players.get(0));
        server.m_7967_(dark);
        dark.triggerAnim("action", "roar");
        // The summon uses the same 30-tick roar pose.
        this.f_19804_.m_135381_(DATA_ROAR, 30); // shadow holds its own summon pose
        server.m_8767_(ParticleTypes.f_123789_, dark.m_20185_(), dark.m_20186_() + 2, dark.m_20189_(), 120, 1, 2, 1, 0.1);
        server.m_8767_(ParticleTypes.f_123755_, dark.m_20185_(), dark.m_20186_() + 1, dark.m_20189_(), 60, 1.2, 1.0, 1.2, 0.03);
        server.m_8767_(ParticleTypes.f_235898_, dark.m_20185_(), dark.m_20186_() + 0.5, dark.m_20189_(), 30, 1.0, 0.5, 1.0, 0.05);
        server.m_6263_(null, dark.m_20185_(), dark.m_20186_(), dark.m_20189_(),
                SoundEvents.f_215781_, this.m_5720_(), 2.5f, 0.8f);
        this.m_5496_(SoundEvents.f_12049_, 2.0f, 0.5f);
    }

    /** Removes the Shadow Golems around the boss. */
    private void discardDarkGolems(ServerLevel server) {
        // Finds every Shadow Golem in the box with no check that it is alive, and removes each
        // without the death path.
        for (ShadowGolemEntity dark : server.m_45976_(ShadowGolemEntity.class,
                this.m_20191_().m_82400_(ARENA_RANGE))) {
            server.m_8767_(ParticleTypes.f_123755_, dark.m_20185_(), dark.m_20186_() + 2, dark.m_20189_(), 40, 1, 1.5, 1, 0.03);
            dark.m_146870_();
        }
    }

    // --- Cinematic host --------------------------------------------------------------

    @Override
    public BossCinematic cinematic() { return intro; }

    /**
     * Runs once per encounter. introPlayed is set first and is only cleared by resetFight.
     */
    private void startIntro(ServerLevel server, List<ServerPlayer> players) {
        introPlayed = true;
        // The home block's centre point, which the whole cinematic uses as its anchor.
        Vec3 c = Vec3.m_82539_(home);
        intro.start(server, players, c);
        // Every player present at the start counts as a participant. Only the full intro marks
        // them as greeted, so after the short one greet() still sends the awaken message.
        for (ServerPlayer p : players) { // the arrival scene IS the awakening here
            participants.add(p.m_20148_());
            if (intro.isFull()) greeted.add(p.m_20148_());
        }
        // The full cinematic hides the gear until GEAR_TICK.
        if (intro.isFull()) hideGear();
        // Both flags are set here and cleared in finishIntro and resetFight, around the time the
        // boss sits inside the floor.
        this.m_20242_(true);
        this.f_19794_ = true;
        // Starts SINK (2.2) blocks below home so the rise can lift it out.
        this.m_6034_(c.f_82479_, c.f_82480_ - SINK, c.f_82481_);
        // The bar stays hidden until finishIntro.
        this.bossEvent.m_8321_(false);
    }

    /**
     * Moves the boss by setting its position each tick from the cinematic clock t, so its own
     * movement has no effect during the intro.
     */
    private void tickIntro(ServerLevel server) {
        boolean full = intro.isFull();
        // t is the cinematic's tick after it has advanced one step.
        int t = intro.tick(server);
        Vec3 c = Vec3.m_82539_(home);

        // Rise out of the floor (ease-out).
        int riseFrom = full ? 15 : 0, riseTo = full ? 55 : 18;
        // Progress is clamped to 0..1 before the rise and after it.
        float r = Mth.m_14036_((float) (t - riseFrom) / (riseTo - riseFrom), 0, 1);
        // Ease-out curve. At t = 35 in the full intro, r = 0.5 becomes 0.75, so the boss sits 2.2
        // × 0.25 = 0.55 blocks below home.
        r = 1 - (1 - r) * (1 - r);
        // Setting the position each tick overrides any knockback or movement during the rise.
        this.m_6034_(c.f_82479_, c.f_82480_ - SINK * (1 - r), c.f_82481_);
        // Velocity is cleared so nothing builds up between the position sets.
        this.m_20256_(Vec3.f_82478_);

        // Two particles spiralling in around the spot while it rises.
        if (t < riseTo + 10) {
            // Two particles half a turn apart orbit by 0.4 radians per tick.
            for (int k = 0; k < 2; k++) {
                double a = t * 0.4 + k * Math.PI;
                // The orbit shrinks from 2.4 to 0.8 blocks as t reaches the end of the rise, then
                // stays at 0.8 for ten more ticks.
                double rad = 2.4 - 1.6 * Math.min(1, (double) t / riseTo);
                server.m_8767_(ParticleTypes.f_123745_,
                        c.f_82479_ + Math.cos(a) * rad, c.f_82480_ + 0.3 + t % 20 * 0.1,
                        c.f_82481_ + Math.sin(a) * rad, 1, 0, 0, 0, 0);
            }
            if (t % 4 == 0) server.m_8767_(ParticleTypes.f_123746_, c.f_82479_, c.f_82480_ + 0.5, c.f_82481_, 2, 0.8, 0.2, 0.8, 0.02);
            server.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 0.4, c.f_82481_, 4, 0.5, 0.2, 0.5, 0.04);
            server.m_8767_(ParticleTypes.f_123765_, c.f_82479_, c.f_82480_ + 0.6, c.f_82481_, 2, 0.6, 0.3, 0.6, 0.02);
            if (t % 3 == 0) server.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 6, 0.4, 0.8, 0.4, 0.05);
        }
        // Sounds at the start and end of the rise.
        if (t == riseFrom) this.m_5496_(SoundEvents.f_215781_, 1.2f, 1.4f);
        // The end of the rise gets a louder sound and a particle burst.
        if (t == riseTo) {
            this.m_5496_(SoundEvents.f_215750_, 2.0f, 0.6f);
            server.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 30, 0.6, 1.0, 0.6, 0.05);
        }

        // The hidden gear reappears with a burst.
        if (full && t == GEAR_TICK) {
            // showGear sits between the burst and the awaken effects, so the items reappear as the
            // burst starts.
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_152498_.m_49966_()),
                    m_20185_(), m_20186_() + 1, m_20189_(), 120, 0.8, 1.0, 0.8, 0.3);
            server.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 1.2, m_20189_(), 1, 0, 0, 0, 0);
            this.m_5496_(SoundEvents.f_11983_, 2.0f, 0.5f);
            showGear();
            server.m_8767_(ParticleTypes.f_123771_, m_20185_(), m_20186_() + 1, m_20189_(), 40, 0.4, 0.8, 0.4, 0.1);
            server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 40, 0.4, 0.8, 0.4, 0.1);
            this.m_5496_(SoundEvents.f_12052_, 2.0f, 0.6f); // awaken
        }

        // The roar near the end of the intro.
        if (t == (full ? INTRO_FULL - 45 : 30)) roar(server, c);

        // Checked after this tick's effects, so a last roar or burst on the final tick still plays
        // before the boss is released.
        if (!intro.isActive()) finishIntro();
    }

    /** Roar pose, sounds, breath particles and an outward ring. */
    private void roar(ServerLevel server, Vec3 c) {
        // Starts both the synced pose and the 40-tick ground-ring countdown.
        this.f_19804_.m_135381_(DATA_ROAR, ROAR_TICKS);
        roarFx = ROAR_FX;
        this.m_5496_(SoundEvents.f_215769_, 3.0f, 1.2f);
        this.m_5496_(SoundEvents.f_215771_, 2.5f, 1.1f);
        this.m_5496_(SoundEvents.f_12049_, 2.0f, 0.5f);
        // A breath blast from the mouth along the facing.
        Vec3 dir = Vec3.m_82498_(0, this.m_146908_());
        // 1.6 blocks up and 0.8 blocks ahead along the facing.
        Vec3 mouth = this.m_20182_().m_82520_(0, 1.6, 0).m_82549_(dir.m_82490_(0.8));
        // Six particles 1.4 blocks apart, reaching about 7.8 blocks ahead of the body.
        for (int i = 0; i < 6; i++) {
            Vec3 p = mouth.m_82549_(dir.m_82490_(i * 1.4));
            server.m_8767_(ParticleTypes.f_235902_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
        }
        // Burst at the home spot plus a ring of particles flying outward.
        server.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_ + 1.2, c.f_82481_, 40, 0.6, 0.8, 0.6, 0.08);
        // With a count of zero, the vanilla particle packet treats the offsets as a direction and
        // the last argument as speed, so each of the 40 particles, 9 degrees apart, flies outward.
        for (int i = 0; i < 40; i++) {
            double a = i * Math.PI * 2 / 40;
            server.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 0.8, c.f_82481_, 0, Math.cos(a), 0.02, Math.sin(a), 0.5);
            server.m_8767_(ParticleTypes.f_123765_, c.f_82479_, c.f_82480_ + 1.4, c.f_82481_, 0, Math.cos(a), 0.1, Math.sin(a), 0.7);
        }
    }

    /** Expanding ground rings after the roar, stepped on the server. */
    private void tickRoarFx(ServerLevel server) {
        // No rings before a home exists, and the countdown stays frozen until one does.
        if (roarFx <= 0 || home == null) return;
        // Post-decrement, so e runs from 0 on the first call to 39 on the last.
        int e = ROAR_FX - roarFx--;
        Vec3 c = Vec3.m_82539_(home);
        // A ring every second tick for e below 24. The radius grows by 0.55 per tick, from 1.2 at
        // e = 0 to 13.3 at e = 22.
        if (e < 24 && e % 2 == 0) {
            double r = 1.2 + e * 0.55;
            // Point count grows with the radius so the spacing stays about the same: 6 points at e
            // = 0, 66 at e = 22.
            int points = (int) (r * 5);
            for (int i = 0; i < points; i++) {
                double a = i * Math.PI * 2 / points;
                // The particle type alternates between rings, every fourth tick against the ones
                // between.
                server.m_8767_(e % 4 == 0 ? ParticleTypes.f_123765_ : ParticleTypes.f_123745_,
                        c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.3, c.f_82481_ + Math.sin(a) * r,
                        1, 0.05, 0.1, 0.05, 0);
            }
        }
        // A burst at home on e = 0, 4, 8 and 12.
        if (e < 16 && e % 4 == 0) {
            server.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_ + 1, c.f_82481_, 20, 1.5, 0.8, 1.5, 0.05);
        }
        // A single delayed sound partway through the rings.
        if (e == 14) this.m_5496_(SoundEvents.f_215762_, 2.5f, 0.7f);
    }

    private void finishIntro() {
        Vec3 c = Vec3.m_82539_(home);
        // Snaps to home's exact centre, ending any offset left by the last eased step.
        this.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
        this.m_20242_(false);
        this.f_19794_ = false;
        showGear(); // restores any still-hidden pieces
        this.bossEvent.m_8321_(true);
    }

    // --- Host gear management (no adjustments — strip and restore verbatim) -------

    private void hideGear() {
        // One entry per slot, indexed by ordinal. The offhand entry stays null and that item stays
        // equipped.
        hiddenGear = new ItemStack[EquipmentSlot.values().length];
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot == EquipmentSlot.OFFHAND) continue;
            // A copy is stored, then the slot is emptied.
            hiddenGear[slot.ordinal()] = this.m_6844_(slot).m_41777_();
            this.m_8061_(slot, ItemStack.f_41583_);
        }
    }

    private void showGear() {
        // Does nothing when nothing is hidden, so finishIntro and resetFight can call it every
        // time.
        if (hiddenGear == null) return;
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack st = hiddenGear[slot.ordinal()];
            // Null entries, that is the offhand, are skipped, so it keeps what it has.
            if (st != null) this.m_8061_(slot, st);
        }
        // Cleared so saves stop writing IntroGear once the gear is back.
        hiddenGear = null;
    }

    // --- Arena leash ---------------------------------------------------------------

    private void leash(ServerLevel server) {
        // Does nothing until home is set.
        if (home == null) return;
        // Horizontal offset from the centre of the home block.
        double dx = m_20185_() - (home.m_123341_() + 0.5), dz = m_20189_() - (home.m_123343_() + 0.5);
        // Inside 13 blocks horizontally and less than 6 blocks off in height, the boss stays where
        // it is.
        if (dx * dx + dz * dz <= LEASH * LEASH && Math.abs(m_20186_() - home.m_123342_()) < 6) return;
        server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1, m_20189_(), 20, 0.3, 0.7, 0.3, 0.02);
        // A dash in progress is cancelled so it doesn't carry on from the new spot.
        this.f_19804_.m_135381_(DATA_DASH, 0);
        this.m_21573_().m_26573_();
        double a = this.f_19796_.m_188500_() * Math.PI * 2;
        // Lands at a random point 4 blocks from home's centre, at home's height.
        this.m_6021_(home.m_123341_() + 0.5 + Math.cos(a) * 4, home.m_123342_(),
                home.m_123343_() + 0.5 + Math.sin(a) * 4);
        server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.3, 0.7, 0.3, 0.05);
        this.m_5496_(SoundEvents.f_11852_, 1.0f, 0.6f);
    }

    // --- Melee ↔ Ranged ------------------------------------------------------------

    private void switchMode(ServerLevel server, List<ServerPlayer> players, boolean toRanged) {
        // Always resets the cadence, even when called with the mode it already has.
        this.ranged = toRanged;
        // The next flip check comes after 200 to 319 ticks.
        this.modeTicks = 200 + this.f_19796_.m_188503_(120);
        this.m_21573_().m_26573_();
        if (toRanged) {
            // In ranged mode the main hand holds a new ranged item, while the copied weapon waits
            // in the weapon field.
            this.m_8061_(EquipmentSlot.MAINHAND, new ItemStack(Items.f_42411_));
            // A 20-tick delay before the first normal shot.
            shootCd = 20;
            this.m_5496_(SoundEvents.f_12053_, 1.5f, 0.8f);
            for (ServerPlayer p : players) {
                p.m_5661_(Component.m_237115_("message.fortressgolem.shadow.ranged")
                        .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                // Each player's golem calls out the switch.
                com.renmeza.fortressgolem.entity.FortressGolemEntity g = nearestGolem(p);
                if (g != null) GolemVoice.sayLine(g, "voice.fortressgolem.shadow_ranged");
            }
        } else {
            // A fresh copy of the stored weapon, so whatever happens to the hand item doesn't
            // touch the original.
            this.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41777_());
            this.m_5496_(SoundEvents.f_12052_, 1.5f, 0.6f);
            for (ServerPlayer p : players) {
                p.m_5661_(Component.m_237115_("message.fortressgolem.shadow.melee")
                        .m_130940_(ChatFormatting.DARK_PURPLE), true);
            }
        }
        server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1, m_20189_(), 25, 0.4, 0.8, 0.4, 0.02);
    }

    private void tickRanged(ServerLevel server, @Nullable LivingEntity target) {
        // Counted down only in the ranged branch, so it freezes during melee.
        if (blinkCd > 0) blinkCd--;
        // Pointblank: don't let close melee pin it to a wall.
        Player close = server.m_5788_(m_20185_(), m_20186_(), m_20189_(), 5,
                p -> p.m_6084_() && !((Player) p).m_7500_() && !p.m_5833_());
        // The blink is tried before the target check, so being crowded triggers it even with no
        // target.
        if (close != null && blinkCd <= 0) { blinkAway(server, close); }
        if (target == null || !target.m_6084_()) return;
        // Turns head and aim toward the target before either kind of shot.
        this.m_21563_().m_24960_(target, 30, 30);
        // Specials on their own cooldown.
        if (rainTicks == 0 && --specialCd <= 0 && this.m_142582_(target)) {
            // An even 50/50 choice between the fan volley and the arrow rain.
            if (this.f_19796_.m_188499_()) fanVolley(target); else startRain(target);
            // The next special comes after 90 to 139 ticks.
            specialCd = 90 + this.f_19796_.m_188503_(50);
            shootCd = 20; // short pause before normal shots resume
        } else if (--shootCd <= 0 && this.m_142582_(target)) {
            shootArrow(target);
            shootCd = split ? 18 : 26; // fires faster after the split
        }
    }

    /** FAN: five arrows spread 9° apart. */
    private void fanVolley(LivingEntity target) {
        // Five arrows from −18° to +18° in 9° steps, the middle one straight at the target.
        for (int i = -2; i <= 2; i++) shootArrow(target, i * 9f);
        this.m_5496_(SoundEvents.f_11847_, 1.5f, 0.6f);
    }

    /** Marks a circle at the target's feet; arrows fall there when the warning ends. */
    private void startRain(LivingEntity target) {
        // Fixed when cast. The arrows fall where the target stood, not where it goes.
        rainSpot = target.m_20182_();
        rainTicks = RAIN_WARNING;
        TelegraphEntity.circle((ServerLevel) this.m_9236_(), rainSpot, 3f, 0xB060FF, RAIN_WARNING);
        this.m_5496_(SoundEvents.f_12053_, 1.5f, 1.2f);
    }

    /** Drops 9 arrows from above into the marked circle. */
    private void tickRain(ServerLevel server) {
        // Called from m_8024_ before the ranged branch, so a rain already marked still lands after
        // a switch to melee.
        if (rainTicks <= 0) return;
        rainTicks--;
        Vec3 c = rainSpot;
        // The arrows fall on the tick the 26-tick warning reaches zero.
        if (rainTicks > 0) return;
        for (int i = 0; i < 9; i++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            // The square root of a uniform number spreads the points evenly over the area of the
            // 3-block disc, not bunched at the centre.
            double r = Math.sqrt(this.f_19796_.m_188500_()) * 3; // beneath its own telegraph
            Arrow arrow = new Arrow(this.m_9236_(), this);
            // Spawned 12 to 14 blocks above the marked spot.
            arrow.m_6034_(c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 12 + this.f_19796_.m_188500_() * 2,
                    c.f_82481_ + Math.sin(a) * r);
            arrow.m_36781_(GolemConfig.SHADOW_ARROW_DAMAGE.get());
            // Players can't pick up the boss's arrows.
            arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
            arrow.m_36870_(new MobEffectInstance(MobEffects.f_19613_, 60));
            // No inaccuracy, so each arrow drops straight onto its random point.
            arrow.m_6686_(0, -1, 0, 1.4f, 0); // straight down, no lead math
            this.m_9236_().m_7967_(arrow);
            server.m_8767_(ParticleTypes.f_123765_, arrow.m_20185_(), arrow.m_20186_(), arrow.m_20189_(), 2, 0.1, 0.1, 0.1, 0);
        }
        server.m_6263_(null, c.f_82479_, c.f_82480_, c.f_82481_, SoundEvents.f_11687_, this.m_5720_(), 1.5f, 0.6f);
    }

    /**
     * Shoots straight along the line to the target.
     */
    private void shootArrow(LivingEntity target) { shootArrow(target, 0f); }

    /** @param yawOffset degrees off the direct line to the target (the fan's spread). */
    private void shootArrow(LivingEntity target, float yawOffset) {
        // Built with the boss as owner. Speed and aim are set below before it is added to the
        // level.
        Arrow arrow = new Arrow(this.m_9236_(), this);
        arrow.m_36781_(GolemConfig.SHADOW_ARROW_DAMAGE.get());
        arrow.f_36705_ = AbstractArrow.Pickup.DISALLOWED;
        arrow.m_36870_(new MobEffectInstance(MobEffects.f_19613_, 60)); // 3s Weakness
        // Horizontal offset from boss to target.
        double dx0 = target.m_20185_() - m_20185_(), dz0 = target.m_20189_() - m_20189_();
        double rad = Math.toRadians(yawOffset); // volley spread
        // Rotates the horizontal aim by yawOffset degrees around the boss, which fans the volley
        // out.
        double dx = dx0 * Math.cos(rad) - dz0 * Math.sin(rad);
        double dz = dx0 * Math.sin(rad) + dz0 * Math.cos(rad);
        // Aims at a third of the target's height, measured from the arrow's own starting height.
        double dy = target.m_20227_(0.3333) - arrow.m_20186_();
        // Used to raise the aim in proportion to range.
        double flat = Math.sqrt(dx * dx + dz * dz);
        // Lifts the aim by 20% of the horizontal distance, so a target 10 blocks away gets 2 extra
        // blocks of height.
        arrow.m_6686_(dx, dy + flat * 0.2, dz, 1.7f, 3.0f); // chest-ish aim with a touch of arc
        this.m_9236_().m_7967_(arrow);
        this.m_5496_(SoundEvents.f_12382_, 1.0f, 0.6f);
        ((ServerLevel) this.m_9236_()).m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20188_(),
                m_20189_(), 5, 0.2, 0.2, 0.2, 0.02);
    }

    /** Teleports to a spot 4–12 blocks from home and at least 10 blocks from the given player. */
    private void blinkAway(ServerLevel server, Player from) {
        // Falls back to the boss's own position when home isn't set.
        Vec3 center = home != null ? Vec3.m_82539_(home) : this.m_20182_();
        // Up to 12 random tries. If all fail, the boss stays put and blinkCd stays unchanged.
        for (int attempt = 0; attempt < 12; attempt++) {
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            // Radius from 4 to 12 blocks around the centre.
            double r = 4 + this.f_19796_.m_188500_() * 8;
            double x = center.f_82479_ + Math.cos(a) * r, z = center.f_82481_ + Math.sin(a) * r;
            // Squared distance at the threat's own height: below 100 means within 10 blocks, and
            // the spot is thrown away.
            if (from.m_20275_(x, from.m_20186_(), z) < 100) continue; // < 10 blocks from threat
            Vec3 old = this.m_20182_();
            // A false result from the teleport call just moves on to the next try.
            if (this.m_20984_(x, center.f_82480_, z, true)) {
                server.m_8767_(ParticleTypes.f_123755_, old.f_82479_, old.f_82480_ + 1, old.f_82481_, 20, 0.3, 0.7, 0.3, 0.02);
                server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1, m_20189_(), 30, 0.3, 0.7, 0.3, 0.05);
                this.m_5496_(SoundEvents.f_11852_, 1.0f, 0.6f);
                // Only a successful blink starts the cooldown.
                blinkCd = 20;
                return;
            }
        }
    }

    // --- Dash ----------------------------------------------------------------------

    private void startDash(LivingEntity target) {
        // Starts the full 22-tick wind-up and run.
        this.f_19804_.m_135381_(DATA_DASH, DASH_WINDUP + DASH_TIME);
        // Direction fixed once, flattened to horizontal and normalised.
        dashDir = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        dashHit.clear();
        // Telegraph the line it will run.
        TelegraphEntity.line((ServerLevel) this.m_9236_(), this.m_20182_(), dashDir, 14f, 1.6f, 0xB060FF, DASH_WINDUP);
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_215772_, 1.2f, 1.6f);
    }

    private void tickDash(ServerLevel server) {
        // The synced counter is also what busy() and the leash read.
        int ticks = getDashTicks();
        if (ticks <= 0) return;
        // Counted down first, so the tick that sees 13 is the last wind-up tick and the next one
        // starts the run.
        this.f_19804_.m_135381_(DATA_DASH, ticks - 1);
        // During the wind-up, navigation and horizontal motion are cleared every tick.
        if (ticks > DASH_TIME) { // wind-up: root it in place
            this.m_21573_().m_26573_();
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            server.m_8767_(ParticleTypes.f_123765_, m_20185_(), m_20186_() + 0.2, m_20189_(), 4, 0.4, 0.1, 0.4, 0.02);
            return;
        }
        // Played once, on the first run tick.
        if (ticks == DASH_TIME) this.m_5496_(SoundEvents.f_11893_, 1.2f, 1.4f); // it moves
        // Sets horizontal speed to 1.1 blocks per tick along dashDir for the 12 run ticks, keeping
        // vertical motion.
        this.m_20334_(dashDir.f_82479_ * 1.1, this.m_20184_().f_82480_, dashDir.f_82481_ * 1.1);
        // Marks the new velocity for sending to clients.
        this.f_19864_ = true;
        server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1.0, m_20189_(), 3, 0.2, 0.5, 0.2, 0.0);
        float dmg = (float) this.m_21133_(Attributes.f_22281_);
        // Foes touching the boss's box grown by 0.6. Shadows and Shadow Golems are left out, and
        // the boss's own can-attack check must pass.
        for (LivingEntity e : server.m_6443_(LivingEntity.class, this.m_20191_().m_82400_(0.6),
                e -> e != this && e.m_6084_() && !(e instanceof ShadowOfTheCoreEntity)
                        && !(e instanceof ShadowGolemEntity) && this.m_6779_(e))) {
            // Set.add returns false for a foe already hit in this dash.
            if (dashHit.add(e.m_20148_())) {
                e.m_6469_(this.m_269291_().m_269333_(this), dmg);
                e.m_147240_(1.0, -dashDir.f_82479_, -dashDir.f_82481_); // knocked along the dash line
            }
        }
    }

    // --- Split ---------------------------------------------------------------------

    private void splitIntoEchoes(ServerLevel server, List<ServerPlayer> players) {
        // Runs once, from m_8024_, when health first drops below half.
        this.m_5496_(SoundEvents.f_12052_, 2.0f, 0.7f);
        for (ServerPlayer p : players) {
            p.m_5661_(Component.m_237115_("message.fortressgolem.shadow.split")
                    .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
        // side takes only −1 and +1: one echo to the left, one to the right.
        for (int side = -1; side <= 1; side += 2) {
            ShadowOfTheCoreEntity echo = ModEntities.SHADOW_OF_THE_CORE.get()
                    .m_20615_(server);
            // A failed creation skips only that side.
            if (echo == null) continue;
            // 2.5 blocks at right angles to the boss's facing.
            Vec3 offset = Vec3.m_82498_(0, this.m_146908_() + 90f * side).m_82490_(2.5);
            echo.m_7678_(this.m_20185_() + offset.f_82479_, this.m_20186_(),
                    this.m_20189_() + offset.f_82481_, this.m_146908_(), 0);
            // Made an echo before being added, so no boss bar is sent for it.
            echo.makeClone(this);
            // Both echoes start on the boss's current target, which may be null.
            echo.m_6710_(this.m_5448_());
            server.m_7967_(echo);
            server.m_8767_(ParticleTypes.f_123755_, echo.m_20185_(), echo.m_20186_() + 1, echo.m_20189_(), 30, 0.3, 0.8, 0.3, 0.02);
        }
    }

    // --- Arena helpers ---------------------------------------------------------------

    private List<ServerPlayer> playersInArena(ServerLevel server) {
        // Distance is measured from home's centre, or from the boss itself while home is unset.
        Vec3 center = home != null ? Vec3.m_82512_(home) : this.m_20182_();
        List<ServerPlayer> list = new ArrayList<>();
        // Only players in this level, and only live ones not in spectator or creative mode.
        for (ServerPlayer p : server.m_6907_()) {
            // Compared squared: 28² = 784.
            if (p.m_6084_() && !p.m_5833_() && !p.m_7500_()
                    && p.m_20238_(center) < ARENA_RANGE * ARENA_RANGE) list.add(p);
        }
        return list;
    }

    /** Greets each player once per encounter, with their golem's reaction. */
    private void greet(List<ServerPlayer> players) {
        // Called every active fight tick. The greeted set makes the message go out once per player
        // per encounter.
        for (ServerPlayer p : players) {
            // Players who saw the full intro were added in startIntro, so they skip straight past
            // this.
            if (!greeted.add(p.m_20148_())) continue; // returning fighters hear nothing again
            // Players greeted here also become participants, so they share the reward even without
            // dealing damage.
            participants.add(p.m_20148_());
            p.m_213846_(Component.m_237115_("message.fortressgolem.shadow.awaken")
                    .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
            // The player's own nearest golem reacts.
            com.renmeza.fortressgolem.entity.FortressGolemEntity golem = nearestGolem(p);
            if (golem != null) GolemVoice.sayBoss(golem, CustodianBoss.SHADOW, true);
        }
    }

    /** The nearest living golem owned by the player within 48 blocks. */
    @Nullable
    private static com.renmeza.fortressgolem.entity.FortressGolemEntity nearestGolem(ServerPlayer p) {
        // Searches a box grown by 48 blocks around the player for living golems passing
        // m_21830_(p), and keeps the one with the smallest squared distance.
        return p.m_284548_().m_6443_(com.renmeza.fortressgolem.entity.FortressGolemEntity.class,
                        p.m_20191_().m_82400_(48),
                        g -> g.m_6084_() && g.m_21830_(p)).stream()
                .min(java.util.Comparator.comparingDouble(g -> g.m_20280_(p))).orElse(null);
    }

    /**
     * Called only from m_8024_ after RESET_TICKS of an empty arena.
     */
    private void resetFight(ServerLevel server) {
        aloneTicks = 0;
        // A re-entry gets the awakening again.
        intro.reset(server);
        introPlayed = false;
        roarFx = 0;
        this.m_20242_(false);
        this.f_19794_ = false;
        // Gives back any gear still hidden, and does nothing otherwise.
        showGear();
        this.bossEvent.m_8321_(true);
        // Back to full health. copied stays as it is, so the loadout and health maximum don't
        // change.
        this.m_21153_(m_21233_());
        // Allows the split to happen again next fight.
        split = false;
        golemSummons = 0;
        darkGolemCd = 200;
        // Clears each move counter, so nothing pending carries into the next fight. The dash
        // counter is not cleared here.
        backstabTicks = 0;
        slashTicks = 0;
        graspTicks = 0;
        graspCenters.clear();
        rainTicks = 0;
        lastAttack = null;
        discardDarkGolems(server);
        // Leaving ranged puts the stored weapon back in hand.
        if (ranged) {
            ranged = false;
            this.m_8061_(EquipmentSlot.MAINHAND, weapon.m_41777_());
        }
        participants.clear(); // the next party meets it anew
        greeted.clear();
        this.m_6710_(null); // drop aggro so a fresh player re-engages the full scene
        // Echoes from the ended fight are removed, not killed.
        for (ShadowOfTheCoreEntity echo : server.m_6443_(ShadowOfTheCoreEntity.class,
                this.m_20191_().m_82400_(ARENA_RANGE), ShadowOfTheCoreEntity::isClone)) {
            echo.m_146870_();
        }
        // Placed on home's centre at home's height.
        if (home != null) this.m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
    }

    // --- Combat hooks ----------------------------------------------------------------

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage with this tag skips everything below: intro immunity, friendly-fire checks, blink
        // and dodge.
        if (source.m_269533_(DamageTypeTags.f_268738_)) return super.m_6469_(source, amount);
        // The responsible entity, such as the shooter of an arrow, not the projectile itself.
        Entity attacker = source.m_7639_();
        // Immune during the intro and to its own side's damage.
        if (!intro.isActive() && !(attacker instanceof ShadowOfTheCoreEntity)
                && !(attacker instanceof ShadowGolemEntity)
                && !source.m_269533_(DamageTypeTags.f_268549_)
                && !source.m_276093_(DamageTypes.f_268612_)) {
            // Crediting, blinking and dodging happen only on the server and only for the main
            // boss. Echoes take the damage normally.
            if (!this.m_9236_().f_46443_ && !isClone()) {
                // Credit the attacking player, or the owner of an attacking golem.
                ServerPlayer player = attacker instanceof ServerPlayer sp ? sp
                        : attacker instanceof com.renmeza.fortressgolem.entity.FortressGolemEntity g
                                && g.m_269323_() instanceof ServerPlayer op ? op : null;
                // Credit is added even when the hit is then dodged or blinked away.
                if (player != null) participants.add(player.m_20148_());
                // While ranged, direct hits are ignored and it blinks away.
                if (ranged && source.m_7640_() instanceof LivingEntity melee) {
                    // Blinks away from the hitting player, or from the golem's owner when a golem
                    // hit it.
                    if (melee instanceof Player mp) blinkAway((ServerLevel) this.m_9236_(), mp);
                    else if (player != null) blinkAway((ServerLevel) this.m_9236_(), player);
                    return false;
                }
                // In melee, when the cooldown is ready and a random roll is below the configured
                // chance, the boss tries to dodge. If the sidestep teleport fails, the hit lands.
                if (!ranged && attacker != null && dodgeCd <= 0
                        && this.f_19796_.m_188500_() < GolemConfig.SHADOW_DODGE.get() && dodge(attacker)) return false;
            }
            return super.m_6469_(source, amount);
        }
        // Reached during the intro, for damage from any shadow or Shadow Golem, and for the tag
        // and type excluded above.
        return false;
    }

    /** Sidesteps 3 blocks; false if the teleport fails. */
    private boolean dodge(Entity attacker) {
        // A horizontal unit vector pointing from the attacker to the boss.
        Vec3 away = this.m_20182_().m_82546_(attacker.m_20182_()).m_82542_(1, 0, 1).m_82541_();
        // Perpendicular to that line, 3 blocks to one side chosen at random.
        Vec3 side = new Vec3(-away.f_82481_, 0, away.f_82479_).m_82490_(this.f_19796_.m_188499_() ? 3 : -3);
        Vec3 from = this.m_20182_();
        // With no valid spot, no cooldown starts and the hit goes through.
        if (!this.m_20984_(m_20185_() + side.f_82479_, m_20186_(), m_20189_() + side.f_82481_, false)) return false;
        // 50 ticks before the next dodge can happen.
        dodgeCd = 50;
        ServerLevel server = (ServerLevel) this.m_9236_();
        server.m_8767_(ParticleTypes.f_123755_, from.f_82479_, from.f_82480_ + 1, from.f_82481_, 15, 0.3, 0.6, 0.3, 0.02);
        this.m_5496_(SoundEvents.f_12052_, 1.0f, 1.4f);
        return true;
    }

    /** Allied with other shadows and Shadow Golems. */
    @Override
    public boolean m_7307_(Entity entity) {
        // Same-side checks treat every shadow and Shadow Golem as an ally, on top of the parent
        // rules.
        return entity instanceof ShadowOfTheCoreEntity || entity instanceof ShadowGolemEntity
                || super.m_7307_(entity);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        // Reports no fall damage for any fall, including after the position changes the intro and
        // leash make.
        return false;
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        if (isClone()) return;
        // Only the main boss adds the newly tracking player to its bar.
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        // Removal runs for echoes as well, although their bar never had players.
        bossEvent.m_6539_(player);
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        // The rest runs only on a server level.
        if (!(this.m_9236_() instanceof ServerLevel server)) return;
        server.m_8767_(ParticleTypes.f_123755_, m_20185_(), m_20186_() + 1, m_20189_(), 40, 0.4, 0.8, 0.4, 0.05);
        // Echoes stop after the puff and trigger none of the fight's ending.
        if (isClone()) return; // echoes die quiet
        // Death recall: its echoes and Dark Golems vanish with it.
        for (ShadowOfTheCoreEntity echo : server.m_6443_(ShadowOfTheCoreEntity.class,
                this.m_20191_().m_82400_(ARENA_RANGE), ShadowOfTheCoreEntity::isClone)) echo.m_6074_();
        // Shadow Golems near the boss are removed as well.
        discardDarkGolems(server);
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        // Reward everyone in the arena plus every participant.
        for (ServerPlayer p : rewardTargets(server)) {
            // The message and advancement depend on defeat(...) returning true, while the voice
            // line below plays for every reward target.
            if (progress.defeat(p, CustodianBoss.SHADOW)) {
                p.m_213846_(Component.m_237115_("message.fortressgolem.shadow.defeated")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                com.renmeza.fortressgolem.event.ModAdvancements.grant(p, "shadow");
            }
            // The player's golem comments on the victory.
            com.renmeza.fortressgolem.entity.FortressGolemEntity g = nearestGolem(p);
            if (g != null) GolemVoice.sayBoss(g, CustodianBoss.SHADOW, false);
        }
        this.m_5496_(SoundEvents.f_12050_, 2.0f, 0.6f);
    }

    /** The fighters who earn the spoils: damagers + anyone in the arena now. */
    private java.util.Set<ServerPlayer> rewardTargets(ServerLevel server) {
        // Players in the arena plus every participant still found in this level by UUID. The set
        // drops any duplicates.
        java.util.Set<ServerPlayer> targets = new HashSet<>(playersInArena(server));
        for (UUID id : participants) {
            if (server.m_46003_(id) instanceof ServerPlayer p) targets.add(p);
        }
        return targets;
    }

    /**
     * Boss loot: a memory shard, resources and the Custodian's Map; the Echo Tome
     * only if someone rewarded has not beaten it before.
     */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // This runs inside the parent death handling at the top of m_6667_, before the defeat
        // calls there, so the Echo Tome check below sees progress from before this win.
        super.m_7472_(source, looting, recentlyHit);
        // Echoes drop only what the parent logic gives them.
        if (isClone() || !(this.m_9236_() instanceof ServerLevel server)) return;
        m_19983_(new ItemStack(ModItems.MEMORY_SHARD.get()));
        // 3 to 5 of this item, since the random term adds 0 to 2.
        m_19983_(new ItemStack(net.minecraft.world.item.Items.f_42415_, 3 + this.f_19796_.m_188503_(3)));
        // 2 to 4 of this item.
        m_19983_(new ItemStack(net.minecraft.world.item.Items.f_42584_, 2 + this.f_19796_.m_188503_(3)));
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        // One drop covers everyone: a single reward target who hasn't beaten this boss before is
        // enough.
        if (rewardTargets(server).stream()
                .anyMatch(p -> !progress.hasDefeated(p.m_20148_(), CustodianBoss.SHADOW))) {
            m_19983_(new ItemStack(ModItems.ECHO_TOME.get()));
        }
        m_19983_(new ItemStack(ModItems.CUSTODIAN_MAP.get()));
    }

    @Override
    public boolean m_6785_(double distance) {
        // Returning false at any distance keeps the boss loaded in its arena.
        return false; // never despawns
    }

    @Override
    public void m_8107_() {
        super.m_8107_();
        // Client side only. nextInt(1) is always 0, so the main boss spawns these every tick, and
        // echoes on about half of them.
        if (this.m_9236_().f_46443_ && this.f_19796_.m_188503_(isClone() ? 2 : 1) == 0) {
            this.m_9236_().m_7106_(ParticleTypes.f_123762_,
                    this.m_20208_(0.6), this.m_20187_(), this.m_20262_(0.6), 0, 0.02, 0);
            // One tick in four on top of that.
            if (this.f_19796_.m_188503_(4) == 0) {
                this.m_9236_().m_7106_(ParticleTypes.f_123789_,
                        this.m_20208_(0.6), this.m_20187_(), this.m_20262_(0.6), 0, 0, 0);
            }
        }
    }

    // --- Sounds -----------------------------------------------------------------------

    protected SoundEvent m_7515_() { return SoundEvents.f_12048_; }
    protected SoundEvent m_7975_(DamageSource source) { return SoundEvents.f_12051_; }
    protected SoundEvent m_5592_() { return SoundEvents.f_12050_; }
    @Override
    public float m_6100_() { return 0.5f; }

    /** While ranged, backs off when the target is within 9 blocks and closes in beyond 14. */
    private final class KeepAwayGoal extends Goal {
        /**
         * Counts down between path updates, so the goal acts once every 15 ticks. Its first tick
         * acts at once.
         */
        private int repath;
        /**
         * Claims movement and look, so lower-priority look goals pause while it runs.
         */
        KeepAwayGoal() { this.m_7021_(EnumSet.of(Goal.Flag.MOVE, Goal.Flag.LOOK)); }
        /**
         * Only runs in ranged mode with a target.
         */
        @Override public boolean m_8036_() { return ranged && ShadowOfTheCoreEntity.this.m_5448_() != null; }
        @Override public void m_8037_() {
            ShadowOfTheCoreEntity self = ShadowOfTheCoreEntity.this;
            LivingEntity target = self.m_5448_();
            if (target == null || --repath > 0) return;
            repath = 15;
            double dist = self.m_20270_(target);
            // Under 9 blocks it picks a spot 5 blocks straight away from the target.
            if (dist < 9) {
                Vec3 away = self.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(5).m_82549_(self.m_20182_());
                // Only back off to spots within 11 blocks of home.
                if (self.home == null || away.m_82557_(Vec3.m_82512_(self.home)) < 121.0) {
                    self.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.2);
                }
            } else if (dist > 14) {
                self.m_21573_().m_5624_(target, 1.0);
            } else {
                self.m_21573_().m_26573_();
            }
        }
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // The counters for moves in progress are not saved, so a reload starts with no move
        // running.
        super.m_7380_(tag);
        // Left out while home is unset, and loading then leaves home null until the next tick sets
        // it.
        if (home != null) tag.m_128365_("Home", net.minecraft.nbt.NbtUtils.m_129224_(home));
        tag.m_128379_("Copied", copied);
        tag.m_128379_("Split", split);
        tag.m_128379_("Ranged", ranged);
        tag.m_128365_("Weapon", weapon.m_41739_(new CompoundTag()));
        tag.m_128405_("GolemSummons", golemSummons);
        tag.m_128379_("Clone", isClone());
        tag.m_128405_("Life", life);
        // A save during the intro stores false, so the intro replays after loading.
        tag.m_128379_("IntroPlayed", introPlayed && !intro.isActive());
        tag.m_128365_("Greeted", BossCinematic.saveUuids(greeted));
        tag.m_128365_("Participants", BossCinematic.saveUuids(participants));
        if (hiddenGear != null) { // gear still hidden by the intro
            net.minecraft.nbt.ListTag list = new net.minecraft.nbt.ListTag();
            // Null entries are written as empty stacks, so list positions still line up with slot
            // ordinals when loaded.
            for (ItemStack st : hiddenGear) list.add((st == null ? ItemStack.f_41583_ : st).m_41739_(new CompoundTag()));
            tag.m_128365_("IntroGear", list);
        }
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Read only when present. Otherwise the field stays null and the next tick sets it.
        if (tag.m_128441_("Home")) home = net.minecraft.nbt.NbtUtils.m_129239_(tag.m_128469_("Home"));
        copied = tag.m_128471_("Copied");
        split = tag.m_128471_("Split");
        ranged = tag.m_128471_("Ranged");
        if (tag.m_128441_("Weapon")) weapon = ItemStack.m_41712_(tag.m_128469_("Weapon"));
        golemSummons = tag.m_128451_("GolemSummons");
        // The synced flag is restored, so an echo stays an echo after loading.
        this.f_19804_.m_135381_(DATA_CLONE, tag.m_128471_("Clone"));
        life = tag.m_128451_("Life");
        // A tag without the key loads as played. Only an explicit false, as written mid-intro,
        // makes the intro run again.
        introPlayed = !tag.m_128441_("IntroPlayed") || tag.m_128471_("IntroPlayed");
        BossCinematic.loadUuids(tag, "Greeted", greeted);
        BossCinematic.loadUuids(tag, "Participants", participants);
        // Hidden gear goes straight back into its slots instead of into hiddenGear, so after
        // loading the boss wears it even though the intro will play again.
        if (tag.m_128441_("IntroGear")) { // re-equip gear that was hidden by the intro
            net.minecraft.nbt.ListTag list = tag.m_128437_("IntroGear", 10);
            for (EquipmentSlot slot : EquipmentSlot.values()) {
                // Skips the offhand and any slot past the end of the stored list.
                if (slot == EquipmentSlot.OFFHAND || slot.ordinal() >= list.size()) continue;
                this.m_8061_(slot, ItemStack.m_41712_(list.m_128728_(slot.ordinal())));
            }
        }
    }

    /**
     * Registers with BossTracker, passing whether this is the client level.
     */
    @Override
    public void onAddedToWorld() { super.onAddedToWorld(); BossTracker.added(this, m_9236_().f_46443_); }

    /**
     * The matching removal, with the same client flag.
     */
    @Override
    public void onRemovedFromWorld() { super.onRemovedFromWorld(); BossTracker.removed(this, m_9236_().f_46443_); }
}
