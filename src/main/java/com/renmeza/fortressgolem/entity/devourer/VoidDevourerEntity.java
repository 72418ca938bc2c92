/*
 * Runs a three-phase boss fight entirely from the server tick. m_8024_ first lets any active
 * BossCinematic run, which pauses the fight. It then resets the fight when players stay away,
 * applies a pending phase change, and dispatches on State to the wave, assault, collapse, rise,
 * stun and final-grab handlers. Attacks work in two steps: beginAttack picks targets, fills spots
 * and shows telegraphs, then tickAttack advances attackTicks and deals damage until endAttack sets
 * a pause. Damage to the body or to VoidPartEntity parts passes through applyDamage, which scales
 * it, records phase thresholds and fills the fracture bar that triggers a collapse. Death is held
 * at 1 health through the death scene, and then finishDeath hands out rewards and removes the body
 * and its parts.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.abyss.AbyssArena;
import com.renmeza.fortressgolem.abyss.AbyssManager;
import com.renmeza.fortressgolem.abyss.VoidDebrisEntity;
import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.boss.BossTracker;
import com.renmeza.fortressgolem.entity.boss.RunicMinionEntity;
import com.renmeza.fortressgolem.entity.boss.ShadowGolemEntity;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.network.CinematicPackets;
import com.renmeza.fortressgolem.network.DevourerPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;
import com.renmeza.fortressgolem.rune.PlanFragmentItem;
import com.renmeza.fortressgolem.rune.PlanType;
import com.renmeza.fortressgolem.rune.RunePlanItem;
import com.renmeza.fortressgolem.rune.RuneType;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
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
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.BossEvent;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ExperienceOrb;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.item.ItemEntity;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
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
 * The Void Devourer, boss of the Abyss. The body stays near its home position while separate
 * {@link VoidPartEntity} parts (hands, maw and core) attack. The fight alternates minion waves, assaults and
 * collapses over three phases.
 */
public class VoidDevourerEntity extends Monster implements GeoEntity, BossCinematic.Host {

  // region Constants

  public static final int INTRO_FULL = 480;
  /**
   * INTRO_FULL and INTRO_SHORT are the two intro lengths given to the intro cinematic; introStep
   * reads isFull to time the roar, at tick 410 of 480 for the full intro and at tick 60 of 110 for
   * the short one.
   */
  public static final int INTRO_SHORT = 110;
  /**
   * Lengths in ticks of the phase-change, armor-break and death scenes; deathStep times its
   * particles and sounds at ticks 100, 300 and 480, all inside the 600-tick death scene.
   */
  public static final int PHASE_TICKS = 70;
  public static final int ARMOR_TICKS = 40;
  public static final int DEATH_TICKS = 600;

  /**
   * Horizontal half-size of the box around AbyssManager.ARENA that playersInArena searches; the
   * same range is handed to every cinematic.
   */
  private static final double ARENA_RANGE = 46.0;
  // After this many ticks without players in the arena, the fight resets.
  private static final int RESET_TICKS = 200;

  /**
   * Collapse timeline: the body glides to collapseAt for 30 ticks, lands on tick 30, lies until
   * tick 190 (30 + 160), then rises for 70 ticks before the next wave starts.
   */
  private static final int COLLAPSE_FALL = 30;
  private static final int COLLAPSE_LIE = 160;
  private static final int RISE_TICKS = 70;

  /**
   * Hard limit on a wave in ticks; tickWave checks it only on multiples of 20, and 1800 is one, so
   * a wave that is never cleared ends exactly at waveTimer 1800.
   */
  private static final int WAVE_TIMEOUT = 1800;
  /**
   * Only used through totalWaves, which caps the synced wave number at 3 × 2 = 6.
   */
  private static final int WAVES_PER_PHASE = 2;
  /**
   * Length of the final grab in ticks; the last grab window (82 to 96) ends before it, so all
   * three windows can be hit.
   */
  private static final int GRAB_FINAL_LENGTH = 100;

  // endregion

  // region State

  public enum State {
    /**
     * The ordinal of each value is what travels in DATA_STATE and what getState maps back, so both
     * sides must share this order; adding a value at the end is tolerated by the clamp in
     * getState.
     */
    IDLE, WAVE, ASSAULT, COLLAPSE, RISE, STUN, FINAL_GRAB, DYING
  }

  /**
   * Each value has its own branch in beginAttack for telegraphs and in tickAttack for damage;
   * ECLIPSE only sets a timer and ends at once.
   */
  private enum Attack {
    CLAW,
    DOUBLE_CLAW,
    METEORS,
    TENTACLES,
    GAZE,
    BREATH,
    BITE,
    GOLEM_GRAB,
    FIST,
    MAW_SLAM,
    ECLIPSE
  }

  // Windows of the final grab, in ticks from the moment the state is set.
  private static final int[] GRAB_WINDOWS = {22, 52, 82};
  // Length of each window in ticks.
  private static final int GRAB_WINDOW = 14;

  // endregion

  // region Animations

  private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
  /**
   * The main controller loops COLLAPSED during both COLLAPSE and RISE, DYING_ANIM during DYING and
   * IDLE otherwise; ROAR plays only when triggered on the action controller.
   */
  private static final RawAnimation COLLAPSED = RawAnimation.begin().thenLoop("collapsed");
  private static final RawAnimation DYING_ANIM = RawAnimation.begin().thenLoop("dying");
  private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("roar");

  // endregion

  // region Data

  private static final EntityDataAccessor<Integer> DATA_PHASE =
      SynchedEntityData.m_135353_(VoidDevourerEntity.class, EntityDataSerializers.f_135028_);
  /**
   * Holds State.ordinal(), written only by setState, so clients and the animation controller see
   * the same state the server uses.
   */
  private static final EntityDataAccessor<Integer> DATA_STATE =
      SynchedEntityData.m_135353_(VoidDevourerEntity.class, EntityDataSerializers.f_135028_);
  /**
   * Fracture bar kept between 0 and 1 by setFracture; reaching 1 while no attack runs starts a
   * collapse.
   */
  private static final EntityDataAccessor<Float> DATA_FRACTURE =
      SynchedEntityData.m_135353_(VoidDevourerEntity.class, EntityDataSerializers.f_135029_);
  /**
   * Wave number shown to clients, clamped to totalWaves even if waveCount grows past it.
   */
  private static final EntityDataAccessor<Integer> DATA_WAVE =
      SynchedEntityData.m_135353_(VoidDevourerEntity.class, EntityDataSerializers.f_135028_);
  /**
   * Whether the phase-3 lunar armor is up; applyDamage cuts incoming damage to 20 percent while it
   * is set.
   */
  private static final EntityDataAccessor<Boolean> DATA_ARMOR =
      SynchedEntityData.m_135353_(VoidDevourerEntity.class, EntityDataSerializers.f_135035_);
  /**
   * Remaining eclipse ticks, set to 400 by the ECLIPSE attack and lowered by one per tick in
   * tickArena; chooseAttack offers ECLIPSE again only once it is back at 0.
   */
  private static final EntityDataAccessor<Integer> DATA_ECLIPSE =
      SynchedEntityData.m_135353_(VoidDevourerEntity.class, EntityDataSerializers.f_135028_);

  // endregion

  // region Fields

  private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
  /**
   * The boss bar's progress is refreshed every tick from health over max health; it stays hidden
   * until the intro ends and is shown to arena players in onSceneEnd.
   */
  private final ServerBossEvent bossEvent = new ServerBossEvent(
      Component.m_237115_("boss.fortressgolem.devourer"),
      BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_6);

  // Cinematic scenes: intro, phase transitions, armor break and death
  private final BossCinematic intro =
      new BossCinematic(this, CustodianBoss.VOID, INTRO_FULL, INTRO_SHORT, ARENA_RANGE)
          .freezing(e -> e instanceof VoidMinion || e instanceof VoidPartEntity);
  /**
   * Only the intro's predicate also matches VoidPartEntity; the phase and death scenes match only
   * VoidMinion, and the armor scene passes no predicate.
   */
  private final BossCinematic phase2Scene =
      new BossCinematic(this, "devourer_phase2", PHASE_TICKS, ARENA_RANGE)
          .freezing(e -> e instanceof VoidMinion);
  private final BossCinematic phase3Scene =
      new BossCinematic(this, "devourer_phase3", PHASE_TICKS, ARENA_RANGE)
          .freezing(e -> e instanceof VoidMinion);
  private final BossCinematic armorScene =
      new BossCinematic(this, "devourer_armor", ARMOR_TICKS, ARENA_RANGE);
  private final BossCinematic deathScene =
      new BossCinematic(this, "devourer_death", DEATH_TICKS, ARENA_RANGE)
          .freezing(e -> e instanceof VoidMinion);

  /**
   * Server-side copy of the state; always change it through setState so stateTicks resets and
   * DATA_STATE follows.
   */
  private State state = State.IDLE;
  /**
   * Reset to 0 by setState and raised by one in m_8024_ before the state handler runs, so the
   * first handled tick of a state sees 1; onGrabPress reads this same counter to match grab
   * windows.
   */
  private int stateTicks;
  /**
   * Set by startFight and saved; until it is set the body ignores the fight logic and keeps
   * following the configured health.
   */
  private boolean introStarted;
  private boolean repeat;

  /**
   * Counts every wave started in the fight; on load one is taken back so the interrupted wave
   * counts again.
   */
  private int waveCount;
  /**
   * Set index of the previous wave, starting at -1 so the first roll can pick any set.
   */
  private int lastWaveSet = -1;
  /**
   * Counts completed collapses in the current phase and resets to 0 on a phase change; its parity
   * picks the claw hand.
   */
  private int cycle;
  /**
   * Ticks spent in the current wave, compared against WAVE_TIMEOUT.
   */
  private int waveTimer;
  /**
   * Ticks until the next meteor or tentacle attack during a wave; startWave sets it to 140 and
   * each use rerolls it to 160 to 239.
   */
  private int pressureCooldown = 160;
  /**
   * UUIDs of the spawned wave mobs; pruned of dead ones by aliveWaveMobs and discarded by
   * clearWave.
   */
  private final Set<UUID> waveMobs = new HashSet<>();

  // Attacks: warnings are shown in beginAttack, damage is applied in tickAttack
  @Nullable
  private Attack attack;
  /**
   * Remembered across attacks so chooseAttack can drop it from the next pool.
   */
  @Nullable
  private Attack lastAttack;
  /**
   * Tick counter of the current attack, starting at 0 in beginAttack; the golem grab jumps it to
   * 1000 to mark its hold phase.
   */
  private int attackTicks;
  /**
   * Ticks left before tickAssault picks a new attack; endAttack sets it to 30 to 54.
   */
  private int attackPause = 40;
  /**
   * Attack points whose meaning depends on the attack: impact spots for claws, fists, bites and
   * meteors, alternating start and direction pairs for tentacles, the locked aim for gaze, plus
   * the rune points added by tickStuck.
   */
  private final List<Vec3> spots = new ArrayList<>();
  @Nullable
  private UUID attackTarget;
  /**
   * Satellite index (0 to 5) chosen for BITE, or -1 when none is chosen.
   */
  private int satelliteTarget = -1;
  /**
   * Parts stuck in the ground mapped to the ticks they have left; while a part is in the map it
   * takes the stuck multiplier, fills the fracture bar faster and is left alone by tickParts.
   */
  private final Map<VoidPartEntity, Integer> stuck = new HashMap<>();
  /**
   * UUIDs already hit by the current attack; cleared in beginAttack so tentacles, fist shock waves
   * and breath hit each foe at most once per attack.
   */
  private final Set<UUID> hitOnce = new HashSet<>();

  /**
   * Phase requested by applyDamage when health crosses a threshold; m_8024_ applies it on its next
   * tick, so the phase never changes in the middle of a damage call.
   */
  private int pendingPhase;
  /**
   * Number of eclipses used in the fight; chooseAttack stops offering ECLIPSE after two.
   */
  private int eclipses;
  /**
   * finalGrabDone allows one final grab per fight; armorScenePlayed keeps the armor-break scene to
   * its first time.
   */
  private boolean finalGrabDone;
  private boolean armorScenePlayed;

  // Golem grab (phase 2) and final player grab (phase 3)
  private boolean golemGrabUsed;
  /**
   * Hits from an awakened fortress golem while the armor is up; the fifth one breaks it, and
   * raiseArmor resets the count.
   */
  private int golemAwakenHits;
  @Nullable
  private UUID grabbedGolem;
  /**
   * Player hits on the grabbing hand, counted in hurtFromPart; three of them free the golem and
   * stun the boss.
   */
  private int grabHits;
  @Nullable
  private UUID grabbedPlayer;
  /**
   * Grab windows the grabbed player hit in time; all three are needed to escape the final grab.
   */
  private int grabSuccess;
  /**
   * Highest window index already counted, so pressing again inside the same window, or in an
   * earlier one, adds nothing.
   */
  private int lastGrabWindow = -1;
  private int stunTicks;

  /**
   * edgeEaten counts arena-edge breaks in phase 2 (at most six); brokenPieces counts bite and rise
   * breaks and is also passed to satelliteBlocks.
   */
  private int edgeEaten;
  private int brokenPieces;
  /**
   * Consecutive ticks with no player in the arena; it resets on the first tick a player is back.
   */
  private int aloneTicks;
  /**
   * Landing point of the current collapse, also the centre of the impact and rise shock waves.
   */
  private Vec3 collapseAt = Vec3.f_82478_;
  /**
   * Everyone ever seen in the arena during the fight; rewardTargets uses it so players who left
   * still get the reward if they are still in the level.
   */
  private final Set<UUID> participants = new HashSet<>();
  /**
   * UUIDs of the lunar pillars raised with the armor; tickPillars counts how many are charged.
   */
  private final List<UUID> pillars = new ArrayList<>();

  /**
   * Set just before the real death call in finishDeath so m_6667_ then takes the vanilla path
   * instead of holding the boss at 1 health.
   */
  private boolean deathDone;
  /**
   * While true, m_6469_ passes damage straight to the base class; applyDamage and the final-grab
   * counter-hit set it around their super calls so they are not blocked again by the state checks.
   */
  private boolean forwarding;

  // endregion

  // region Body parts and armor

  @Nullable
  private VoidPartEntity leftHand;
  @Nullable
  private VoidPartEntity rightHand;
  @Nullable
  private VoidPartEntity maw;
  @Nullable
  private VoidPartEntity core;

  // Whether the armor has already been broken in this fight
  private boolean armorBrokenOnce;

  // endregion

  // region Construction

  public VoidDevourerEntity(EntityType<? extends Monster> type, Level level) {
    // Sets the same flag on the body that releaseGrabs clears on released entities; the body's
    // movement comes only from glideTo and teleports, since m_8024_ zeroes its velocity each tick.
    super(type, level);
    this.m_20242_(true);
    this.f_19794_ = true;
    this.f_21364_ = 500;
    this.m_21530_();
  }

  /**
   * The 3000 health here is a default; startFight and m_8024_ replace it with the configured
   * devourer health.
   */
  public static AttributeSupplier.Builder createAttributes() {
    return Monster.m_33035_()
        .m_22268_(Attributes.f_22276_, 3000.0D)
        .m_22268_(Attributes.f_22281_, 20.0D)
        .m_22268_(Attributes.f_22284_, 10.0D)
        .m_22268_(Attributes.f_22278_, 1.0D)
        .m_22268_(Attributes.f_22277_, 64.0D);
  }

  @Override
  protected void m_8099_() {
    // No goals: behaviour is driven from m_8024_
  }

  @Override
  protected void m_8097_() {
    // Synced defaults: phase 1, state 0 (IDLE), an empty fracture bar, wave 0, no armor and no
    // eclipse.
    super.m_8097_();
    this.f_19804_.m_135372_(DATA_PHASE, 1);
    this.f_19804_.m_135372_(DATA_STATE, 0);
    this.f_19804_.m_135372_(DATA_FRACTURE, 0.0F);
    this.f_19804_.m_135372_(DATA_WAVE, 0);
    this.f_19804_.m_135372_(DATA_ARMOR, false);
    this.f_19804_.m_135372_(DATA_ECLIPSE, 0);
  }

  public int getPhase() {
    return this.f_19804_.m_135370_(DATA_PHASE);
  }

  public State getState() {
    // Clamps the synced ordinal to the last State, so an out-of-range value reads as DYING instead
    // of throwing.
    return State.values()[Math.min(State.values().length - 1, this.f_19804_.m_135370_(DATA_STATE))];
  }

  public float getFracture() {
    return this.f_19804_.m_135370_(DATA_FRACTURE);
  }

  public int getWave() {
    return this.f_19804_.m_135370_(DATA_WAVE);
  }

  /**
   * Total wave count shown to clients, three phases times WAVES_PER_PHASE.
   */
  public static int totalWaves() {
    return 3 * WAVES_PER_PHASE;
  }

  public boolean hasArmor() {
    return this.f_19804_.m_135370_(DATA_ARMOR);
  }

  public int getEclipse() {
    return this.f_19804_.m_135370_(DATA_ECLIPSE);
  }

  /**
   * Resets stateTicks, so timed sequences in tickCollapse, tickRise and tickFinalGrab restart from
   * 0 each time they are entered.
   */
  private void setState(State state) {
    this.state = state;
    this.stateTicks = 0;
    this.f_19804_.m_135381_(DATA_STATE, state.ordinal());
  }

  /**
   * Clamps to 0 to 1; hurtFromPart can add more than 1 in one hit, which simply fills the bar.
   */
  private void setFracture(float value) {
    this.f_19804_.m_135381_(DATA_FRACTURE, Math.max(0.0F, Math.min(1.0F, value)));
  }

  // endregion

  // region Start, reset

  /**
   * Starts the fight with the intro cinematic; when it ends {@link #onSceneEnd} starts the first wave.
   */
  public void startFight(ServerLevel server, List<ServerPlayer> players, boolean repeat) {
    // Fixes max health and current health to the configured value before introStarted stops
    // m_8024_ from overwriting them, then spawns the parts, records the starting players and plays
    // the intro.
    double configHealth = GolemConfig.DEVOURER_HEALTH.get();
    this.m_21051_(Attributes.f_22276_).m_22100_(configHealth);
    this.m_21153_((float) configHealth);
    this.repeat = repeat;
    this.introStarted = true;
    this.ensureParts(server);
    for (ServerPlayer p : players) {
      this.participants.add(p.m_20148_());
    }
    // The bar stays hidden for the whole intro; onSceneEnd shows it and adds the arena players.
    this.bossEvent.m_8321_(false);
    this.intro.setScript("devourer");
    this.intro.start(server, players, this.m_20182_());
    this.m_5496_(SoundEvents.f_215781_, 3.0F, 0.4F);
    for (ServerPlayer p : players) {
      for (FortressGolemEntity golem : golemsOf(server, p)) {
        GolemVoice.sayLine(golem, "voice.fortressgolem.abyss_fight");
      }
    }
  }

  /** Players have left the arena: clean up, restore the arena and remove the boss. */
  private void resetFight(ServerLevel server) {
    // Clears wave mobs, pillars and grabs before resetting the scenes and restoring the arena,
    // then removes the parts before the body so none outlive it.
    this.clearWave(server);
    this.clearPillars(server);
    this.releaseGrabs(server);
    for (BossCinematic scene : this.scenes()) {
      scene.reset(server);
    }
    this.bossEvent.m_7706_();
    AbyssArena.scheduleRestore(server);
    this.discardParts();
    this.m_146870_();
  }

  /**
   * The order matters: activeScene returns the first active scene, so the intro wins over the
   * phase, armor and death scenes if more than one runs.
   */
  private BossCinematic[] scenes() {
    return new BossCinematic[]{this.intro, this.phase2Scene, this.phase3Scene,
        this.armorScene, this.deathScene};
  }

  @Override
  public BossCinematic cinematic() {
    // Falls back to the intro when no scene runs, so callers always get a scene.
    BossCinematic scene = this.activeScene();
    return scene != null ? scene : this.intro;
  }

  @Nullable
  private BossCinematic activeScene() {
    for (BossCinematic scene : this.scenes()) {
      if (scene.isActive()) {
        return scene;
      }
    }
    return null;
  }

  // endregion

  // region Body parts

  private void ensureParts(ServerLevel server) {
    // Replaces any part that is null or already removed; m_8024_ calls this every tick after the
    // intro starts, so a lost part comes back on the next tick.
    if (this.leftHand == null || this.leftHand.m_213877_()) {
      this.leftHand = spawnPart(server, ModEntities.VOID_HAND.get(), VoidPartEntity.Kind.LEFT_HAND);
    }
    if (this.rightHand == null || this.rightHand.m_213877_()) {
      this.rightHand = spawnPart(server, ModEntities.VOID_HAND.get(), VoidPartEntity.Kind.RIGHT_HAND);
    }
    if (this.maw == null || this.maw.m_213877_()) {
      this.maw = spawnPart(server, ModEntities.VOID_MAW.get(), VoidPartEntity.Kind.MAW);
    }
    if (this.core == null || this.core.m_213877_()) {
      this.core = spawnPart(server, ModEntities.VOID_CORE.get(), VoidPartEntity.Kind.CORE);
    }
  }

  private VoidPartEntity spawnPart(
      ServerLevel server, EntityType<VoidPartEntity> type, VoidPartEntity.Kind kind) {
    // Each part is linked to this body and its kind through setup and spawned at its rest
    // position.
    VoidPartEntity part = new VoidPartEntity(type, server);
    part.setup(this, kind);
    Vec3 rest = this.restPos(kind);
    part.m_7678_(rest.f_82479_, rest.f_82480_, rest.f_82481_, 0.0F, 0.0F);
    server.m_7967_(part);
    return part;
  }

  private void discardParts() {
    for (VoidPartEntity part : this.parts()) {
      part.m_146870_();
    }
  }

  private List<VoidPartEntity> parts() {
    List<VoidPartEntity> list = new ArrayList<>();
    // Builds a fresh list each call and skips parts that are null or removed, so loops over it
    // never touch a dead part.
    for (VoidPartEntity p : new VoidPartEntity[]{this.leftHand, this.rightHand, this.maw, this.core}) {
      if (p != null && !p.m_213877_()) {
        list.add(p);
      }
    }
    return list;
  }

  /** Resting position of each part around the body. */
  private Vec3 restPos(VoidPartEntity.Kind kind) {
    // Hands bob in opposite directions by up to 0.4 blocks; sin(tick × 0.06) repeats about every
    // 105 ticks. Maw and core sit on the centre line at fixed offsets.
    Vec3 c = this.m_20182_();
    double bob = Math.sin(this.f_19797_ * 0.06) * 0.4;
    return switch (kind) {
      case LEFT_HAND -> c.m_82520_(6.5, 1.0 + bob, 4.0);
      case RIGHT_HAND -> c.m_82520_(-6.5, 1.0 - bob, 4.0);
      case MAW -> c.m_82520_(0.0, 0.5, 4.5);
      case CORE -> c.m_82520_(0.0, 1.5, 0.0);
    };
  }

  /** Whether the part takes part in the fight in the current phase and state. */
  private boolean partVisible(VoidPartEntity part) {
    // The left hand fights in phases 1 and 2 only, the maw from phase 2 on, the right hand always,
    // and the core only during COLLAPSE once the 30-tick fall is over.
    int phase = this.getPhase();
    return switch (part.kind()) {
      case LEFT_HAND -> phase <= 2;
      case RIGHT_HAND -> true;
      case MAW -> phase >= 2;
      case CORE -> this.state == State.COLLAPSE && this.stateTicks >= COLLAPSE_FALL;
    };
  }

  /**
   * Updates which parts are active and moves the parts that are not busy back to their rest positions.
   */
  private void tickParts() {
    // A part is active when it is visible and the fight is not in a wave, a scene or DYING.
    // Because && binds tighter than ||, a visible core stays active even during a scene.
    boolean scene = this.activeScene() != null;
    for (VoidPartEntity part : this.parts()) {
      part.setActive(this.partVisible(part)
          && this.state != State.WAVE && !scene && this.state != State.DYING
          || part.kind() == VoidPartEntity.Kind.CORE && this.partVisible(part));
      // Parts that are stuck, grabbing or used by the current attack are moved by that code, so
      // the return to the rest position is skipped for them.
      boolean busy = this.stuck.containsKey(part) || part.isGrabbing() || this.attackUses(part);
      if (busy) {
        continue;
      }
      Vec3 rest = this.restPos(part.kind());
      // During COLLAPSE and the first 20 ticks of RISE the parts lie beside the body: hands 5
      // blocks to each side, the maw 4 blocks ahead, the others 2 blocks ahead, all 0.3 blocks up.
      if (this.state == State.COLLAPSE
          || this.state == State.RISE && this.stateTicks < 20) {
        // Parts lie beside the fallen body
        rest = this.m_20182_().m_82520_(
            part.kind() == VoidPartEntity.Kind.LEFT_HAND ? 5.0
                : part.kind() == VoidPartEntity.Kind.RIGHT_HAND ? -5.0 : 0.0,
            0.3, part.kind() == VoidPartEntity.Kind.MAW ? 4.0 : 2.0);
      }
      // The 0.9 passed to moveToward is the same kind of per-tick speed the attack code uses,
      // which passes values from 0.6 up to 10.
      part.moveToward(rest, 0.9);
    }
  }

  /** Whether a part is in use by the current attack. */
  private boolean attackUses(VoidPartEntity part) {
    // Lists the parts each attack drives so tickParts leaves them alone; attacks that use no part
    // return false.
    if (this.attack == null) {
      return false;
    }
    return switch (this.attack) {
      case CLAW -> part == this.clawHand();
      case DOUBLE_CLAW -> part == this.leftHand || part == this.rightHand;
      case FIST, GOLEM_GRAB -> part == this.rightHand;
      case BREATH, BITE, MAW_SLAM -> part == this.maw;
      default -> false;
    };
  }

  /** The claw hand alternates with each collapse cycle. */
  @Nullable
  private VoidPartEntity clawHand() {
    // Even cycles use the left hand and odd cycles the right; cycle is 0 after each phase change,
    // so each phase starts with the left hand.
    return this.cycle % 2 == 0 ? this.leftHand : this.rightHand;
  }

  // endregion

  // region Tick

  @Override
  protected void m_8024_() {
    // Order of one tick: health sync and boss bar, then an active scene (which ends the tick), the
    // dormant and dying checks, the empty-arena reset, a pending phase change, the state handler,
    // and last stuck parts, arena effects and part movement.
    super.m_8024_();
    ServerLevel server = (ServerLevel) this.m_9236_();
    // Velocity is zeroed every tick, so the body moves only through glideTo and teleports.
    this.m_20256_(Vec3.f_82478_);
    // Follow the configured health until the fight has started
    double configHealth = GolemConfig.DEVOURER_HEALTH.get();
    // Before the fight the body keeps following the configured health so a config change takes
    // effect; after introStarted the value set in startFight is kept.
    if (!this.introStarted
        && this.m_21051_(Attributes.f_22276_).m_22115_() != configHealth) {
      this.m_21051_(Attributes.f_22276_).m_22100_(configHealth);
      this.m_21153_((float) configHealth);
    }
    this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
    if (this.introStarted) {
      // Parts are only spawned once the fight has started, so a dormant body has none.
      this.ensureParts(server);
    }

    // An active cinematic pauses the fight
    BossCinematic scene = this.activeScene();
    // While a scene runs only the scene, the part positions and the intro or death effects
    // advance; the end of the scene is checked on the same tick so onSceneEnd resumes the fight at
    // once.
    if (scene != null) {
      int t = scene.tick(server);
      this.tickParts();
      if (scene == this.deathScene) {
        this.deathStep(server, t);
      } else if (scene == this.intro) {
        this.introStep(server, t, scene.isFull());
      }
      if (!scene.isActive()) {
        this.onSceneEnd(server, scene);
      }
      return;
    }
    if (!this.introStarted) {
      // Dormant until the fight is started
      return;
    }
    if (this.state == State.DYING) {
      return;
    }

    // The reset fires on the 201st straight tick without a player; with RESET_TICKS 200 that is
    // about ten seconds.
    List<ServerPlayer> players = this.playersInArena(server);
    if (players.isEmpty()) {
      if (++this.aloneTicks > RESET_TICKS) {
        this.resetFight(server);
      }
      return;
    }
    this.aloneTicks = 0;
    for (ServerPlayer p : players) {
      this.participants.add(p.m_20148_());
    }

    // Applied before the state handler so no attack runs in the old phase; changePhase starts the
    // phase scene, which pauses the fight from the next tick on.
    if (this.pendingPhase > this.getPhase()) {
      this.changePhase(server, players);
      return;
    }

    this.stateTicks++;
    switch (this.state) {
      case WAVE -> this.tickWave(server, players);
      case ASSAULT -> this.tickAssault(server, players);
      case COLLAPSE -> this.tickCollapse(server, players);
      case RISE -> this.tickRise(server, players);
      case STUN -> this.tickStun(server);
      case FINAL_GRAB -> this.tickFinalGrab(server);
      default -> {
      }
    }
    // tickStuck runs in every state, which is how stuck parts are freed while tickClaw waits for
    // them.
    this.tickStuck(server);
    this.tickArena(server, players);
    this.tickParts();
  }

  /** Intro effects: a roar near the end and portal particles throughout. */
  private void introStep(ServerLevel server, int t, boolean full) {
    // Roars at tick 410 of the full intro or at tick 60 of the short one; portal particles fall on
    // every sixth tick.
    int roar = full ? INTRO_FULL - 70 : 60;
    if (t == roar) {
      this.triggerAnim("action", "roar");
      this.m_5496_(SoundEvents.f_215769_, 3.0F, 0.4F);
      this.m_5496_(SoundEvents.f_11894_, 2.0F, 0.6F);
    }
    if (t % 6 == 0) {
      server.m_8767_(ParticleTypes.f_123789_,
          this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 30, 3.0, 2.0, 3.0, 0.05);
    }
  }

  /** Resumes the fight when a scene ends. */
  private void onSceneEnd(ServerLevel server, BossCinematic scene) {
    // The intro and both phase scenes end by starting a wave; the death scene ends in finishDeath;
    // the armor scene needs nothing, because the fight resumes as soon as no scene is active.
    if (scene == this.intro) {
      // The boss bar appears once the intro ends
      this.bossEvent.m_8321_(true);
      for (ServerPlayer p : this.playersInArena(server)) {
        this.bossEvent.m_6543_(p);
      }
      this.startWave(server);
    } else if (scene == this.phase2Scene || scene == this.phase3Scene) {
      this.startWave(server);
    } else if (scene == this.deathScene) {
      this.finishDeath(server);
    }
  }

  // endregion

  // region Phases

  /** Crossing an HP threshold. The wave starts after the phase scene ends. */
  private void changePhase(ServerLevel server, List<ServerPlayer> players) {
    // Releases all holds, clears the attack and fracture bar, resets the cycle and the one-use
    // golem grab, and teleports the body home before the scene starts. pendingPhase now equals the
    // phase, so m_8024_ will not call this again.
    int phase = this.pendingPhase;
    this.f_19804_.m_135381_(DATA_PHASE, phase);
    this.releaseAll(server);
    this.attack = null;
    this.setFracture(0.0F);
    this.cycle = 0;
    this.golemGrabUsed = false;
    this.m_6027_(AbyssManager.DEVOURER_HOME.f_82479_, AbyssManager.DEVOURER_HOME.f_82480_,
        AbyssManager.DEVOURER_HOME.f_82481_);
    // The state is set to ASSAULT even though the scene's end starts a wave; this clears any
    // COLLAPSE or FINAL_GRAB state carried into the scene.
    this.setState(State.ASSAULT);
    (phase == 2 ? this.phase2Scene : this.phase3Scene).start(server, players, this.m_20182_());
    this.m_5496_(SoundEvents.f_12563_, 3.0F, 0.5F);
  }

  /**
   * Unsticks every part and empties the stuck map, so claw attacks waiting on stuck parts end on
   * their next tick.
   */
  private void releaseAll(ServerLevel server) {
    for (VoidPartEntity part : this.parts()) {
      part.setStuck(false);
    }
    this.stuck.clear();
    this.releaseGrabs(server);
  }

  /**
   * A held golem has its combat cancelled and the no-gravity flag cleared; a held player receives
   * a final GrabState packet and the same flag cleared. Both UUIDs are dropped even if the entity
   * can no longer be found.
   */
  private void releaseGrabs(ServerLevel server) {
    if (this.grabbedGolem != null
        && server.m_8791_(this.grabbedGolem) instanceof FortressGolemEntity golem) {
      golem.combat().cancel();
      golem.m_20242_(false);
    }
    this.grabbedGolem = null;
    if (this.grabbedPlayer != null
        && server.m_46003_(this.grabbedPlayer) instanceof ServerPlayer p) {
      ModNetwork.sendTo(p, new DevourerPackets.GrabState(this.grabSuccess, true));
      p.m_20242_(false);
    }
    this.grabbedPlayer = null;
    if (this.rightHand != null) {
      this.rightHand.setGrabbing(false);
    }
  }

  // endregion

  // region Wave

  private void startWave(ServerLevel server) {
    // Clears any attack, counts the wave, restarts the wave timer and gives 140 ticks before the
    // first meteor or tentacle attack; old wave mobs are discarded before new ones spawn.
    this.setState(State.WAVE);
    this.attack = null;
    this.waveCount++;
    this.f_19804_.m_135381_(DATA_WAVE, Math.min(this.waveCount, totalWaves()));
    this.waveTimer = 0;
    this.pressureCooldown = 140;
    this.clearWave(server);

    int phase = this.getPhase();
    // Phase 1 and phase 3 have two sets, phase 2 has three. The loop rerolls until the set differs
    // from the last one, so two waves in a row never use the same set.
    int sets = phase == 1 ? 2 : phase == 2 ? 3 : 2;
    int set;
    do {
      set = this.f_19796_.m_188503_(sets);
    } while (sets > 1 && set == this.lastWaveSet);
    this.lastWaveSet = set;

    // Mob counts scale linearly with the number of players: with a scaling of 0.5 and 3 players,
    // scale is 2.0, so 6 larvae become 12. A single player always gets scale 1.
    int players = Math.max(1, this.playersInArena(server).size());
    double scale = 1.0 + GolemConfig.DEVOURER_PLAYER_SCALING.get() * (players - 1);

    // Queue the spawns so the configured cap can trim them
    List<Runnable> spawns = new ArrayList<>();
    switch (phase) {
      case 1 -> {
        if (set == 0) {
          repeatSpawn(spawns, server, ModEntities.VOID_LARVA.get(), (int) Math.round(6 * scale));
          repeatSpawn(spawns, server, ModEntities.VOID_WATCHER.get(), (int) Math.round(2 * scale));
        } else {
          spawns.add(() -> spawnEcho(server, ModEntities.ECHO_ARCHITECT.get(), 1.0F));
          repeatSpawn(spawns, server, ModEntities.RUNIC_MINION.get(), (int) Math.round(3 * scale));
        }
      }
      case 2 -> {
        if (set == 0) {
          spawns.add(() -> spawnEcho(server, ModEntities.ECHO_SHADOW.get(), 1.0F));
          spawns.add(() -> spawnShadowGolem(server));
        } else if (set == 1) {
          repeatSpawn(spawns, server, ModEntities.GLUTTONOUS_LARVA.get(), (int) Math.round(6 * scale));
          repeatSpawn(spawns, server, ModEntities.VOID_LARVA.get(), (int) Math.round(4 * scale));
        } else {
          spawns.add(() -> spawnEcho(server, ModEntities.ECHO_CUSTODIAN.get(), 1.0F));
          repeatSpawn(spawns, server, ModEntities.VOID_BRUTE.get(), (int) Math.round(1 * scale));
        }
      }
      default -> {
        if (set == 0) {
          repeatSpawn(spawns, server, ModEntities.VOID_BRUTE.get(), (int) Math.round(2 * scale));
          repeatSpawn(spawns, server, ModEntities.VOID_WATCHER.get(), (int) Math.round(3 * scale));
          repeatSpawn(spawns, server, ModEntities.VOID_LARVA.get(), (int) Math.round(4 * scale));
        } else {
          spawns.add(() -> spawnEcho(server, ModEntities.ECHO_ARCHITECT.get(), 0.5F));
          spawns.add(() -> spawnEcho(server, ModEntities.ECHO_SHADOW.get(), 0.5F));
          spawns.add(() -> spawnEcho(server, ModEntities.ECHO_CUSTODIAN.get(), 0.5F));
        }
      }
    }

    // Spawns run in queue order and the list is cut at the configured cap, so the entries queued
    // last in each set are the ones dropped.
    int max = GolemConfig.DEVOURER_MAX_WAVE_MOBS.get();
    for (int i = 0; i < Math.min(max, spawns.size()); i++) {
      spawns.get(i).run();
    }

    this.m_5496_(SoundEvents.f_11868_, 3.0F, 0.4F);
    for (ServerPlayer p : this.playersInArena(server)) {
      p.m_5661_(
          Component.m_237115_("message.fortressgolem.devourer.wave")
              .m_130940_(ChatFormatting.DARK_PURPLE), true);
    }
  }

  /**
   * Queues one deferred spawn per count, so nothing spawns until startWave runs the list; a count
   * of 0 queues nothing.
   */
  private void repeatSpawn(
      List<Runnable> spawns, ServerLevel server, EntityType<? extends Mob> type, int count) {
    for (int i = 0; i < count; i++) {
      spawns.add(() -> this.spawnWaveMob(server, type));
    }
  }

  /** Random free standing spot on the arena floor or on a satellite. */
  private Vec3 groundSpot(ServerLevel server) {
    // Makes 12 tries: a random point 8 to 15 blocks from the world origin at y 80, or, one time in
    // four, a point within 3 blocks of a random satellite. A spot needs a solid block with two air
    // blocks above it.
    for (int i = 0; i < 12; i++) {
      double a = this.f_19796_.m_188500_() * Math.PI * 2.0;
      double r = 8.0 + this.f_19796_.m_188500_() * 7.0;
      BlockPos p = BlockPos.m_274561_(Math.cos(a) * r, 80.0, Math.sin(a) * r);
      if (this.f_19796_.m_188503_(4) == 0) {
        BlockPos s = AbyssArena.satellite(this.f_19796_.m_188503_(6));
        p = s.m_7918_(this.f_19796_.m_188503_(7) - 3, 0, this.f_19796_.m_188503_(7) - 3);
      }
      // A tried spot is accepted only if the block is solid and the two blocks above it are air,
      // so a mob has room to stand.
      if (!server.m_8055_(p).m_60795_()
          && server.m_8055_(p.m_7494_()).m_60795_()
          && server.m_8055_(p.m_6630_(2)).m_60795_()) {
        return Vec3.m_82539_(p.m_7494_());
      }
    }
    // Fallback when all 12 tries fail; every mob in that case spawns on the same point.
    return new Vec3(0.5, 81.0, 6.5);
  }

  private void spawnWaveMob(ServerLevel server, EntityType<? extends Mob> type) {
    // The entity factory can return null; the spawn is then skipped and the wave has one mob
    // fewer.
    Mob mob = type.m_20615_(server);
    if (mob == null) {
      return;
    }
    Vec3 at = this.groundSpot(server);
    // Watchers appear 5 blocks above the ground spot.
    if (type == ModEntities.VOID_WATCHER.get()) {
      at = at.m_82520_(0.0, 5.0, 0.0);
    }
    mob.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, this.f_19796_.m_188501_() * 360.0F, 0.0F);
    mob.m_21530_();
    if (mob instanceof RunicMinionEntity) {
      // Runic minions join the wave as corrupted minions
      mob.m_6593_(Component.m_237115_("entity.fortressgolem.corrupted_minion")
          .m_130940_(ChatFormatting.DARK_PURPLE));
      // The effect has duration -1 and hidden particles, so it lasts as long as the minion.
      mob.m_7292_(new MobEffectInstance(MobEffects.f_19600_, -1, 0, false, false));
    }
    server.m_7967_(mob);
    this.waveMobs.add(mob.m_20148_());
    server.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 30, 0.4, 0.6, 0.4, 0.1);
    // Each mob targets the nearest player within 48 blocks, except gluttonous larvae, which are
    // given no target.
    Player nearest = server.m_45930_(mob, 48.0);
    if (nearest != null && !(mob instanceof GluttonousLarvaEntity)) {
      mob.m_6710_(nearest);
    }
  }

  /**
   * Echoes are placed 2.4 blocks below the chosen spot, with a health scale of 1.0 in phases 1 and
   * 2 and 0.5 for the three echoes of phase 3, and each spawn shakes every arena player's screen.
   */
  private void spawnEcho(
      ServerLevel server, EntityType<CorruptedEchoEntity> type, float healthScale) {
    // Echoes spawn below the floor
    CorruptedEchoEntity echo = type.m_20615_(server);
    if (echo == null) {
      return;
    }
    Vec3 at = this.groundSpot(server);
    echo.setHealthScale(healthScale);
    echo.m_7678_(at.f_82479_, at.f_82480_ - 2.4, at.f_82481_, this.f_19796_.m_188501_() * 360.0F, 0.0F);
    echo.m_21530_();
    server.m_7967_(echo);
    this.waveMobs.add(echo.m_20148_());
    server.m_8767_(ParticleTypes.f_123765_, at.f_82479_, at.f_82480_ + 0.1, at.f_82481_, 60, 1.5, 0.1, 1.5, 0.05);
    server.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_215780_, SoundSource.HOSTILE,
        2.0F, 0.6F);
    this.shakeAll(server, 0.6F, 12);
  }

  /**
   * The shadow golem is set up with the block above the arena centre and given a fixed 150 health
   * that does not scale with players.
   */
  private void spawnShadowGolem(ServerLevel server) {
    ShadowGolemEntity golem = ModEntities.SHADOW_GOLEM.get().m_20615_(server);
    if (golem == null) {
      return;
    }
    Vec3 at = this.groundSpot(server);
    golem.m_7678_(at.f_82479_, at.f_82480_, at.f_82481_, 0.0F, 0.0F);
    golem.setup(AbyssManager.ARENA.m_7494_());
    golem.m_21051_(Attributes.f_22276_).m_22100_(150.0);
    golem.m_21153_(150.0F);
    golem.m_21530_();
    server.m_7967_(golem);
    this.waveMobs.add(golem.m_20148_());
  }

  /**
   * Discards every tracked mob still loaded with a puff of particles; ids that are not found are
   * dropped silently.
   */
  private void clearWave(ServerLevel server) {
    for (UUID id : this.waveMobs) {
      Entity e = server.m_8791_(id);
      if (e != null) {
        server.m_8767_(ParticleTypes.f_123789_, e.m_20185_(), e.m_20186_() + 0.5, e.m_20189_(),
            20, 0.3, 0.5, 0.3, 0.05);
        e.m_146870_();
      }
    }
    this.waveMobs.clear();
  }

  private int aliveWaveMobs(ServerLevel server) {
    // Prunes ids whose entity is missing, not living or dead, so the count is only live mobs;
    // tickWave uses 0 as the wave-cleared signal.
    this.waveMobs.removeIf(id -> {
      Entity e = server.m_8791_(id);
      return !(e instanceof LivingEntity living) || !living.m_6084_();
    });
    return this.waveMobs.size();
  }

  /** Living mobs of the current wave. */
  public List<LivingEntity> waveMobs(ServerLevel server) {
    // Read-only view for other code: unlike aliveWaveMobs it leaves the tracked set unchanged.
    List<LivingEntity> list = new ArrayList<>();
    for (UUID id : this.waveMobs) {
      if (server.m_8791_(id) instanceof LivingEntity e && e.m_6084_()) {
        list.add(e);
      }
    }
    return list;
  }

  private void tickWave(ServerLevel server, List<ServerPlayer> players) {
    // During a wave the body floats 6 blocks up and 10 blocks back from home, out of melee reach,
    // since m_6469_ and hurtFromPart refuse damage in WAVE anyway.
    Vec3 back = AbyssManager.DEVOURER_HOME.m_82520_(0.0, 6.0, -10.0);
    this.glideTo(back, 0.35);
    if (this.f_19797_ % 3 == 0) {
      server.m_8767_(ParticleTypes.f_123765_,
          this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 6, 3.0, 2.5, 3.0, 0.01);
    }

    // A running attack takes priority; otherwise the pressure cooldown counts down and, at 0,
    // fires a meteor or tentacle attack at random.
    this.waveTimer++;
    if (this.attack != null) {
      this.tickAttack(server, players);
    } else if (--this.pressureCooldown <= 0) {
      this.pressureCooldown = 160 + this.f_19796_.m_188503_(80);
      this.beginAttack(server, players,
          this.f_19796_.m_188499_() ? Attack.METEORS : Attack.TENTACLES);
    }

    // Checked only every 20 ticks: the wave ends when all its mobs are dead or at 1800 ticks,
    // leftover mobs are removed, and the assault starts after a 40-tick pause.
    if (this.waveTimer % 20 == 0 && (this.aliveWaveMobs(server) == 0 || this.waveTimer >= WAVE_TIMEOUT)) {
      this.clearWave(server);
      this.attack = null;
      this.setState(State.ASSAULT);
      this.attackPause = 40;
      this.m_5496_(SoundEvents.f_11894_, 3.0F, 0.5F);
    }
  }

  // endregion

  // region Assault and collapse

  private void tickAssault(ServerLevel server, List<ServerPlayer> players) {
    // The collapse check comes first but waits until no attack is running, so a full bar never
    // interrupts an attack midway.
    this.glideTo(AbyssManager.DEVOURER_HOME, 0.4);

    if (this.getFracture() >= 1.0F && this.attack == null) {
      this.startCollapse(server);
      return;
    }
    if (this.attack != null) {
      this.tickAttack(server, players);
      return;
    }

    // Phase 3 below 15% health: the final grab, once per fight
    if (this.getPhase() == 3 && !this.finalGrabDone
        && GolemConfig.DEVOURER_FINAL_GRAB.get() && this.m_21223_() < this.m_21233_() * 0.15F) {
      // startFinalGrab sets finalGrabDone before it checks for a target, so a failed start still
      // uses up the single grab.
      this.startFinalGrab(server, players);
      return;
    }

    // The pause counts down only on ticks with no attack, so it measures idle time after endAttack
    // or a state entry.
    if (--this.attackPause > 0) {
      return;
    }
    this.beginAttack(server, players, this.chooseAttack(server));
  }

  /**
   * Builds a weighted pool for the phase. GOLEM_GRAB needs an owned golem in the arena and no
   * earlier grab this phase; ECLIPSE needs fewer than two uses and no eclipse running.
   */
  private Attack chooseAttack(ServerLevel server) {
    List<Attack> pool = new ArrayList<>();
    List<Integer> weights = new ArrayList<>();
    switch (this.getPhase()) {
      case 1 -> {
        add(pool, weights, Attack.CLAW, 3);
        add(pool, weights, Attack.METEORS, 2);
        add(pool, weights, Attack.TENTACLES, 2);
        add(pool, weights, Attack.GAZE, 2);
      }
      case 2 -> {
        add(pool, weights, Attack.DOUBLE_CLAW, 3);
        add(pool, weights, Attack.BREATH, 2);
        add(pool, weights, Attack.BITE, 2);
        add(pool, weights, Attack.METEORS, 1);
        if (!this.golemGrabUsed && this.golemInArena(server) != null) {
          add(pool, weights, Attack.GOLEM_GRAB, 3);
        }
      }
      default -> {
        add(pool, weights, Attack.FIST, 3);
        add(pool, weights, Attack.MAW_SLAM, 3);
        add(pool, weights, Attack.METEORS, 1);
        add(pool, weights, Attack.TENTACLES, 1);
        if (this.eclipses < 2 && this.getEclipse() <= 0) {
          add(pool, weights, Attack.ECLIPSE, 2);
        }
      }
    }
    // Avoid repetition
    int i = pool.indexOf(this.lastAttack);
    // The previous attack is removed unless it is the only entry, so the same attack never runs
    // twice in a row.
    if (i >= 0 && pool.size() > 1) {
      pool.remove(i);
      weights.remove(i);
    }
    // Weighted roll: in phase 1 after CLAW the pool is METEORS 2, TENTACLES 2, GAZE 2 (total 6). A
    // roll of r = 3 goes 3 − 2 = 1, then 1 − 2 = −1 < 0, which picks TENTACLES. The Math.max guard
    // avoids a zero bound.
    int total = weights.stream().mapToInt(Integer::intValue).sum();
    int r = this.f_19796_.m_188503_(Math.max(1, total));
    for (int k = 0; k < pool.size(); k++) {
      r -= weights.get(k);
      if (r < 0) {
        return pool.get(k);
      }
    }
    return pool.get(0);
  }

  private static void add(List<Attack> pool, List<Integer> weights, Attack a, int w) {
    pool.add(a);
    weights.add(w);
  }

  /** Sets the attack and shows the warnings. The damage is applied in {@link #tickAttack}. */
  private void beginAttack(ServerLevel server, List<ServerPlayer> players, Attack attack) {
    // Resets the per-attack state (ticks, spots, hitOnce) and picks a random arena player as
    // target; players must not be empty, which m_8024_ ensures before any state handler runs.
    this.attack = attack;
    this.lastAttack = attack;
    this.attackTicks = 0;
    this.spots.clear();
    this.hitOnce.clear();
    ServerPlayer target = players.get(this.f_19796_.m_188503_(players.size()));
    this.attackTarget = target.m_20148_();
    final int color = 0xB060FF;

    switch (attack) {
      case CLAW, FIST -> {
        // Claw and fist mark one spot on the ground under the target, with radius 3 for the claw
        // and 4 for the fist. The telegraph lasts 26 ticks, the same as the claw wind-up in
        // tickClaw.
        Vec3 at = this.ground(target.m_20182_());
        this.spots.add(at);
        TelegraphEntity.circle(server, at.m_82520_(0.0, 0.05, 0.0),
            attack == Attack.FIST ? 4.0F : 3.0F, color, 26);
        this.m_5496_(SoundEvents.f_215769_, 2.0F, 0.9F);
      }
      case DOUBLE_CLAW -> {
        Vec3 at = this.ground(target.m_20182_());
        // The two spots are 4.5 blocks to either side of the target along x; tickClaw pairs the
        // left hand with the first spot and the right hand with the second.
        Vec3 side = new Vec3(4.5, 0, 0);
        this.spots.add(this.ground(at.m_82549_(side)));
        this.spots.add(this.ground(at.m_82546_(side)));
        for (Vec3 s : this.spots) {
          TelegraphEntity.circle(server, s.m_82520_(0.0, 0.05, 0.0), 3.0F, color, 26);
        }
        this.m_5496_(SoundEvents.f_215769_, 2.0F, 0.8F);
      }
      case GOLEM_GRAB -> {
        // The flag is set before the golem is looked up, so even a grab that finds no golem uses
        // up the phase's only golem grab.
        this.golemGrabUsed = true;
        FortressGolemEntity golem = this.golemInArena(server);
        this.grabbedGolem = golem == null ? null : golem.m_20148_();
        this.grabHits = 0;
        this.m_5496_(SoundEvents.f_215769_, 2.5F, 0.6F);
      }
      case BREATH -> {
        // The breath telegraph is an arc 26 blocks long and 70 degrees wide, starting 6 blocks in
        // front of the body on +z; the same offset is the mouth position in tickBreath.
        Vec3 mouth = this.m_20182_().m_82520_(0, 0, 6);
        TelegraphEntity.arc(server, this.ground(mouth).m_82520_(0.0, 0.05, 0.0),
            new Vec3(0, 0, 1), 26.0F, 70.0F, color, 20);
        this.m_5496_(SoundEvents.f_215772_, 3.0F, 0.5F);
      }
      case BITE -> {
        // Three circles 3 blocks apart along x cover the chosen satellite top; tickBite then hits
        // everything within 7 blocks of its centre.
        this.satelliteTarget = this.pickSatellite(server, players);
        BlockPos s = AbyssArena.satellite(this.satelliteTarget);
        // Three warning circles across the satellite
        Vec3 c = Vec3.m_82539_(s.m_7494_());
        for (int i = -1; i <= 1; i++) {
          Vec3 at = c.m_82520_(i * 3.0, 0, 0);
          this.spots.add(at);
          TelegraphEntity.circle(server, at.m_82520_(0.0, 0.05, 0.0), 3.8F, 0xFF3A2A, 40);
        }
        this.m_5496_(SoundEvents.f_12363_, 3.0F, 0.4F);
      }
      case MAW_SLAM -> {
        Vec3 at = this.ground(target.m_20182_());
        this.spots.add(at);
        TelegraphEntity.circle(server, at.m_82520_(0.0, 0.05, 0.0), 4.5F, color, 30);
        this.m_5496_(SoundEvents.f_12363_, 3.0F, 0.5F);
      }
      case METEORS -> {
        // n meteors are 5 to 8 plus the player count. The first ones are aimed near each player
        // and the rest at random ground spots, each moved up to 2 blocks, and each telegraph lasts
        // 3 ticks longer than the one before, matching the staggered drops in tickAttack.
        int n = 5 + this.f_19796_.m_188503_(4) + players.size();
        for (int i = 0; i < n; i++) {
          Vec3 base = i < players.size() ? players.get(i).m_20182_() : this.groundSpot(server);
          Vec3 at = this.ground(base.m_82520_(
              (this.f_19796_.m_188500_() - 0.5) * 4.0, 0, (this.f_19796_.m_188500_() - 0.5) * 4.0));
          this.spots.add(at);
          TelegraphEntity.circle(server, at.m_82520_(0.0, 0.05, 0.0), 2.2F, color, 40 + i * 3);
        }
        this.m_5496_(SoundEvents.f_11880_, 2.0F, 0.5F);
      }
      case TENTACLES -> {
        for (int i = 0; i < 3; i++) {
          double a = this.f_19796_.m_188500_() * Math.PI * 2;
          // Each tentacle starts on a circle of radius 17 around the origin at y 81.05 and points
          // back toward the centre with up to ±0.2 of sideways jitter, then is normalised; spots
          // holds the start and direction as a pair.
          Vec3 from = new Vec3(Math.cos(a) * 17.0, 81.05, Math.sin(a) * 17.0);
          Vec3 dir = new Vec3(-Math.cos(a) + (this.f_19796_.m_188500_() - 0.5) * 0.4, 0,
              -Math.sin(a) + (this.f_19796_.m_188500_() - 0.5) * 0.4).m_82541_();
          this.spots.add(from);
          this.spots.add(dir);
          TelegraphEntity.line(server, from, dir, 34.0F, 2.6F, color, 30);
        }
        this.m_5496_(SoundEvents.f_215750_, 2.0F, 0.5F);
      }
      case GAZE -> {
        this.m_5496_(SoundEvents.f_11878_, 2.5F, 0.6F);
      }
      case ECLIPSE -> {
        // The eclipse only sets the 400-tick synced timer and notifies players; tickAttack ends it
        // on its first tick.
        this.eclipses++;
        this.f_19804_.m_135381_(DATA_ECLIPSE, 400);
        this.m_5496_(SoundEvents.f_12554_, 3.0F, 0.4F);
        for (ServerPlayer p : players) {
          p.m_5661_(
              Component.m_237115_("message.fortressgolem.devourer.eclipse")
                  .m_130940_(ChatFormatting.DARK_PURPLE), true);
        }
      }
    }
  }

  /**
   * Ending an attack clears it and sets a 30 to 54 tick pause before tickAssault picks the next
   * one.
   */
  private void endAttack() {
    this.attack = null;
    this.attackPause = 30 + this.f_19796_.m_188503_(25);
  }

  /** Runs one tick of the current attack. */
  private void tickAttack(ServerLevel server, List<ServerPlayer> players) {
    Attack a = this.attack;
    if (a == null) {
      return;
    }
    // Reads then increments, so each handler sees t = 0 on the first tick after beginAttack.
    int t = this.attackTicks++;

    switch (a) {
      // MAW_SLAM reuses the claw sequence with the maw, a 30-tick wind-up, radius 4.5 and maw
      // damage; the fist uses the right hand with radius 4 and adds the shock ring.
      case CLAW, MAW_SLAM -> this.tickClaw(server, t, List.of(a == Attack.MAW_SLAM ? this.maw
          : this.clawHand()), a == Attack.MAW_SLAM ? CLAW_KIND.MAW : CLAW_KIND.CLAW);
      case DOUBLE_CLAW -> this.tickClaw(server, t,
          Arrays.asList(this.leftHand, this.rightHand), CLAW_KIND.CLAW);
      case FIST -> this.tickClaw(server, t, List.of(this.rightHand), CLAW_KIND.FIST);

      case BITE -> this.tickBite(server, t);

      case GOLEM_GRAB -> this.tickGolemGrab(server, t);

      case BREATH -> this.tickBreath(server, t);

      case METEORS -> {
        for (int i = 0; i < this.spots.size(); i++) {
          // Meteor i lands on tick 20 + 3i. With 7 spots the last lands on tick 38 and the attack
          // ends when t passes 40 + 21 + 25 = 86.
          if (t == 20 + i * 3) {
            VoidDebrisEntity.meteor(server, this.spots.get(i),
                GolemConfig.DEVOURER_METEOR_DAMAGE.get().floatValue(), 2.2F, this);
          }
        }
        // The end tick includes a margin past the last drop.
        if (t > 40 + this.spots.size() * 3 + 25) {
          this.endAttack();
        }
      }

      case TENTACLES -> {
        // Damage is dealt on ticks 30 to 39, but hitOnce lets each foe be hit only once, by
        // whichever tentacle reaches it first.
        if (t >= 30 && t < 40) {
          for (int i = 0; i + 1 < this.spots.size(); i += 2) {
            Vec3 from = this.spots.get(i);
            Vec3 dir = this.spots.get(i + 1);
            for (int k = 0; k < 34; k += 2) {
              Vec3 p = from.m_82549_(dir.m_82490_(k));
              server.m_8767_(ParticleTypes.f_123765_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_,
                  2, 0.4, 1.0, 0.4, 0.02);
              if (t == 30) {
                server.m_8767_(ParticleTypes.f_235898_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_,
                    1, 0.2, 0.6, 0.2, 0.05);
              }
            }
            for (LivingEntity e : this.foesNearLine(server, from, dir, 34.0, 1.5)) {
              if (this.hitOnce.add(e.m_20148_())) {
                e.m_6469_(this.m_269291_().m_269333_(this),
                    GolemConfig.DEVOURER_TENTACLE_DAMAGE.get().floatValue());
                e.m_20256_(e.m_20184_().m_82520_(0, 0.9, 0));
                e.f_19864_ = true;
              }
            }
          }
          if (t == 30) {
            this.m_5496_(SoundEvents.f_215778_, 3.0F, 0.5F);
            this.shakeAll(server, 0.8F, 10);
          }
        }
        if (t >= 50) {
          this.endAttack();
        }
      }

      case GAZE -> this.tickGaze(server, t);

      case ECLIPSE -> {
        // The eclipse timer counts down in tickArena
        this.endAttack();
      }
    }
  }

  private enum CLAW_KIND {CLAW, FIST, MAW}

  private void tickClaw(ServerLevel server, int t, List<VoidPartEntity> parts, CLAW_KIND kind) {
    // Timeline for each part: hover 7 blocks above its spot until warn − 4, dive on the last 4
    // ticks, slam on tick warn (26, or 30 for the maw), then stay stuck until tickStuck frees it.
    int warn = kind == CLAW_KIND.MAW ? 30 : 26;
    // Parts and spots are paired by index, so a null part skips its own spot only, and extra parts
    // without a spot do nothing.
    for (int i = 0; i < parts.size() && i < this.spots.size(); i++) {
      VoidPartEntity part = parts.get(i);
      if (part == null) {
        continue;
      }
      Vec3 at = this.spots.get(i);
      if (t < warn - 4) {
        part.moveToward(at.m_82520_(0, 7, 0), 1.6);
      } else if (t < warn) {
        part.moveToward(at.m_82520_(0, 0.2, 0), 3.0);
      } else if (t == warn) {
        part.moveToward(at.m_82520_(0, 0.2, 0), 10.0);
        // Damage comes from the config for the kind; every foe within the radius is hit once,
        // since the slam runs only on tick warn.
        float dmg = (float) (kind == CLAW_KIND.FIST ? GolemConfig.DEVOURER_FIST_DAMAGE.get()
            : kind == CLAW_KIND.MAW ? GolemConfig.DEVOURER_MAW_DAMAGE.get()
            : GolemConfig.DEVOURER_CLAW_DAMAGE.get()).doubleValue();
        double r = kind == CLAW_KIND.FIST ? 4.0 : kind == CLAW_KIND.MAW ? 4.5 : 3.0;
        for (LivingEntity e : this.foesNear(server, at, r)) {
          e.m_6469_(this.m_269291_().m_269333_(this), dmg);
          // Pushes foes flat away from the spot; a foe standing exactly on it (squared length
          // under 0.0001) is pushed along +x instead of by a zero vector.
          Vec3 push = e.m_20182_().m_82546_(at).m_82542_(1, 0, 1);
          push = push.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : push.m_82541_();
          e.m_20334_(push.f_82479_ * 0.8, 0.5, push.f_82481_ * 0.8);
          e.f_19864_ = true;
        }
        server.m_8767_(ParticleTypes.f_123813_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 4, 1.5, 0.3, 1.5, 0);
        server.m_8767_(ParticleTypes.f_123789_, at.f_82479_, at.f_82480_ + 0.5, at.f_82481_, 60, 2.0, 0.5, 2.0, 0.1);
        this.m_5496_(SoundEvents.f_215778_, 3.0F, 0.5F);
        this.m_5496_(SoundEvents.f_11668_, 2.0F, 0.4F);
        this.shakeAll(server, 1.2F, 14);
        if (kind == CLAW_KIND.FIST) {
          // Secondary shock wave
          TelegraphEntity.band(server, at.m_82520_(0.0, 0.05, 0.0), new Vec3(0, 0, 1),
              1.0F, 360.0F, 0.5F, 0xB060FF, 32);
        }
        // The part stays stuck in the ground for a while and takes extra damage.
        part.setStuck(true);
        // The stuck timer starts at the configured length; tickStuck lowers it by one per tick and
        // unsticks the part when it reaches 0.
        this.stuck.put(part, GolemConfig.seconds(GolemConfig.DEVOURER_STUCK_SECONDS));
        for (ServerPlayer p : this.playersInArena(server)) {
          p.m_5661_(
              Component.m_237115_("message.fortressgolem.devourer.stuck").m_130940_(ChatFormatting.LIGHT_PURPLE), true);
        }
      }
    }
    // The fist shock wave expands from the impact point for 32 ticks.
    if (kind == CLAW_KIND.FIST && t > warn && t <= warn + 32 && !this.spots.isEmpty()) {
      Vec3 at = this.spots.get(0);
      // The ring grows by 0.5 a tick from radius 1: at warn + 10 it is 6. Only grounded foes
      // within 0.9 of the ring edge and 1.6 blocks of the impact height are hit, once each, for 60
      // percent of the fist damage.
      double ring = 1.0 + 0.5 * (t - warn);
      for (LivingEntity e : this.foesNear(server, at, ring + 1.0)) {
        double d = Math.sqrt(e.m_20275_(at.f_82479_, e.m_20186_(), at.f_82481_));
        if (Math.abs(d - ring) < 0.9 && e.m_20096_() && Math.abs(e.m_20186_() - at.f_82480_) < 1.6
            && this.hitOnce.add(e.m_20148_())) {
          e.m_6469_(this.m_269291_().m_269333_(this),
              (float) (GolemConfig.DEVOURER_FIST_DAMAGE.get() * 0.6));
          e.m_20256_(e.m_20184_().m_82520_(0, 0.6, 0));
          e.f_19864_ = true;
        }
      }
    }

    // Normal end: the first tick after the slam on which none of the attack's parts is stuck. The
    // warn + 400 cap ends it even if a part stays stuck.
    boolean anyStuck = parts.stream().anyMatch(p -> p != null && this.stuck.containsKey(p));
    if (t > warn && !anyStuck) {
      this.endAttack();
    }
    if (t > warn + 400) {
      this.endAttack();
    }
  }

  /**
   * Counts down the stuck parts. Halfway through, rune traps appear around each part and go off 16 ticks later.
   */
  private void tickStuck(ServerLevel server) {
    // total is the same starting value tickClaw stores, so since = total − left counts ticks since
    // the part got stuck.
    if (this.stuck.isEmpty()) {
      return;
    }
    int total = GolemConfig.seconds(GolemConfig.DEVOURER_STUCK_SECONDS);
    List<VoidPartEntity> done = new ArrayList<>();
    for (Map.Entry<VoidPartEntity, Integer> e : this.stuck.entrySet()) {
      VoidPartEntity part = e.getKey();
      // The entry's value is updated in place, so the map needs no second pass to count down.
      int left = e.getValue() - 1;
      e.setValue(left);
      Vec3 p = part.m_20182_();
      if (left % 3 == 0) {
        server.m_8767_(new DustParticleOptions(new Vector3f(0.7F, 0.3F, 1.0F), 1.5F),
            p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 4, 1.0, 0.8, 1.0, 0);
        server.m_8767_(ParticleTypes.f_123809_, p.f_82479_, p.f_82480_ + 1.5, p.f_82481_, 4, 1.0, 0.8, 1.0, 0.5);
      }
      // With a 100-tick timer, four rune circles appear 3 blocks around the part at since 50 and
      // go off at since 66, 16 ticks later, matching the telegraph length.
      int since = total - left;
      // Halfway through: rune circles around the part
      if (since == total / 2) {
        for (int i = 0; i < 4; i++) {
          double a = i * Math.PI / 2.0 + this.f_19796_.m_188500_() * 0.5;
          Vec3 rune = this.ground(p.m_82520_(Math.cos(a) * 3.0, 0, Math.sin(a) * 3.0));
          TelegraphEntity.circle(server, rune.m_82520_(0, 0.05, 0), 1.6F, 0xB060FF, 16);
          this.spots.add(rune);
        }
      }
      // The runes go off
      if (since == total / 2 + 16) {
        // Every point in spots goes off, including points left there by the current attack, with 4
        // damage, a 60-tick effect and a push away from the stuck part; iterating a copy leaves
        // spots unchanged.
        for (Vec3 rune : new ArrayList<>(this.spots)) {
          for (LivingEntity foe : this.foesNear(server, rune, 1.8)) {
            foe.m_6469_(this.m_269291_().m_269104_(this, this), 4.0F);
            foe.m_7292_(new MobEffectInstance(MobEffects.f_19613_, 60, 0));
            Vec3 push = foe.m_20182_().m_82546_(p).m_82542_(1, 0, 1);
            push = push.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : push.m_82541_();
            foe.m_20334_(push.f_82479_ * 1.0, 0.4, push.f_82481_ * 1.0);
            foe.f_19864_ = true;
          }
          server.m_8767_(ParticleTypes.f_123789_, rune.f_82479_, rune.f_82480_ + 0.4, rune.f_82481_,
              20, 0.6, 0.3, 0.6, 0.1);
        }
      }
      // In phase 3 a stuck maw burns foes close to it
      if (part.kind() == VoidPartEntity.Kind.MAW && this.getPhase() == 3 && left % 10 == 0) {
        for (LivingEntity foe : this.foesNear(server, p, 3.0)) {
          foe.m_20254_(2);
          foe.m_6469_(this.m_269291_().m_269387_(), 2.0F);
        }
      }
      // Parts are collected first and removed after the loop, because removing them inside the
      // entry loop would break the iteration.
      if (left <= 0) {
        done.add(part);
      }
    }
    for (VoidPartEntity part : done) {
      this.stuck.remove(part);
      part.setStuck(false);
      this.m_5496_(SoundEvents.f_215780_, 2.0F, 0.8F);
    }
  }

  /** Gaze: a thin beam tracks the target, then a beam fires along the locked line. */
  private void tickGaze(ServerLevel server, int t) {
    // Gaze ends early if the target is gone or dead.
    Player target = this.attackTarget == null ? null : server.m_46003_(this.attackTarget);
    if (target == null || !target.m_6084_()) {
      this.endAttack();
      return;
    }
    Vec3 eye = this.m_20182_().m_82520_(0, 3.5, 2);
    // For 20 ticks a thin tracking beam is redrawn every 4 ticks; the aim locks on the target's
    // eye position at tick 18, so moving in the last 2 ticks dodges the shot.
    if (t < 20) {
      if (t % 4 == 0) {
        Vec3 to = target.m_146892_();
        TelegraphEntity.beam(server, eye, to.m_82546_(eye), (float) eye.m_82554_(to), 0.06F, 0xB060FF);
      }
      if (t == 18) {
        this.spots.clear();
        this.spots.add(target.m_146892_());
      }
      return;
    }
    // The 60-block shot is cut short at the first block hit, so cover blocks it; every foe within
    // 1.2 blocks of the shortened line is hit once, on this tick only.
    if (t == 20 && !this.spots.isEmpty()) {
      Vec3 aim = this.spots.get(0);
      Vec3 dir = aim.m_82546_(eye).m_82541_();
      Vec3 end = eye.m_82549_(dir.m_82490_(60));
      HitResult block = server.m_45547_(new ClipContext(eye, end, ClipContext.Block.COLLIDER,
          ClipContext.Fluid.NONE, this));
      if (block.m_6662_() != HitResult.Type.MISS) {
        end = block.m_82450_();
      }
      TelegraphEntity.beam(server, eye, end.m_82546_(eye), (float) eye.m_82554_(end), 0.7F, 0xB060FF);
      this.m_5496_(SoundEvents.f_215771_, 3.0F, 0.7F);
      for (LivingEntity e : this.foesNearLine(server, eye, dir, eye.m_82554_(end), 1.2)) {
        e.m_6469_(this.m_269291_().m_269104_(this, this),
            GolemConfig.DEVOURER_GAZE_DAMAGE.get().floatValue());
      }
    }
    if (t >= 30) {
      this.endAttack();
    }
  }

  /**
   * Breath: a cone in front of the maw pulls foes in; those that reach the maw are hit and spat out toward the
   * arena centre.
   */
  private void tickBreath(ServerLevel server, int t) {
    VoidPartEntity mouth = this.maw;
    if (mouth == null) {
      this.endAttack();
      return;
    }

    // The mouth point is 6 blocks ahead of the body on +z; the maw is pulled there while the
    // breath runs from tick 20 to tick 99.
    Vec3 mpos = this.m_20182_().m_82520_(0, 0, 6);
    mouth.moveToward(mpos, 0.8);
    if (t >= 20 && t < 100) {
      for (LivingEntity e : this.foesNear(server, this.ground(mpos), 26.0)) {
        Vec3 to = mouth.m_20182_().m_82546_(e.m_20182_());
        // Angle between the flat vector from the foe to the maw and −z: only foes within 40
        // degrees in front of the maw are pulled in, by 0.075 a tick toward the maw.
        double ang = Math.toDegrees(Math.acos(Math.max(-1.0, Math.min(1.0,
            to.m_82542_(1, 0, 1).m_82541_().m_82526_(new Vec3(0, 0, -1))))));
        if (ang > 40.0) {
          continue;
        }
        // The wind drives you toward the mouth.
        e.m_20256_(e.m_20184_().m_82549_(to.m_82541_().m_82490_(0.075)));
        e.f_19864_ = true;
        // A foe within 3.5 blocks of the maw is hit once and thrown toward the world origin, taken
        // as the arena centre, at 2.2 horizontal and 1.0 up.
        if (e.m_20280_(mouth) < 3.5 * 3.5 && this.hitOnce.add(e.m_20148_())) {
          e.m_6469_(this.m_269291_().m_269333_(this),
              GolemConfig.DEVOURER_BREATH_DAMAGE.get().floatValue());
          Vec3 spit = new Vec3(-e.m_20185_(), 0, -e.m_20189_()).m_82541_();
          e.m_20334_(spit.f_82479_ * 2.2, 1.0, spit.f_82481_ * 2.2);
          e.f_19864_ = true;
          this.m_5496_(SoundEvents.f_12321_, 2.0F, 0.4F);
        }
      }
      if (t % 2 == 0) {
        for (int i = 0; i < 6; i++) {
          // Particles spawn inside a ±35 degree fan 4 to 24 blocks out and fly toward the mouth;
          // count 0 makes the three values after the position act as a direction.
          double a = Math.toRadians(-35.0 + this.f_19796_.m_188500_() * 70.0);
          double r = 4.0 + this.f_19796_.m_188500_() * 20.0;
          Vec3 p = mpos.m_82520_(Math.sin(a) * r, -3.0 + this.f_19796_.m_188500_() * 3.0, Math.cos(a) * r);
          Vec3 v = mpos.m_82546_(p).m_82541_().m_82490_(0.8);
          server.m_8767_(ParticleTypes.f_123789_, p.f_82479_, p.f_82480_, p.f_82481_, 0,
              v.f_82479_, v.f_82480_, v.f_82481_, 1.0);
        }
      }
      if (t % 20 == 0) {
        this.m_5496_(SoundEvents.f_11886_, 2.0F, 0.4F);
      }
    }
    if (t >= 100) {
      this.endAttack();
    }
  }

  private void tickBite(ServerLevel server, int t) {
    VoidPartEntity mouth = this.maw;
    // Without a maw or a chosen satellite the bite ends at once.
    if (mouth == null || this.satelliteTarget < 0) {
      this.endAttack();
      return;
    }
    Vec3 c = Vec3.m_82539_(AbyssArena.satellite(this.satelliteTarget).m_7494_());
    // The maw hovers 6 blocks above the satellite until tick 36, dives over ticks 36 to 39, hits
    // on tick 40 and holds until tick 64.
    if (t < 36) {
      mouth.moveToward(c.m_82520_(0, 6, 0), 1.4);
    } else if (t < 40) {
      mouth.moveToward(c, 3.0);
    } else if (t == 40) {
      // Breaks part of the chosen satellite and raises brokenPieces, which later rises also use,
      // then deals a fixed 10 damage to foes within 7 blocks of the centre.
      AbyssArena.breakBlocks(server,
          AbyssArena.satelliteBlocks(this.satelliteTarget, 0.55, this.brokenPieces++), 4);
      for (LivingEntity e : this.foesNear(server, c, 7.0)) {
        e.m_6469_(this.m_269291_().m_269333_(this), 10.0F);
      }
      this.m_5496_(SoundEvents.f_12601_, 3.0F, 0.4F);
      this.m_5496_(SoundEvents.f_11913_, 3.0F, 0.5F);
      this.shakeAll(server, 1.4F, 16);
    }
    if (t >= 64) {
      this.endAttack();
    }
  }

  /** Golem grab: the right hand lifts the golem; three player hits on the hand free it and stun the boss. */
  private void tickGolemGrab(ServerLevel server, int t) {
    // If the hand, the golem or its life is lost at any point, the grab is released and the attack
    // ends.
    VoidPartEntity hand = this.rightHand;
    FortressGolemEntity golem = this.grabbedGolem == null ? null
        : server.m_8791_(this.grabbedGolem) instanceof FortressGolemEntity g ? g : null;
    if (hand == null || golem == null || !golem.m_6084_()) {
      this.releaseGrabs(server);
      this.endAttack();
      return;
    }
    if (!hand.isGrabbing()) {
      hand.moveToward(golem.m_20182_().m_82520_(0, 4.0, 0), 1.2);
      // The hand reaches for a point 4 blocks above the golem; it grabs once within 2 blocks
      // (squared distance under 4) or after 60 ticks anyway.
      if (hand.m_20238_(golem.m_20182_().m_82520_(0, 4.0, 0)) < 4.0 || t > 60) {
        hand.setGrabbing(true);
        this.attackTicks = 1000; // the hold phase counts from 1000
        golem.combat().hold(200);
        this.m_5496_(SoundEvents.f_215769_, 2.5F, 1.0F);
        for (ServerPlayer p : this.playersInArena(server)) {
          p.m_5661_(
              Component.m_237115_("message.fortressgolem.devourer.golem_grab").m_130940_(ChatFormatting.GOLD), true);
        }
        GolemVoice.sayLine(golem, "voice.fortressgolem.devourer_grabbed");
      }
      return;
    }

    // Hold phase
    int held = t - 1000;
    // For the first 20 held ticks the target rises by 0.25 blocks a tick, so the golem is lifted
    // about 5 blocks; after that the hand holds it in place.
    Vec3 up = golem.m_20182_().m_82520_(0, held < 20 ? 0.25 : 0.0, 0);
    hand.moveToward(up.m_82520_(0, 4.0, 0), 0.6);
    golem.m_6021_(hand.m_20185_(), hand.m_20186_() - 4.0, hand.m_20189_());
    golem.f_19789_ = 0.0F;
    // The golem is teleported under the hand every tick and kept in a short 10-tick hold, so the
    // hold stops soon after the grab ends.
    golem.combat().hold(10);

    if (held % 10 == 0) {
      golem.triggerAnim("attack", "suffer");
    }
    // Three player hits on the hand, counted in hurtFromPart, free the golem and stun the boss for
    // 60 ticks.
    if (this.grabHits >= 3) {
      this.releaseGrabs(server);
      GolemVoice.sayLine(golem, "voice.fortressgolem.devourer_freed");
      this.endAttack();
      this.stun(server, 60);
      return;
    }
    if (held >= 160) {
      this.releaseGrabs(server);
      // After 160 held ticks the golem is dropped at y 89, 8 blocks from the origin on the side
      // opposite its current spot, and held for 200 more ticks.
      Vec3 land = new Vec3(-golem.m_20185_(), 0, -golem.m_20189_()).m_82541_().m_82490_(8.0);
      golem.m_6021_(land.f_82479_, 89.0, land.f_82481_);
      golem.combat().hold(200);
      this.m_5496_(SoundEvents.f_12314_, 3.0F, 0.4F);
      this.endAttack();
    }
  }

  /**
   * Clears any attack and enters STUN; applyDamage gives 50 percent more damage in this state.
   */
  private void stun(ServerLevel server, int ticks) {
    this.attack = null;
    this.stunTicks = ticks;
    this.setState(State.STUN);
    this.m_5496_(SoundEvents.f_12557_, 3.0F, 0.5F);
    for (ServerPlayer p : this.playersInArena(server)) {
      p.m_5661_(
          Component.m_237115_("message.fortressgolem.devourer.stunned").m_130940_(ChatFormatting.GOLD), true);
    }
  }

  private void tickStun(ServerLevel server) {
    if (this.f_19797_ % 4 == 0) {
      server.m_8767_(ParticleTypes.f_175830_,
          this.m_20185_(), this.m_20186_() + 4.0, this.m_20189_(), 10, 2.0, 1.0, 2.0, 0.1);
    }
    // When the stun ends the assault resumes with a short 20-tick pause.
    if (--this.stunTicks <= 0) {
      this.setState(State.ASSAULT);
      this.attackPause = 20;
    }
  }

  /** The fracture bar is full: the body falls at a fixed spot and exposes its core. */
  private void startCollapse(ServerLevel server) {
    // Releases all parts and grabs first so the collapse timeline starts with none of them held.
    this.releaseAll(server);
    this.setState(State.COLLAPSE);
    // The collapse always lands at this fixed point, so the body leaves home for it; the rise
    // glides it back.
    this.collapseAt = new Vec3(0.5, 81.0, -7.5);
    TelegraphEntity.circle(server, this.collapseAt.m_82520_(0, 0.05, 0), 6.0F, 0xFF3A2A, 30);
    this.m_5496_(SoundEvents.f_12557_, 3.0F, 0.4F);
    for (ServerPlayer p : this.playersInArena(server)) {
      p.m_5661_(
          Component.m_237115_("message.fortressgolem.devourer.fracture").m_130940_(ChatFormatting.GOLD), true);
    }
  }

  private void tickCollapse(ServerLevel server, List<ServerPlayer> players) {
    int t = this.stateTicks;
    // The body glides toward the landing point at 0.7 a tick for 30 ticks and is then snapped
    // exactly onto it on tick 30.
    if (t < COLLAPSE_FALL) {
      this.glideTo(this.collapseAt, 0.7);
      return;
    }
    // The landing hits foes within 6 blocks once for 12 and pushes them out. The push is
    // normalised without a zero check, unlike the push in tickRise.
    if (t == COLLAPSE_FALL) {
      this.m_6027_(this.collapseAt.f_82479_, this.collapseAt.f_82480_, this.collapseAt.f_82481_);
      // Impact with a strong push
      for (LivingEntity e : this.foesNear(server, this.collapseAt, 6.0)) {
        e.m_6469_(this.m_269291_().m_269333_(this), 12.0F);
        Vec3 push = e.m_20182_().m_82546_(this.collapseAt).m_82542_(1, 0, 1).m_82541_();
        e.m_20334_(push.f_82479_ * 1.2, 0.6, push.f_82481_ * 1.2);
        e.f_19864_ = true;
      }
      server.m_8767_(ParticleTypes.f_123812_,
          this.collapseAt.f_82479_, this.collapseAt.f_82480_, this.collapseAt.f_82481_, 1, 0, 0, 0, 0);
      this.m_5496_(SoundEvents.f_11913_, 4.0F, 0.4F);
      this.shakeAll(server, 2.0F, 24);
      // The core is exposed
      for (ServerPlayer p : players) {
        p.m_5661_(
            Component.m_237115_("message.fortressgolem.devourer.core")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD), true);
      }
    }
    // The core is pulled just above the fallen body each tick, where partVisible has made it
    // active.
    if (this.core != null) {
      this.core.moveToward(this.m_20182_().m_82520_(0, 1.2, 0), 2.0);
    }
    if (t % 5 == 0) {
      server.m_8767_(ParticleTypes.f_175830_,
          this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 8, 1.5, 0.8, 1.5, 0.05);
    }
    // At tick 190 the body starts to rise; the rise shock wave comes 20 ticks into RISE.
    if (t >= COLLAPSE_FALL + COLLAPSE_LIE) {
      this.setState(State.RISE);
      TelegraphEntity.circle(server, this.collapseAt.m_82520_(0, 0.05, 0), 10.0F, 0xB060FF, 20);
      this.triggerAnim("action", "roar");
    }
  }

  private void tickRise(ServerLevel server, List<ServerPlayer> players) {
    int t = this.stateTicks;
    // At rise tick 20 foes within 11 blocks take 6 and are thrown harder than at the landing, and
    // brokenPieces alternates between breaking a random bridge (even counts) and a random
    // satellite (odd counts).
    if (t == 20) {
      this.m_5496_(SoundEvents.f_215769_, 4.0F, 0.4F);
      this.m_5496_(SoundEvents.f_11894_, 3.0F, 0.5F);
      for (LivingEntity e : this.foesNear(server, this.collapseAt, 11.0)) {
        e.m_6469_(this.m_269291_().m_269333_(this), 6.0F);
        Vec3 push = e.m_20182_().m_82546_(this.collapseAt).m_82542_(1, 0, 1);
        push = push.m_82556_() < 1.0E-4 ? new Vec3(1, 0, 0) : push.m_82541_();
        e.m_20334_(push.f_82479_ * 1.8, 0.7, push.f_82481_ * 1.8);
        e.f_19864_ = true;
      }
      this.shakeAll(server, 1.6F, 20);
      // Break part of a bridge or of a satellite
      int k = this.brokenPieces++;
      if (k % 2 == 0) {
        AbyssArena.breakBlocks(server,
            AbyssArena.bridgeBlocks(this.f_19796_.m_188503_(6)), 3);
      } else {
        AbyssArena.breakBlocks(server,
            AbyssArena.satelliteBlocks(this.f_19796_.m_188503_(6), 0.35, k), 4);
      }
    }
    // After the shock wave the body glides back home at 0.5 a tick, reaching it before tick 70
    // unless home is more than 25 blocks away.
    if (t > 20) {
      this.glideTo(AbyssManager.DEVOURER_HOME, 0.5);
    }
    // The rise empties the fracture bar, advances the cycle so the other claw hand is used, and
    // goes straight into a new wave rather than back to ASSAULT.
    if (t >= RISE_TICKS) {
      this.setFracture(0.0F);
      this.cycle++;
      // In phase 3 the lunar armor rises until it has been broken once.
      if (this.getPhase() == 3 && !this.hasArmor() && !this.armorBrokenOnce) {
        // The armor only rises after a collapse in phase 3 and never again once it has been
        // broken.
        this.raiseArmor(server);
      }
      this.startWave(server);
    }
  }

  // endregion

  // region Armor

  private void raiseArmor(ServerLevel server) {
    // Resets the awakened-golem hit count and replaces any old pillars with three new ones at
    // fixed points around the arena.
    this.f_19804_.m_135381_(DATA_ARMOR, true);
    this.golemAwakenHits = 0;
    this.clearPillars(server);
    Vec3[] at = {new Vec3(0.5, 81.0, 10.5), new Vec3(-9.5, 81.0, -5.5), new Vec3(10.5, 81.0, -5.5)};
    for (Vec3 p : at) {
      this.pillars.add(LunarPillarEntity.spawn(server, p).m_20148_());
    }
    this.m_5496_(SoundEvents.f_11679_, 3.0F, 0.4F);
    for (ServerPlayer p : this.playersInArena(server)) {
      p.m_213846_(
          Component.m_237115_("message.fortressgolem.devourer.armor")
              .m_130940_(ChatFormatting.LIGHT_PURPLE));
    }
  }

  private void clearPillars(ServerLevel server) {
    for (UUID id : this.pillars) {
      Entity e = server.m_8791_(id);
      if (e != null) {
        e.m_146870_();
      }
    }
    this.pillars.clear();
  }

  private void breakArmor(ServerLevel server) {
    // Does nothing without armor, so the several paths that break it (pillars, golem hits,
    // ultimate hits) can each call it freely.
    if (!this.hasArmor()) {
      return;
    }
    this.f_19804_.m_135381_(DATA_ARMOR, false);
    // Setting armorBrokenOnce stops tickRise from raising the armor again in this fight.
    this.armorBrokenOnce = true;
    this.clearPillars(server);
    server.m_8767_(ParticleTypes.f_123747_,
        this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 2, 0, 0, 0, 0);
    server.m_8767_(ParticleTypes.f_123810_,
        this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 120, 2.0, 2.0, 2.0, 0.3);
    this.m_5496_(SoundEvents.f_11983_, 4.0F, 0.4F);
    this.m_5496_(SoundEvents.f_12513_, 2.0F, 0.6F);

    List<ServerPlayer> players = this.playersInArena(server);
    for (ServerPlayer p : players) {
      p.m_5661_(
          Component.m_237115_("message.fortressgolem.devourer.armor_broken")
              .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);
      for (FortressGolemEntity golem : golemsOf(server, p)) {
        GolemVoice.sayLine(golem, "voice.fortressgolem.devourer_armor");
      }
    }
    // The armor scene plays only the first time and only if someone is there to see it.
    if (!this.armorScenePlayed && !players.isEmpty()) {
      this.armorScenePlayed = true;
      this.armorScene.start(server, players, this.m_20182_());
    }
  }

  private void tickPillars(ServerLevel server) {
    // Pillars count only while the armor is up; charged pillars draw a beam to the body every 10
    // ticks.
    if (!this.hasArmor() || this.pillars.isEmpty()) {
      return;
    }
    int charged = 0;
    for (UUID id : this.pillars) {
      if (server.m_8791_(id) instanceof LunarPillarEntity pillar && pillar.isCharged()) {
        charged++;
        if (this.f_19797_ % 10 == 0) {
          Vec3 from = pillar.m_20182_().m_82520_(0, 3.2, 0);
          Vec3 to = this.m_20182_().m_82520_(0, 3.0, 0);
          TelegraphEntity.beam(server, from, to.m_82546_(from), (float) from.m_82554_(to),
              0.15F, 0xD2E0F6);
        }
      }
    }
    // The armor breaks when all three pillars are charged at once.
    if (charged >= 3) {
      this.breakArmor(server);
    }
  }

  /** An ultimate hit on the body or on any of its parts breaks the armor. */
  public static void onUltimateHit(LivingEntity target) {
    // A hit on a part counts as a hit on its boss; a hit on anything else, or on the client side,
    // does nothing.
    VoidDevourerEntity boss = target instanceof VoidDevourerEntity d ? d
        : target instanceof VoidPartEntity p ? p.boss() : null;
    if (boss != null && boss.m_9236_() instanceof ServerLevel server) {
      boss.breakArmor(server);
    }
  }

  // endregion

  // region Phase 3: Final grab

  private void startFinalGrab(ServerLevel server, List<ServerPlayer> players) {
    // Picks the nearest player who is neither in creative nor in spectator mode; without such a
    // player or a maw the grab is skipped but still counted as used.
    this.finalGrabDone = true;
    // The closest player not in creative or spectator mode
    ServerPlayer target = players.stream()
        .filter(p -> !p.m_7500_() && !p.m_5833_())
        .min(Comparator.comparingDouble(p -> p.m_20280_(this)))
        .orElse(null);
    if (target == null || this.maw == null) {
      return;
    }
    // The client gets the total length, the three window starts and the window length, so it can
    // show the same windows that onGrabPress checks.
    this.setState(State.FINAL_GRAB);
    this.grabbedPlayer = target.m_20148_();
    this.grabSuccess = 0;
    this.lastGrabWindow = -1;
    ModNetwork.sendTo(target, new DevourerPackets.GrabStart(GRAB_FINAL_LENGTH, GRAB_WINDOWS, GRAB_WINDOW));
    this.m_5496_(SoundEvents.f_215769_, 4.0F, 0.3F);
    if (this.rightHand != null) {
      this.rightHand.setGrabbing(true);
    }
  }

  private void tickFinalGrab(ServerLevel server) {
    // If the grabbed player leaves or dies the grab is released without any outcome and the
    // assault resumes.
    ServerPlayer p = this.grabbedPlayer == null ? null
        : server.m_46003_(this.grabbedPlayer) instanceof ServerPlayer sp ? sp : null;
    int t = this.stateTicks;
    if (p == null || !p.m_6084_()) {
      this.releaseGrabs(server);
      this.setState(State.ASSAULT);
      return;
    }
    // The hand holds the player in front of the maw.
    Vec3 mouth = this.m_20182_().m_82520_(0, 1.5, 5);
    if (this.maw != null) {
      this.maw.moveToward(mouth, 0.8);
    }
    if (this.rightHand != null) {
      this.rightHand.moveToward(mouth.m_82520_(0, -1.5, 2), 1.2);
    }
    Vec3 hold = mouth.m_82520_(0, -1.0, 2.4);
    // The player is held 2.4 blocks in front of and 1 block below the mouth point, and is only
    // teleported when more than 0.5 blocks away (squared distance over 0.25), which avoids a
    // teleport every tick.
    if (p.m_20182_().m_82557_(hold) > 0.25) {
      p.f_8906_.m_9774_(hold.f_82479_, hold.f_82480_, hold.f_82481_, 180.0F, 10.0F);
    }
    p.f_19789_ = 0.0F;
    // The 5-tick effect is renewed every tick, so it ends soon after the grab does.
    p.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 9, false, false, false));
    if (t % 10 == 0) {
      server.m_8767_(ParticleTypes.f_123765_, hold.f_82479_, hold.f_82480_ + 1.0, hold.f_82481_,
          10, 0.6, 0.8, 0.6, 0.02);
    }
    // The outcome is decided on tick 100: three counted presses mean escape, anything less means
    // failure.
    if (t >= GRAB_FINAL_LENGTH) {
      boolean freed = this.grabSuccess >= GRAB_WINDOWS.length;
      this.releaseGrabs(server);
      if (freed) {
        p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 120, 0));
        p.m_5661_(
            Component.m_237115_("message.fortressgolem.devourer.grab_escape")
                .m_130944_(ChatFormatting.AQUA, ChatFormatting.BOLD), true);
        for (FortressGolemEntity golem : golemsOf(server, p)) {
          // On escape each of the player's golems deals three times its attack value straight
          // through the base damage call, skipping the armor, stun and phase checks in
          // applyDamage; the boss is then stunned for 100 ticks unless the hits started its death.
          if (this.state == State.DYING) {
            break;
          }
          this.f_19802_ = 0;
          this.forwarding = true;
          super.m_6469_(this.m_269291_().m_269333_(golem), (float) golem.m_21133_(Attributes.f_22281_) * 3.0F);
          this.forwarding = false;
          golem.triggerAnim("attack", "attack");
        }
        if (this.state != State.DYING) {
          this.stun(server, 100);
        }
      } else {
        // On failure the damage is either the player's health minus 4, floored at 0 (15 health
        // gives 11), or a flat 30, depending on the config.
        float dmg = GolemConfig.DEVOURER_GRAB_NEVER_KILLS.get()
            ? Math.max(0.0F, p.m_21223_() - 4.0F) : 30.0F;
        p.m_6469_(this.m_269291_().m_269333_(this), dmg);
        Vec3 spit = new Vec3(-p.m_20185_(), 0, -p.m_20189_()).m_82541_();
        p.m_20334_(spit.f_82479_ * 1.6, 0.8, spit.f_82481_ * 1.6);
        p.f_19864_ = true;
        p.m_7292_(new MobEffectInstance(MobEffects.f_19591_, 80, 0));
        this.setState(State.ASSAULT);
        this.attackPause = 40;
      }
    }
  }

  /** Grab key press from the grabbed player; counts once per timing window. */
  public static void onGrabPress(ServerPlayer player) {
    // Only a boss within 40 blocks that holds this very player in FINAL_GRAB reacts.
    for (VoidDevourerEntity boss : player.m_284548_().m_45976_(VoidDevourerEntity.class,
        player.m_20191_().m_82400_(40.0))) {
      if (boss.state != State.FINAL_GRAB || !player.m_20148_().equals(boss.grabbedPlayer)) {
        continue;
      }
      int t = boss.stateTicks;
      for (int i = 0; i < GRAB_WINDOWS.length; i++) {
        // With windows at 22, 52 and 82 and a length of 14, a press at stateTicks 30 counts window
        // 0, a press at 40 counts nothing, and a second press at 31 is ignored because window 0 is
        // no longer above lastGrabWindow.
        if (t >= GRAB_WINDOWS[i] && t <= GRAB_WINDOWS[i] + GRAB_WINDOW && i > boss.lastGrabWindow) {
          boss.lastGrabWindow = i;
          boss.grabSuccess++;
          ModNetwork.sendTo(player,
              new DevourerPackets.GrabState(boss.grabSuccess, false));
          player.m_284548_().m_5594_(null, player.m_20183_(),
              SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0F, 1.6F);
          return;
        }
      }
    }
  }

  // endregion

  // region Arena

  private void tickArena(ServerLevel server, List<ServerPlayer> players) {
    // Counts the eclipse timer down by one a tick, from 400 to 0, on every tick the fight is
    // running.
    int eclipse = this.getEclipse();
    if (eclipse > 0) {
      this.f_19804_.m_135381_(DATA_ECLIPSE, eclipse - 1);
    }
    this.tickPillars(server);

    // Phase 2 outside waves: every 100 ticks part of the arena edge breaks away, up to six times
    if (this.getPhase() == 2 && this.state != State.WAVE && this.f_19797_ % 100 == 0
        && this.edgeEaten < 6) {
      // Each edge break takes a ring 0.6 blocks wide, 0.4 blocks further in than the last: the
      // first covers radius 18.4 to 19, the sixth 16.4 to 17; about one block in three of the ring
      // is kept and broken.
      double rMax = 19.0 - this.edgeEaten * 0.4;
      List<BlockPos> ring = AbyssArena.edgeRing(rMax - 0.6, rMax);
      ring.removeIf(p -> this.f_19796_.m_188503_(3) != 0);
      AbyssArena.breakBlocks(server, ring, 6);
      this.edgeEaten++;
    }
  }

  // endregion

  // region Damage and death

  /**
   * Damage dealt to a part: forwarded to the body with the part's multiplier, and fills the fracture bar.
   */
  public boolean hurtFromPart(VoidPartEntity part, DamageSource source, float amount) {
    // Parts cannot be hurt during waves, dying or scenes; the damage is refused before any grab
    // hit or fracture is counted.
    if (!(this.m_9236_() instanceof ServerLevel server)
        || this.state == State.WAVE || this.state == State.DYING || this.activeScene() != null) {
      return false;
    }
    // Only player hits on a grabbing hand count toward the golem-grab release.
    if (part.isGrabbing() && source.m_7639_() instanceof Player) {
      this.grabHits++;
      this.m_5496_(SoundEvents.f_12600_, 2.0F, 0.6F);
      server.m_8767_(ParticleTypes.f_123797_, part.m_20185_(), part.m_20186_() + 1.0, part.m_20189_(),
          15, 0.6, 0.6, 0.6, 0.2);
    }
    float mult = 1.0F;
    boolean stuckPart = this.stuck.containsKey(part);
    // The core uses the collapse multiplier; other parts use the stuck multiplier only while
    // stuck, and a stuck phase-3 maw takes at least double.
    if (part.kind() == VoidPartEntity.Kind.CORE) {
      mult = (float) (double) GolemConfig.DEVOURER_COLLAPSE_MULTIPLIER.get();
    } else if (stuckPart) {
      mult = (float) (double) GolemConfig.DEVOURER_STUCK_MULTIPLIER.get();
      // A stuck maw in phase 3 takes at least double damage
      if (part.kind() == VoidPartEntity.Kind.MAW && this.getPhase() == 3) {
        mult = Math.max(mult, 2.0F);
      }
    }
    // Damage to a stuck part fills the fracture bar faster
    float before = this.m_21223_();
    boolean hit = this.applyDamage(server, source, amount * mult);
    if (hit) {
      float dealt = Math.max(0.0F, before - this.m_21223_());
      float max = this.m_21233_();
      // Fracture grows by the health actually lost: with 3000 max health, 750 damage fills the bar
      // through the body or an unstuck part, but only 120 through a stuck part.
      this.setFracture(this.getFracture()
          + (stuckPart ? dealt / (max * 0.04F) : dealt / (max * 0.25F)));
    }
    return hit;
  }

  @Override
  public boolean m_6469_(DamageSource source, float amount) {
    // Internal calls set forwarding to reach the base class directly, which also avoids recursion
    // from applyDamage.
    if (this.forwarding) {
      return super.m_6469_(source, amount);
    }
    // Direct hits are refused outside the fight (IDLE), during waves, while dying and during any
    // scene, and minion attacks never count.
    if (!(this.m_9236_() instanceof ServerLevel server)
        || this.state == State.WAVE || this.state == State.DYING || this.state == State.IDLE
        || this.activeScene() != null) {
      return false;
    }
    // The boss's own minions cannot hurt it.
    if (source.m_7639_() instanceof VoidMinion) {
      return false;
    }
    float before = this.m_21223_();
    boolean hit = this.applyDamage(server, source, amount);
    if (hit) {
      // Direct body hits fill the bar at the normal rate: damage dealt divided by a quarter of max
      // health.
      this.setFracture(this.getFracture() + Math.max(0.0F, before - this.m_21223_()) / (this.m_21233_() * 0.25F));
    }
    return hit;
  }

  /** Final step of damage: armor, stun bonus and phase thresholds. */
  private boolean applyDamage(ServerLevel server, DamageSource source, float amount) {
    // Multipliers stack: armor gives 0.2 and stun gives 1.5, so a hit while both hold deals 0.3 of
    // the amount.
    float mult = 1.0F;
    if (this.hasArmor()) {
      mult *= 0.2F;
      // Five hits from an awakened golem break the armor
      if (source.m_7639_() instanceof FortressGolemEntity golem
          && golem.isAwakened() && ++this.golemAwakenHits >= 5) {
        this.breakArmor(server);
      }
    }
    // During stun, the body takes 50% more.
    if (this.state == State.STUN) {
      // The stun bonus comes after the armor check, so the armor still reduces damage taken while
      // stunned.
      mult *= 1.5F;
    }
    // Forward to the vanilla damage handling without invulnerability frames.
    this.f_19802_ = 0;
    // Invulnerability is cleared before every forwarded hit, so rapid hits from parts and players
    // all land.
    this.forwarding = true;
    boolean hit = super.m_6469_(source, amount * mult);
    this.forwarding = false;
    // Phase thresholds are checked after each hit: at or below 66 percent in phase 1 and 33
    // percent in phase 2. A single phase-1 hit down to 20 percent still only requests phase 2;
    // phase 3 comes from a later hit.
    float ratio = this.m_21223_() / this.m_21233_();
    if (this.getPhase() == 1 && ratio <= 0.66F) {
      this.pendingPhase = Math.max(this.pendingPhase, 2);
    } else if (this.getPhase() == 2 && ratio <= 0.33F) {
      this.pendingPhase = Math.max(this.pendingPhase, 3);
    }
    return hit;
  }

  /** Heal triggered by a gluttonous larva. */
  public void healFromGlutton(GluttonousLarvaEntity larva) {
    // Heals the configured fraction of max health.
    this.m_5634_((float) (this.m_21233_() * GolemConfig.DEVOURER_GLUTTON_HEAL.get()));
  }

  @Override
  public void m_6667_(DamageSource source) {
    // After finishDeath the second call goes to the base death handling; without deathDone the
    // boss would stay at 1 health forever.
    if (this.deathDone) {
      super.m_6667_(source);
      return;
    }
    if (!(this.m_9236_() instanceof ServerLevel server) || this.state == State.DYING) {
      return;
    }
    // Stay alive at 1 HP for the death cinematic.
    this.m_21153_(1.0F);
    // Dying stops every effect at once: holds, wave mobs, pillars, armor and eclipse are cleared
    // and the boss bar is hidden before the body is teleported home.
    this.setState(State.DYING);
    this.attack = null;
    this.releaseAll(server);
    this.clearWave(server);
    this.clearPillars(server);
    this.f_19804_.m_135381_(DATA_ARMOR, false);
    this.f_19804_.m_135381_(DATA_ECLIPSE, 0);
    this.bossEvent.m_8321_(false);
    this.m_6027_(AbyssManager.DEVOURER_HOME.f_82479_, AbyssManager.DEVOURER_HOME.f_82480_,
        AbyssManager.DEVOURER_HOME.f_82481_);

    // With nobody present the death scene is skipped and finishDeath runs at once; otherwise the
    // scene's end calls it.
    List<ServerPlayer> players = this.playersInArena(server);
    if (players.isEmpty()) {
      // Reward and arena are restored even if no one is currently watching.
      this.finishDeath(server);
    } else {
      this.deathScene.start(server, players, this.m_20182_());
    }
  }

  /** Particles and sounds of the death cinematic. */
  private void deathStep(ServerLevel server, int t) {
    // Dust falls every 4 ticks for the whole scene, more particles every 3 ticks after tick 300, a
    // flash and a sound at tick 480, and another sound at ticks 100 and 300.
    if (t % 4 == 0) {
      server.m_8767_(new DustParticleOptions(new Vector3f(0.85F, 0.9F, 1.0F), 2.0F),
          this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 10, 2.5, 3.0, 2.5, 0);
    }
    if (t > 300 && t % 3 == 0) {
      server.m_8767_(ParticleTypes.f_123810_,
          this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 8, 2.0, 2.5, 2.0, 0.2);
    }
    if (t == 480) {
      server.m_8767_(ParticleTypes.f_123747_,
          this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 3, 0, 0, 0, 0);
      this.m_5496_(SoundEvents.f_12556_, 4.0F, 0.6F);
    }
    if (t == 100 || t == 300) {
      this.m_5496_(SoundEvents.f_215762_, 4.0F, 0.6F);
    }
  }

  private void finishDeath(ServerLevel server) {
    // The first-kill extras drop once if any reward target has not yet beaten this boss, not once
    // per player.
    CustodianProgress progress = CustodianProgress.get(server.m_7654_());
    Set<ServerPlayer> targets = this.rewardTargets(server);
    boolean firstTime = targets.stream()
        .anyMatch(p -> !progress.hasDefeated(p.m_20148_(), CustodianBoss.VOID));
    // All drops fall at a fixed point above the arena centre rather than where the body is.
    Vec3 at = new Vec3(0.5, 81.5, 0.5);
    this.dropAt(server, at, new ItemStack(ModItems.DEVOURER_CORE.get()));
    this.dropAt(server, at, new ItemStack(RuneType.VOID.essence(), 4 + this.f_19796_.m_188503_(4)));
    this.dropAt(server, at, new ItemStack(RuneType.VOID.rune(), 1 + this.f_19796_.m_188503_(2)));
    if (firstTime) {
      this.dropAt(server, at, new ItemStack(ModItems.DEVOURER_ESSENCE.get()));
      this.dropAt(server, at, new ItemStack(ModItems.LUNAR_JUDGEMENT_TOME.get()));
      // First kill: every Star Hammer fragment and the Eclipse Wings plan
      for (int part = 1; part <= PlanType.STAR_HAMMER.parts; part++) {
        this.dropAt(server, at, PlanFragmentItem.create(PlanType.STAR_HAMMER, part));
      }
      this.dropAt(server, at, RunePlanItem.create(PlanType.ECLIPSE_WINGS));
    }
    ExperienceOrb.m_147082_(server, at, 800);
    for (ServerPlayer player : targets) {
      // Progress messages, lore, advancement and plan parts go only to players for whom
      // progress.defeat returns true; the end title and golem lines go to every target.
      if (progress.defeat(player, CustodianBoss.VOID)) {
        player.m_213846_(
            Component.m_237115_("message.fortressgolem.devourer.defeated")
                .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
        progress.unlockLore(player, "epilogue");
        ModAdvancements.grant(player, "devourer");
        for (int part = 1; part <= PlanType.STAR_HAMMER.parts; part++) {
          progress.addPlanPart(player.m_20148_(), PlanType.STAR_HAMMER, part);
        }
        progress.addPlanPart(player.m_20148_(), PlanType.ECLIPSE_WINGS, 1);
      }
      ModNetwork.sendTo(player, new CinematicPackets.Title(
          "message.fortressgolem.devourer.end_title",
          "message.fortressgolem.devourer.end_subtitle", 0xD2E0F6, 140));
      for (FortressGolemEntity golem : golemsOf(server, player)) {
        GolemVoice.sayLine(golem, "voice.fortressgolem.devourer_victory");
      }
    }

    this.bossEvent.m_7706_();
    this.discardParts();
    AbyssArena.scheduleRestore(server);
    // The boss bar and parts are removed and the arena restore is scheduled before deathDone is
    // set and the base death call runs, then the body is discarded.
    this.deathDone = true;
    this.m_21153_(0.0F);
    super.m_6667_(this.m_269291_().m_287172_());
    this.m_146870_();
  }

  private void dropAt(ServerLevel server, Vec3 at, ItemStack stack) {
    ItemEntity item = new ItemEntity(server, at.f_82479_, at.f_82480_, at.f_82481_, stack);
    // Each drop gets a small random sideways spread of at most ±0.1 and a 0.3 upward kick.
    item.m_20334_((this.f_19796_.m_188500_() - 0.5) * 0.2, 0.3, (this.f_19796_.m_188500_() - 0.5) * 0.2);
    item.m_149678_();
    server.m_7967_(item);
  }

  private Set<ServerPlayer> rewardTargets(ServerLevel server) {
    // Joins the players now in the arena with every recorded participant still found in the level;
    // the set avoids rewarding anyone twice.
    Set<ServerPlayer> targets = new HashSet<>(this.playersInArena(server));
    for (UUID id : this.participants) {
      if (server.m_46003_(id) instanceof ServerPlayer player) {
        targets.add(player);
      }
    }
    return targets;
  }

  @Override
  protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
    // Rewards are handled in finishDeath.
  }

  // No vanilla death rewards
  protected boolean m_6125_() {
    return false;
  }

  // endregion

  // region Movement

  /** Moves straight toward the target at the given speed, without gravity and without pathfinding. */
  private void glideTo(Vec3 target, double speed) {
    // Moves in a straight line by at most speed blocks a tick: with 2 blocks to go at 0.4 it
    // arrives in 5 ticks, and the last step lands exactly on the target. Under 0.01 blocks it does
    // nothing.
    Vec3 d = target.m_82546_(this.m_20182_());
    double len = d.m_82553_();
    if (len < 0.01) {
      return;
    }
    Vec3 step = len <= speed ? d : d.m_82490_(speed / len);
    this.m_6034_(this.m_20185_() + step.f_82479_, this.m_20186_() + step.f_82480_, this.m_20189_() + step.f_82481_);
    // The rotation fields are zeroed on every step, so the body always faces the same way no
    // matter where it moves.
    this.m_146922_(0.0F);
    this.f_20883_ = 0.0F;
    this.f_20885_ = 0.0F;
  }

  /** Puts a point on top of the highest solid block below y 84, or at y 81. */
  private Vec3 ground(Vec3 at) {
    // Scans down from y 84 through y 75 and returns the top of the first non-air block; if all ten
    // blocks are air the point is set at y 81.
    BlockPos.MutableBlockPos p = BlockPos.m_274561_(at.f_82479_, 84.0, at.f_82481_).m_122032_();
    for (int i = 0; i < 10; i++) {
      if (!this.m_9236_().m_8055_(p).m_60795_()) {
        return new Vec3(at.f_82479_, p.m_123342_() + 1.0, at.f_82481_);
      }
      p.m_122184_(0, -1, 0);
    }
    return new Vec3(at.f_82479_, 81.0, at.f_82481_);
  }

  /** A satellite within 8 blocks of a player, otherwise a random one. */
  private int pickSatellite(ServerLevel server, List<ServerPlayer> players) {
    for (ServerPlayer p : players) {
      for (int i = 0; i < 6; i++) {
        BlockPos s = AbyssArena.satellite(i);
        // The distance uses the player's own height for the satellite, so it is a flat 8-block
        // check (squared distance under 64); the first player near any satellite decides,
        // otherwise a random one is picked.
        if (p.m_20182_().m_82531_(s.m_123341_(), p.m_20186_(), s.m_123343_()) < 64.0) {
          return i;
        }
      }
    }
    return this.f_19796_.m_188503_(6);
  }

  // endregion

  // region Finds

  public List<ServerPlayer> playersInArena(ServerLevel server) {
    // Players count as present when alive, not spectating, and inside the box 46 blocks wide each
    // side and 30 blocks high each side around the arena centre; creative players are included.
    AABB box = new AABB(AbyssManager.ARENA).m_82377_(ARENA_RANGE, 30.0, ARENA_RANGE);
    return server.m_6443_(ServerPlayer.class, box,
        p -> p.m_6084_() && !p.m_5833_());
  }

  @Nullable
  private FortressGolemEntity golemInArena(ServerLevel server) {
    // Only a living golem with a non-null m_21805_ within 20 blocks across and 8 blocks up or down
    // of the centre can be grabbed; the first one found is used.
    AABB box = new AABB(AbyssManager.ARENA).m_82377_(20.0, 8.0, 20.0);
    return server.m_6443_(FortressGolemEntity.class, box,
            g -> g.m_6084_() && g.m_21805_() != null)
        .stream().findFirst().orElse(null);
  }

  private static List<FortressGolemEntity> golemsOf(ServerLevel server, Player player) {
    // Golems within 64 blocks of the player for which m_21830_(player) is true.
    return server.m_6443_(FortressGolemEntity.class,
        player.m_20191_().m_82400_(64.0), g -> g.m_6084_() && g.m_21830_(player));
  }

  private List<LivingEntity> foesNear(ServerLevel server, Vec3 at, double r) {
    // A flat circle test: the box limits height to ±3 blocks, then the distance is measured with
    // the entity's own height, so only horizontal distance counts against r.
    return server.m_6443_(LivingEntity.class,
        new AABB(at, at).m_82377_(r, 3.0, r),
        e -> e.m_6084_() && this.isFoe(e) && e.m_20182_().m_82531_(at.f_82479_, e.m_20186_(), at.f_82481_) <= r * r);
  }

  /** Foes within the given width of a line segment. */
  private List<LivingEntity> foesNearLine(ServerLevel server, Vec3 from, Vec3 dir, double length, double width) {
    // Each candidate is projected onto the segment with the projection clamped to its ends, then
    // accepted if its horizontal distance to that point is within width plus half its own width
    // and its height within 3 blocks.
    Vec3 to = from.m_82549_(dir.m_82490_(length));
    List<LivingEntity> list = new ArrayList<>();
    for (LivingEntity e : server.m_6443_(LivingEntity.class,
        new AABB(from, to).m_82377_(width + 1.0, 3.0, width + 1.0), this::isFoe)) {
      Vec3 c = e.m_20182_();
      Vec3 seg = to.m_82546_(from);
      double t = Math.max(0.0, Math.min(1.0, c.m_82546_(from).m_82526_(seg) / Math.max(1.0E-4, seg.m_82556_())));
      Vec3 closest = from.m_82549_(seg.m_82490_(t));
      if (Math.sqrt(Math.pow(c.f_82479_ - closest.f_82479_, 2) + Math.pow(c.f_82481_ - closest.f_82481_, 2))
          <= width + e.m_20205_() * 0.5
          && Math.abs(c.f_82480_ - closest.f_82480_) < 3.0) {
        list.add(e);
      }
    }
    return list;
  }

  /** Players not in creative or spectator mode, and fortress golems. */
  private boolean isFoe(LivingEntity e) {
    // Minions, parts and the body itself are never foes; players count only outside creative and
    // spectator mode, golems always.
    return e.m_6084_() && !(e instanceof VoidMinion) && !(e instanceof VoidPartEntity)
        && e != this
        && (e instanceof Player p && !p.m_7500_() && !p.m_5833_()
        || e instanceof FortressGolemEntity);
  }

  /**
   * Shake packets go only to players currently in the arena.
   */
  private void shakeAll(ServerLevel server, float strength, int ticks) {
    for (ServerPlayer p : this.playersInArena(server)) {
      ModNetwork.sendTo(p, new DevourerPackets.Shake(strength, ticks));
    }
  }

  // endregion

  // region Dev commands

  /** Dev: raises the phase through the normal transition, or lowers it and restarts the wave. */
  public void devPhase(ServerLevel server, int phase) {
    // Raising the phase goes through pendingPhase, so the usual transition and scene follow;
    // lowering sets the phase at once, at least 1, and restarts a wave without any scene.
    if (phase > this.getPhase()) {
      this.pendingPhase = phase;
    } else {
      this.f_19804_.m_135381_(DATA_PHASE, Math.max(1, phase));
      this.pendingPhase = 0;
      this.releaseAll(server);
      this.startWave(server);
    }
  }

  /** Dev: start collapse event. */
  public void devCollapse(ServerLevel server) {
    // Fills the bar and starts the collapse at once, cancelling any running attack.
    this.attack = null;
    this.setFracture(1.0F);
    this.startCollapse(server);
  }

  /** Dev: activate the armor directly in the final phase. */
  public void devArmor(ServerLevel server) {
    // Forces phase 3 and clears armorBrokenOnce so the armor can rise, then goes to ASSAULT
    // without a scene.
    this.f_19804_.m_135381_(DATA_PHASE, 3);
    this.armorBrokenOnce = false;
    this.raiseArmor(server);
    this.setState(State.ASSAULT);
  }

  /** Dev: starts the final grab on the closest player. */
  public void devGrab(ServerLevel server) {
    // Clears finalGrabDone so the once-per-fight check does not block this test grab.
    this.f_19804_.m_135381_(DATA_PHASE, 3);
    this.finalGrabDone = false;
    this.attack = null;
    List<ServerPlayer> players = this.playersInArena(server);
    if (!players.isEmpty()) {
      this.startFinalGrab(server, players);
    }
  }

  @Nullable
  public VoidPartEntity stuckPart() {
    // Returns any stuck part not yet removed; with several stuck, which one is returned depends on
    // the map's order.
    return this.stuck.keySet().stream().filter(p -> !p.m_213877_()).findFirst().orElse(null);
  }

  public boolean isWave() {
    return this.state == State.WAVE;
  }

  // endregion

  // region Boss bar

  @Override
  public void onAddedToWorld() {
    super.onAddedToWorld();
    // BossTracker is told about the body on both sides, along with the level's f_46443_ flag.
    BossTracker.added(this, this.m_9236_().f_46443_);
  }

  @Override
  public void onRemovedFromWorld() {
    super.onRemovedFromWorld();
    BossTracker.removed(this, this.m_9236_().f_46443_);
  }

  @Override
  public void m_6457_(ServerPlayer player) {
    super.m_6457_(player);
    // Players who come into view are added to the bar only once the intro is over, so the bar is
    // never shown during the intro.
    if (this.introStarted && !this.intro.isActive()) {
      this.bossEvent.m_6543_(player);
    }
  }

  @Override
  public void m_6452_(ServerPlayer player) {
    super.m_6452_(player);
    // Removal has no check, so it runs whether or not the player was on the bar.
    this.bossEvent.m_6539_(player);
  }

  // endregion

  // region Behavioral restrictions

  @Override
  public boolean m_7307_(Entity entity) {
    // Also returns true for the boss's own minions and parts, on top of the base check.
    return entity instanceof VoidMinion || entity instanceof VoidPartEntity || super.m_7307_(entity);
  }

  // No fall damage
  public boolean m_142535_(float distance, float multiplier, DamageSource source) {
    return false;
  }

  public boolean m_5825_() {
    return true;
  }

  public boolean m_6094_() {
    return false;
  }

  // Cannot be pushed
  public void m_7334_(Entity entity) {
  }

  // Immune to effects
  public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
    return false;
  }

  public boolean m_6785_(double distance) {
    return false;
  }

  // Never despawns
  public void m_6043_() {
  }

  // Falling out of the world returns the body to its home
  protected void m_6088_() {
    this.m_6027_(AbyssManager.DEVOURER_HOME.f_82479_, AbyssManager.DEVOURER_HOME.f_82480_,
        AbyssManager.DEVOURER_HOME.f_82481_);
  }

  // endregion

  // region Persistence

  @Override
  public void m_7380_(CompoundTag tag) {
    super.m_7380_(tag);
    // Saved: phase, progress counters, one-time flags, armor state and participants. Attack,
    // state, grabs, stuck parts and pillar UUIDs are not saved.
    tag.m_128405_("Phase", this.getPhase());
    tag.m_128379_("Started", this.introStarted);
    tag.m_128379_("Repeat", this.repeat);
    tag.m_128405_("Waves", this.waveCount);
    tag.m_128405_("Eclipses", this.eclipses);
    tag.m_128379_("FinalGrab", this.finalGrabDone);
    tag.m_128379_("ArmorScene", this.armorScenePlayed);
    tag.m_128379_("ArmorBroken", this.armorBrokenOnce);
    tag.m_128379_("Armor", this.hasArmor());
    tag.m_128405_("Broken", this.brokenPieces);
    tag.m_128405_("Edge", this.edgeEaten);
    tag.m_128365_("Participants", BossCinematic.saveUuids(this.participants));
  }

  @Override
  public void m_7378_(CompoundTag tag) {
    super.m_7378_(tag);
    // The loaded phase is clamped to 1 to 3 so a damaged or missing value still gives a valid
    // phase.
    this.f_19804_.m_135381_(DATA_PHASE, Math.max(1, Math.min(3, tag.m_128451_("Phase"))));
    this.introStarted = tag.m_128471_("Started");
    this.repeat = tag.m_128471_("Repeat");
    this.waveCount = tag.m_128451_("Waves");
    this.eclipses = tag.m_128451_("Eclipses");
    this.finalGrabDone = tag.m_128471_("FinalGrab");
    this.armorScenePlayed = tag.m_128471_("ArmorScene");
    this.armorBrokenOnce = tag.m_128471_("ArmorBroken");
    this.brokenPieces = tag.m_128451_("Broken");
    this.edgeEaten = tag.m_128451_("Edge");
    BossCinematic.loadUuids(tag, "Participants", this.participants);
    if (this.introStarted) {
      // After loading, resume in the assault state; the last wave counts again.
      this.waveCount = Math.max(0, this.waveCount - 1);
      // A loaded fight resumes in ASSAULT with a 40-tick pause and no pending phase change; the
      // synced armor flag keeps its default of off.
      this.setState(State.ASSAULT);
      this.pendingPhase = 0;
      this.attackPause = 40;
      if (tag.m_128471_("Armor")) {
        // The armor was up: let it rise again after the next collapse.
        this.armorBrokenOnce = false;
      }
    }
  }

  // endregion

  // region Animazioni

  @Override
  public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
    // The main controller blends over 8 ticks and chooses the loop from the synced state, so
    // clients animate without any extra packets.
    controllers.add(new AnimationController<>(this, "main", 8, state -> {
      State s = this.getState();
      return state.setAndContinue(s == State.DYING ? DYING_ANIM
          : s == State.COLLAPSE || s == State.RISE ? COLLAPSED : IDLE);
    }));
    // The action controller plays nothing by itself; it only runs the roar when
    // triggerAnim("action", "roar") fires it, as the intro and the rise do.
    controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
        .triggerableAnim("roar", ROAR));
  }

  @Override
  public AnimatableInstanceCache getAnimatableInstanceCache() {
    return this.geoCache;
  }

  // endregion
}
