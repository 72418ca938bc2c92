/*
 * Runs an arena boss fight on the server. Each AI step updates the health bar and the roar, yields
 * to any running cinematic, resets after 600 empty steps and starts the intro once. After that it
 * runs the golem duel, the phase thresholds, the floor collapse, eruptions, the stun and the main
 * attacks. Each attack has a start method that fixes its direction or spots, places telegraphs and
 * sets a counter, and a tick method that counts down and deals damage. busy() reads these
 * counters, so a new attack or duel move starts only when all are idle. Hits feed the phase-three
 * bond meter, and on death everyone recorded in participants is rewarded.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.block.CustodianCoreBlockEntity;
import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemLightningEntity;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.network.CinematicPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.registry.ModBlocks;
import com.renmeza.fortressgolem.registry.ModEnchantments;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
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
import net.minecraft.nbt.NbtUtils;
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
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.MeleeAttackGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.EnchantedBookItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.item.enchantment.EnchantmentInstance;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.AABB;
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
 * The First Custodian: a fortress-core boss with an intro cutscene, three
 * phases and a six-attack moveset.
 *
 * Phase 1: leap slam, fissure line, charge.
 * Phase 2 (≤60%): all of P1 plus chains, eruptions, debris rain, floor
 *           collapse and minion waves.
 * Phase 3 (≤25%): all of P2 with shorter cooldowns, plus the bond
 *           strike — the players' golems strike him once the bond fills.
 */
public class FirstCustodianEntity extends Monster implements GeoEntity, BossCinematic.Host {
    // ── animation ────────────────────────────────────────────────────
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    /**
     * The looping clips feed the "main" controller in registerControllers. The played clips and
     * the held kneel are registered there as triggerable on "action", under the names that
     * triggerAnim passes. The kneel holds its last pose until stand_up replaces it.
     */
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation ATTACK = RawAnimation.begin().thenPlay("attack");
    private static final RawAnimation STOMP = RawAnimation.begin().thenPlay("stomp");
    private static final RawAnimation KNEEL = RawAnimation.begin().thenPlayAndHold("kneel");
    private static final RawAnimation STAND_UP = RawAnimation.begin().thenPlay("stand_up");
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("roar_epic");

    /**
     * Phase number from 1 to 3, synchronised through the entity data. m_8097_ defines it with a
     * default of 1, tickPhases is the only code that raises it, and resetFight and loading set it
     * back.
     */
    private static final EntityDataAccessor<Integer> DATA_PHASE = SynchedEntityData.m_135353_(
            FirstCustodianEntity.class, EntityDataSerializers.f_135028_);

    /**
     * The six main attacks. chooseAttack filters them by distance, line of sight and phase, and
     * leaves lastAttack out so no move repeats back to back.
     */
    private enum Attack { LEAP, FISSURE, CHARGE, CHAINS, ERUPTIONS, DEBRIS }

    /**
     * GOLD serves most effects. RED replaces it for the roar that opens phase two, selected
     * through roarCorrupted.
     */
    private static final DustParticleOptions GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.78F, 0.25F), 1.6F);
    private static final DustParticleOptions RED = new DustParticleOptions(new Vector3f(0.85F, 0.15F, 0.1F), 1.5F);
    /**
     * Used as the cinematics' reach, as the maximum start distance of the charge, and as the box
     * inflation when counting and clearing minions.
     */
    private static final double ARENA_RANGE = 22.0;

    // ── AI state ─────────────────────────────────────────────────────
    private int attackCd = 100;
    /**
     * Left out of the next pool. It is null at first and after a reset, and then it excludes
     * nothing.
     */
    @Nullable
    private Attack lastAttack;

    // fissure line
    private int fissureTicks;
    /**
     * Fixed when the fissure starts, so the line keeps its course even if the target moves
     * afterwards.
     */
    private Vec3 fissureFrom = Vec3.f_82478_;
    private Vec3 fissureDir = Vec3.f_82478_;
    /**
     * UUIDs already hit by the current fissure. The set is cleared on each start, so every entity
     * takes the fissure's damage at most once per cast.
     */
    private final Set<UUID> fissureHit = new HashSet<>();

    // charge
    private static final int CHARGE_WINDUP = 22;
    /**
     * The windup and the run share one counter, chargeTicks, which is set to 52 and counted down.
     */
    private static final int CHARGE_TIME = 30;
    /**
     * While above zero, the main step hands the rest of the step to tickCharge.
     */
    private int chargeTicks;
    private Vec3 chargeDir = Vec3.f_82478_;
    /**
     * Cleared on each start, so every entity is hit once per charge.
     */
    private final Set<UUID> chargeHit = new HashSet<>();

    // aureate chains (P2)
    private static final int CHAIN_WARNING = 26;
    /**
     * Reach in blocks of the chain telegraph, the beam and the hit segment.
     */
    private static final double CHAIN_LENGTH = 22.0;
    private static final DustParticleOptions PURPLE = new DustParticleOptions(
            new Vector3f(0.65F, 0.3F, 1.0F), 1.7F);
    /**
     * Counts CHAIN_WARNING down to 0. The step on which it reaches 0 fires the chain.
     */
    private int chainTicks;
    @Nullable
    private LivingEntity chainTarget;
    /**
     * Unit direction from chainOrigin to the target's eyes. Unlike the fissure and charge
     * directions it keeps its vertical part, so the chain can angle up or down.
     */
    private Vec3 chainDir = Vec3.f_82478_;

    // debris rain (P2)
    private static final int DEBRIS_WARNING = 40;
    /**
     * Counts DEBRIS_WARNING down to 0. Every stone lands on the step that reaches 0.
     */
    private int debrisTicks;
    /**
     * Landing points of the current debris rain. The list is emptied after landing and by
     * resetFight.
     */
    private final List<Vec3> debrisSpots = new ArrayList<>();


    /** Ticks without players in the arena before the fight resets. */
    private static final int RESET_TICKS = 600;

    // ── infrastructure ───────────────────────────────────────────────
    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The main bar. Its progress is health over maximum health, set every step. It turns red at
     * phase two and yellow again on reset.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(Component.m_237115_("entity.fortressgolem.first_custodian"),
            BossEvent.BossBarColor.YELLOW, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * Shows the bond meter from 0 to 1. It is hidden at construction and shown only when the fight
     * enters phase three or is loaded in it.
     */
    private final ServerBossEvent bondEvent = new ServerBossEvent(Component.m_237115_("boss.fortressgolem.custodian.bond"),
            BossEvent.BossBarColor.BLUE, BossEvent.BossBarOverlay.PROGRESS);

    /**
     * The core position the arena is built around. If setHome was never called, the first AI step
     * takes his own block. The arena boxes, the floor collapse, the debris area and the reset
     * teleport all derive from it.
     */
    @Nullable
    private BlockPos home;

    /**
     * True from take-off until he is on the ground with no upward speed. While it is set, no new
     * attack is chosen.
     */
    private boolean leaping;
    @Nullable
    private TelegraphEntity leapMark;
    /**
     * The height he left from. The landing marker is held at this height while he is airborne, so
     * it stays on the floor.
     */
    private double leapFloor;
    @Nullable
    private TelegraphEntity chainMark;

    /**
     * Phase-two timers that count only while a living target exists. The first collapse comes
     * after 60 steps and later ones every 220. The first minion wave comes after 200 steps and
     * later ones every 400.
     */
    private int collapseCd = 60;
    private int minionCd = 200;
    /**
     * While above zero, the main step stops his navigation and skips all attacks, and the melee
     * goal neither starts nor continues.
     */
    private int stunTicks;
    /**
     * Consecutive steps with no player in the arena. Any step with a player sets it back to zero.
     */
    private int aloneTicks;
    /**
     * The bond meter, from 0 to 1. Hits fill it only in phase three, and reaching 1 empties it and
     * fires the bond strike.
     */
    private float bond;
    /**
     * The floor blocks removed by the current collapse, kept so that exactly those are refilled. A
     * new collapse waits until this list is empty.
     */
    private final List<BlockPos> collapsed = new ArrayList<>();
    /**
     * Steps left until the collapsed floor is refilled. It is a countdown, not a game time, and it
     * is saved with the list.
     */
    private int restoreAt;

    /**
     * Spots chosen by castEruptions. They stay in the list after firing and are replaced on the
     * next cast.
     */
    private final List<Vec3> eruptions = new ArrayList<>();
    /**
     * Counts 30 down. It is ticked before the stun return and before the target check in the main
     * step, so the eruptions still go off while he is stunned or has no target.
     */
    private int eruptionTicks;
    /**
     * UUIDs of players who were present at the intro start, were greeted, or hurt him directly or
     * through their golem. They are rewarded on death even if they have left the arena.
     */
    private final Set<UUID> participants = new HashSet<>();
    /**
     * Players who already received the awaken greeting. A full intro counts as a greeting, so
     * startIntro adds its viewers here.
     */
    private final Set<UUID> greeted = new HashSet<>();

    // duel
    private final ServerBossEvent golemEvent = new ServerBossEvent(Component.m_237119_(),
            BossEvent.BossBarColor.GREEN, BossEvent.BossBarOverlay.NOTCHED_10);
    /**
     * A fixed id, so m_7327_ can remove exactly the temporary modifier it adds against golems,
     * including one left over from an earlier call.
     */
    private static final UUID DUEL_DAMAGE_ID = UUID.fromString("7c2d9e41-5b3a-4c8f-a1e6-2f9b0d4c7a15");
    /**
     * Recomputed at the start of each tickDuel as "at least one eligible golem in the arena". It
     * gates the player-target goals and the sway on golem hits.
     */
    private boolean dueling;
    /**
     * Set when the first champion is summoned. From then on later champions get only a short chat
     * message.
     */
    private boolean duelAnnounced;
    /**
     * Countdown to the next champion while none is alive. It starts at 40. After a champion falls
     * it restarts from the configured respawn delay.
     */
    private int championCd = 40;
    /**
     * Whether a champion was alive on the previous duel step. A death is detected as this flag
     * changing from true to false.
     */
    private boolean championAlive;
    /**
     * Gap of 300 steps between the main golem's low-health voice lines.
     */
    private int repairWarnCd;
    /**
     * Golems that have already spoken their duel line. The set is saved and is cleared only by
     * resetFight.
     */
    private final Set<UUID> duelists = new HashSet<>();

    // duel moves
    private enum DuelMove { CLASH, THROW, CIRCLE, GRAPPLE, SMASH }
    /**
     * The duel move in progress, or null. It counts toward busy(), so no main attack starts during
     * a move.
     */
    @Nullable
    private DuelMove duelMove;
    /**
     * The golem the current move was started against. If the main golem changes, the move is
     * ended.
     */
    @Nullable
    private FortressGolemEntity duelGolem;
    /**
     * Steps elapsed in the current duel move, counted up from 0.
     */
    private int duelTicks;
    /**
     * Steps before another duel move may start, unless the fight is cornered. Moves end by setting
     * it to a base of 140 to 200 plus a random 0 to 79.
     */
    private int duelMoveCd = 140;
    /**
     * Build-up of engaged steps near a wall, drained when the fight leaves the wall; see
     * tickDuelMoves.
     */
    private int cornerTicks;
    /** The locked grapple axis — both bodies slide along it. */
    private Vec3 grappleDir = Vec3.f_82478_;
    /** How long the grapple move lasts. */
    private static final int GRAPPLE_TICKS = 56;
    /** The smash's delay before the blow lands. */
    private static final int SMASH_WARNING = 18;
    /**
     * Each *_HIT is the step index on which the blow lands. Each *_TICKS is the golem's hold and
     * the step on which the move ends.
     */
    private static final int CLASH_TICKS = 34;
    private static final int CLASH_HIT = 10;
    private static final int THROW_TICKS = 26;
    private static final int THROW_HIT = 12;
    private static final int CIRCLE_TICKS = 60;
    /**
     * Centre of the CIRCLE orbit. It starts at their midpoint and drifts toward the arena centre.
     */
    private Vec3 circleMid = Vec3.f_82478_;
    /**
     * Orbit angle in radians. The golem's goal lies at this angle and his at the opposite one.
     */
    private double circleAngle;
    /**
     * Angular step per tick, +0.035 or -0.035, picked at random when the move starts.
     */
    private double circleSpin;

    /** The intro's length, full and short cut. */
    private static final int INTRO_FULL = 500;
    /**
     * Which cut runs is decided inside BossCinematic; intro.isFull() reports it afterwards.
     */
    private static final int INTRO_SHORT = 110;
    /** Length of the phase-change and duel scenes. */
    private static final int PHASE_TICKS = 70;

    /**
     * Every scene freezes the champions and minions through freezable. Only the intro has two
     * lengths; the other three scenes run PHASE_TICKS.
     */
    private final BossCinematic intro = new BossCinematic(this, CustodianBoss.CUSTODIAN, INTRO_FULL, INTRO_SHORT, ARENA_RANGE)
            .freezing(FirstCustodianEntity::freezable);
    private final BossCinematic phase2Scene = new BossCinematic(this, "custodian_phase2", PHASE_TICKS, ARENA_RANGE)
            .freezing(FirstCustodianEntity::freezable);
    private final BossCinematic phase3Scene = new BossCinematic(this, "custodian_phase3", PHASE_TICKS, ARENA_RANGE)
            .freezing(FirstCustodianEntity::freezable);
    private final BossCinematic duelScene = new BossCinematic(this, "custodian_duel", PHASE_TICKS, ARENA_RANGE)
            .freezing(FirstCustodianEntity::freezable);
    /**
     * Set as soon as the intro starts, so it starts only once per fight. resetFight clears it.
     */
    private boolean introDone;
    /**
     * Game time at which the last scene ended. The start value of -1000 keeps the under-100 check
     * in summonChampion false before any scene has ended.
     */
    private long lastSceneEnd = -1000L;

    /** The roar timeline: wind-up, burst, slam, total length. */
    private static final int ROAR_WINDUP = 12;
    private static final int ROAR_SLAM = 46;
    private static final int ROAR_TICKS = 62;
    /**
     * Counts down from ROAR_TICKS. It is ticked on the first line of the main step, so the roar
     * keeps playing during scenes.
     */
    private int roarTicks;
    /** Red particles for the phase-two roar. */
    private boolean roarCorrupted;

    public FirstCustodianEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 800;
        this.m_21530_();
        // The bond and golem bars start hidden. tickPhases shows the bond bar in phase three, and
        // tickDuel shows the golem bar while dueling.
        this.bondEvent.m_8321_(false);
        this.golemEvent.m_8321_(false);
    }

    /**
     * Base values only. setHome later replaces the first two bases with the configured health and
     * damage.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 1200.0)
                .m_22268_(Attributes.f_22281_, 20.0)
                .m_22268_(Attributes.f_22284_, 16.0)
                .m_22268_(Attributes.f_22285_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.27)
                .m_22268_(Attributes.f_22277_, 48.0)
                .m_22268_(Attributes.f_22278_, 1.0);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Every custodian starts in phase 1 until tickPhases or loading changes it.
        this.f_19804_.m_135372_(DATA_PHASE, 1);
    }

    @Override
    protected void m_8099_() {
        // A lower number means higher priority in the goal selector, so floating beats melee and
        // melee beats looking at players.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        this.f_21345_.m_25352_(2, new MeleeAttackGoal(this, 1.0, true) {
            @Override
            public boolean m_8036_() {
                // Blocked during a stun, a charge, a duel move or a scene, so pathing to the
                // target cannot override the scripted velocities.
                return stunTicks <= 0 && chargeTicks <= 0 && duelMove == null && !isPaused() && super.m_8036_();
            }

            @Override
            public boolean m_8045_() {
                return stunTicks <= 0 && chargeTicks <= 0 && duelMove == null && !isPaused() && super.m_8045_();
            }
        });
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        // Retaliates against attackers except his own minions and champions. It does not start at
        // all while dueling, so the golem stays his target.
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, RunicMinionEntity.class,
                AureateChampionEntity.class) {
            @Override
            public boolean m_8036_() {
                return !dueling && super.m_8036_();
            }
        });
        // Player targeting pauses while dueling. The golem target goal below has no such gate.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false) {
            @Override
            public boolean m_8036_() {
                return !dueling && super.m_8036_();
            }
        });
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, FortressGolemEntity.class, false));
    }

    /** Sets the arena centre and applies the configured health and damage. */
    public void setHome(BlockPos core) {
        // Health is refilled after the bases change, so the refill uses the configured maximum.
        // With a configured health of 2000 he starts at 2000.
        this.home = core;
        this.m_21051_(Attributes.f_22276_).m_22100_(GolemConfig.CUSTODIAN_HEALTH.get());
        this.m_21051_(Attributes.f_22281_).m_22100_(GolemConfig.CUSTODIAN_DAMAGE.get());
        this.m_21153_(this.m_21233_());
    }

    public int getPhase() {
        return this.f_19804_.m_135370_(DATA_PHASE);
    }

    @Override
    protected void m_8024_() {
        // The order of each step is: bar, roar, scene, empty-arena check, intro, then the fight.
        // Each early return skips everything after it.
        super.m_8024_();
        ServerLevel server = (ServerLevel) this.m_9236_();
        if (this.home == null) {
            // A custodian spawned without setHome adopts his current block on the first step, and
            // that call also applies the configured stats.
            this.setHome(this.m_20183_());
        }
        // Updated before any early return, so the bar stays current during scenes and while the
        // arena is empty.
        this.bossEvent.m_142711_(this.m_21223_() / this.m_21233_());
        this.tickRoar(server);

        // A running scene owns the boss.
        if (this.activeScene() != null) {
            this.tickScene(server, this.activeScene());
            return;
        }

        // With no players the fight pauses. After more than 600 empty steps in a row, 30 seconds
        // at 20 steps per second, it resets.
        List<ServerPlayer> players = this.playersInArena(server);
        if (players.isEmpty()) {
            if (++this.aloneTicks > RESET_TICKS) {
                this.resetFight(server);
            }
            return;
        }
        this.aloneTicks = 0;

        // The first step with players starts the intro and returns. From then on activeScene owns
        // him until the intro ends.
        if (!this.introDone) {
            this.startIntro(server, players);
            return;
        }
        // The duel step may retarget him and end or advance a duel move before the phases, the
        // collapse and the eruptions run. These run before the stun return, so they continue while
        // he is stunned.
        this.greet(players);
        this.tickDuel(server, players);
        this.tickPhases(server, players);
        this.tickCollapse(server);
        this.tickEruptions(server);

        // A stun halts navigation each step, and every fifth step it shows particles above his
        // head.
        if (this.stunTicks > 0) {
            this.stunTicks--;
            this.m_21573_().m_26573_();
            if (this.stunTicks % 5 == 0) {
                server.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 4.0, this.m_20189_(),
                        10, 1.0, 0.6, 1.0, 0.1);
            }
            return;
        }

        // Without a living target nothing below runs. Fissures, chains, debris, the charge, the
        // leap landing and the phase-two timers all wait.
        LivingEntity target = this.m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }
        int phase = this.getPhase();
        // These three advance only if their counter is above zero, so they cost nothing while
        // idle. They run before the charge check, so they keep going during a charge.
        this.tickFissure(server);
        this.tickChains(server);
        this.tickDebris(server);

        // A charge in progress takes the rest of the step, including the phase-two timers.
        if (this.chargeTicks > 0) {
            this.tickCharge(server, players);
            return;
        }
        // In flight the marker follows him horizontally at take-off height. Landing means touching
        // the ground with no upward speed. The marker is then moved to his feet and fired, and the
        // shockwave hits.
        if (this.leaping) {
            if (this.leapMark != null && this.leapMark.m_6084_()) {
                this.leapMark.m_6034_(this.m_20185_(), this.leapFloor, this.m_20189_());
            }
            if (this.m_20096_() && this.m_20184_().f_82480_ <= 0.0) {
                this.leaping = false;
                if (this.leapMark != null) {
                    this.leapMark.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                    this.leapMark.fire();
                    this.leapMark = null;
                }
                this.shockwave(server);
            }
        } else if (!this.busy() && --this.attackCd <= 0) {
            this.chooseAttack(players, target, phase);
            // The cooldown after an attack is 90, 75 or 60 steps by phase, plus 0 to 39 at random.
            // In phase 2 a roll of 10 gives 85. It restarts even when chooseAttack found no valid
            // move.
            this.attackCd = (phase == 1 ? 90 : phase == 2 ? 75 : 60) + this.f_19796_.m_188503_(40);
        }

        // The collapse timer keeps running down while a collapse is still open. If it has expired,
        // the next collapse follows on the step after the floor is restored.
        if (phase >= 2) {
            if (--this.collapseCd <= 0 && this.collapsed.isEmpty()) {
                this.collapseFloor(server);
                this.collapseCd = 220;
            }
            if (--this.minionCd <= 0) {
                this.summonMinions(server, target);
                this.minionCd = 400;
            }
        }
    }

    // ── phases ───────────────────────────────────────────────────────

    private void tickPhases(ServerLevel server, List<ServerPlayer> players) {
        // Thresholds use the health ratio at this step, and only one phase is advanced per step. A
        // hit from 70% to 20% enters phase 2 now and phase 3 on the next step.
        float ratio = this.m_21223_() / this.m_21233_();
        int phase = this.getPhase();
        if (phase == 1 && ratio <= 0.6F) {
            this.f_19804_.m_135381_(DATA_PHASE, 2);
            this.bossEvent.m_6451_(BossEvent.BossBarColor.RED);
            this.playScene(server, players, this.phase2Scene);
            // Phase two's roar is the corrupted one, so its burst, slam and ground ring use the
            // red dust and the alternate rubble blocks.
            this.roar(true);
            server.m_8767_(RED, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 120, 2.0, 2.5, 2.0, 0.0);
        } else if (phase == 2 && ratio <= 0.25F) {
            this.f_19804_.m_135381_(DATA_PHASE, 3);
            // The bond bar appears empty, and bond can only fill from this point on.
            this.bondEvent.m_8321_(true);
            this.bondEvent.m_142711_(0.0F);
            this.playScene(server, players, this.phase3Scene);
            this.m_5496_(SoundEvents.f_11739_, 3.0F, 0.6F);
            // Every owned golem of each present player turns on him and speaks the bond line.
            for (ServerPlayer player : players) {
                for (FortressGolemEntity golem : golemsOf(player)) {
                    golem.m_6710_(this);
                    GolemVoice.sayLine(golem, "voice.fortressgolem.custodian_bond");
                }
            }
        }
    }

    /**
     * True while any attack or duel move is running. It gates choosing a main attack, starting a
     * duel move, and the sway on golem hits. Stun is tracked separately.
     */
    private boolean busy() {
        return this.leaping || this.fissureTicks > 0 || this.chargeTicks > 0 || this.chainTicks > 0
                || this.debrisTicks > 0 || this.eruptionTicks > 0 || this.duelMove != null;
    }

    private void chooseAttack(List<ServerPlayer> players, LivingEntity target, int phase) {
        double dist = this.m_20270_(target);
        boolean sight = this.m_142582_(target);
        List<Attack> pool = new ArrayList<>();
        // Each allowed move goes into the pool three times, or twice for the heavy ones, and one
        // entry is drawn uniformly. In phase 1 at 10 blocks with sight and lastAttack LEAP, the
        // pool is three FISSURE and two CHARGE, so CHARGE comes up 2 times in 5.
        for (Attack attack : Attack.values()) {
            if (attack == this.lastAttack) {
                continue;
            }
            boolean ok = switch (attack) {
                // At 4 blocks LEAP and CHARGE fail their minimums, leaving FISSURE, plus CHAINS
                // with sight, ERUPTIONS and DEBRIS in phase two.
                case LEAP -> dist > 5.0 && dist < 18.0;
                case FISSURE -> dist > 3.0 && dist < 18.0;
                case CHARGE -> dist > 6.0 && dist < ARENA_RANGE && sight;
                case CHAINS -> phase >= 2 && dist < 20.0 && sight;
                case ERUPTIONS -> phase >= 2 && !players.isEmpty();
                case DEBRIS -> phase >= 2;
            };
            if (ok) {
                // Heavier moves get rolled less often (two draws instead of three).
                int weight = (attack == Attack.CHARGE || attack == Attack.DEBRIS || attack == Attack.ERUPTIONS) ? 2 : 3;
                for (int i = 0; i < weight; i++) {
                    pool.add(attack);
                }
            }
        }
        // The pool can be empty, for example for a phase-one target 2 blocks away. Nothing starts
        // then, but the caller still restarts the cooldown.
        if (pool.isEmpty()) {
            return;
        }
        Attack attack = pool.get(this.f_19796_.m_188503_(pool.size()));
        this.lastAttack = attack;
        switch (attack) {
            case LEAP -> this.leap(target);
            case FISSURE -> this.startFissure(target);
            case CHARGE -> this.startCharge(target);
            case CHAINS -> this.startChains(target);
            case ERUPTIONS -> this.castEruptions(players);
            case DEBRIS -> this.startDebris(players);
        }
    }

    /** Damage dealt to a golem is scaled by the duel factor. */
    private float scaled(LivingEntity e, float damage) {
        // Golems take the damage times the configured duel factor; every other entity takes it
        // unchanged. A factor of 0.5 turns a 20-point hit on a golem into 10.
        return e instanceof FortressGolemEntity ? damage * this.duelFactor() : damage;
    }

    // ── fissure: a telegraphed line of ground ────────────────────────

    private void startFissure(LivingEntity target) {
        // The 22 here matches the telegraph lifetime below and the 22 that tickFissure uses to
        // derive elapsed.
        this.fissureTicks = 22;
        this.fissureFrom = this.m_20182_();
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // The direction is flattened to the ground. If the target stands straight above or below,
        // the flat vector is nearly zero and his own yaw is used instead.
        this.fissureDir = dir.m_82556_() > 0.0001 ? dir.m_82541_() : Vec3.m_82498_(0.0F, this.m_146908_());
        this.fissureHit.clear();
        TelegraphEntity.line((ServerLevel) this.m_9236_(), this.fissureFrom, this.fissureDir,
                21.8F, 2.8F, 0xFFC040, 22);
        this.m_21573_().m_26573_();
        this.triggerAnim("action", "stomp");
        this.m_5496_(SoundEvents.f_215778_, 2.0F, 0.5F);
    }

    private void tickFissure(ServerLevel server) {
        if (this.fissureTicks <= 0) {
            return;
        }
        // elapsed runs 0 to 21 over the 22 steps, and the hit point moves 2.0 + 0.9·elapsed blocks
        // along the line, from 2.0 to 20.9. It stays inside the 21.8-block telegraph.
        int elapsed = 22 - this.fissureTicks;
        this.fissureTicks--;
        Vec3 p = this.fissureFrom.m_82549_(this.fissureDir.m_82490_(2.0 + elapsed * 0.9));
        BlockParticleOption gold = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50074_.m_49966_());
        server.m_8767_(gold, p.f_82479_, p.f_82480_ + 0.3, p.f_82481_, 10, 0.4, 0.3, 0.4, 0.15);
        server.m_8767_(GOLD, p.f_82479_, p.f_82480_ + 0.6, p.f_82481_, 4, 0.3, 0.5, 0.3, 0);
        if (this.getPhase() >= 2) {
            server.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_ + 0.4, p.f_82481_, 4, 0.3, 0.4, 0.3, 0.03);
        }
        if (elapsed % 3 == 0) {
            server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_144108_, this.m_5720_(), 1.5F, 0.6F);
        }
        // Each step checks a 2.8 by 5 by 2.8 box around the moving point. fissureHit makes an
        // entity take 80% of the slam damage and the upward knock only once per fissure.
        float damage = GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue() * 0.8F;
        for (LivingEntity e : server.m_6443_(LivingEntity.class, new AABB(p, p).m_82377_(1.4, 2.5, 1.4),
                this::isEnemy)) {
            if (this.fissureHit.add(e.m_20148_())) {
                e.m_6469_(this.m_269291_().m_269333_(this), this.scaled(e, damage));
                e.m_20256_(e.m_20184_().m_82520_(this.fissureDir.f_82479_ * 0.3, 0.9, this.fissureDir.f_82481_ * 0.3));
                e.f_19864_ = true;
            }
        }
    }

    // ── charge: a telegraphed run that can crash into walls ──────────

    private void startCharge(LivingEntity target) {
        // The counter holds both parts: 52 means the windup has just begun, and values 30 and
        // below mean the run.
        this.chargeTicks = CHARGE_WINDUP + CHARGE_TIME;
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // Same flat-direction fallback as the fissure, so chargeDir is always a unit vector on the
        // ground.
        this.chargeDir = dir.m_82556_() > 0.0001 ? dir.m_82541_() : Vec3.m_82498_(0.0F, this.m_146908_());
        this.chargeHit.clear();
        TelegraphEntity.line((ServerLevel) this.m_9236_(), this.m_20182_(), this.chargeDir,
                22.0F, 3.6F, 0xFFC040, CHARGE_WINDUP);
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_12363_, 2.5F, 0.5F);
    }

    private void tickCharge(ServerLevel server, List<ServerPlayer> players) {
        // elapsed counts 0 to 51. Steps 0 to 21 are the windup, where he stands facing chargeDir.
        // Steps 22 to 51 are the run at 0.75 blocks per step, up to 22.5 blocks.
        int elapsed = (CHARGE_WINDUP + CHARGE_TIME) - this.chargeTicks;
        this.chargeTicks--;
        this.m_21573_().m_26573_();
        // atan2 measures from +X, and subtracting 90 gives the game's yaw, where 0 faces +Z.
        // Direction (0, 0, 1) gives atan2 = 90° and yaw 0. Body and head are set too, so he faces
        // the run.
        float yaw = (float) (Math.atan2(this.chargeDir.f_82481_, this.chargeDir.f_82479_) * (180.0 / Math.PI)) - 90.0F;
        this.m_146922_(yaw);
        this.f_20883_ = yaw;
        this.f_20885_ = yaw;
        if (elapsed < CHARGE_WINDUP) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
            BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50074_.m_49966_());
            server.m_8767_(dust, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 6, 1.2, 0.1, 1.2, 0.1);
            // On the last windup step the attack animation and sound start, one step before he
            // moves.
            if (elapsed == CHARGE_WINDUP - 1) {
                this.triggerAnim("action", "attack");
                this.m_5496_(SoundEvents.f_215769_, 1.5F, 0.6F);
            }
            return;
        }
        this.m_20334_(this.chargeDir.f_82479_ * 0.75, this.m_20184_().f_82480_, this.chargeDir.f_82481_ * 0.75);
        this.f_19864_ = true;
        server.m_8767_(GOLD, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(), 4, 1.0, 1.0, 1.0, 0);
        if (elapsed % 4 == 0) {
            this.m_5496_(SoundEvents.f_12010_, 2.0F, 0.5F);
        }
        // Full slam damage and a knockback away from the run. chargeHit limits this to once per
        // entity per charge.
        float damage = GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue();
        for (LivingEntity e : server.m_6443_(LivingEntity.class,
                this.m_20191_().m_82400_(0.8), this::isEnemy)) {
            if (this.chargeHit.add(e.m_20148_())) {
                e.m_6469_(this.m_269291_().m_269333_(this), this.scaled(e, damage));
                e.m_147240_(2.0, -this.chargeDir.f_82479_, -this.chargeDir.f_82481_);
                e.m_20256_(e.m_20184_().m_82520_(0.0, 0.5, 0.0));
                e.f_19864_ = true;
            }
        }
        // Running into a wall ends the charge and stuns him.
        if (this.f_19862_ && elapsed > CHARGE_WINDUP + 3) {
            this.chargeTicks = 0;
            this.stunTicks = 60;
            this.m_20256_(Vec3.f_82478_);
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50074_.m_49966_()),
                    this.m_20185_() + this.chargeDir.f_82479_ * 2.0, this.m_20186_() + 2.5,
                    this.m_20189_() + this.chargeDir.f_82481_ * 2.0, 60, 1.2, 1.5, 1.2, 0.2);
            server.m_8767_(ParticleTypes.f_123813_,
                    this.m_20185_() + this.chargeDir.f_82479_ * 2.0, this.m_20186_() + 2.0,
                    this.m_20189_() + this.chargeDir.f_82481_ * 2.0, 2, 0.5, 0.5, 0.5, 0.0);
            this.m_5496_(SoundEvents.f_11668_, 2.0F, 0.5F);
            this.m_5496_(SoundEvents.f_11913_, 1.5F, 0.6F);
            for (ServerPlayer player : players) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.custodian.crash")
                        .m_130940_(ChatFormatting.GOLD), true);
            }
        } else if (this.chargeTicks == 0) {
            this.m_20334_(0, this.m_20184_().f_82480_, 0);
        }
    }

    // ── aureate chains (phase 2+): binds that drag targets toward him ─

    private void startChains(LivingEntity target) {
        this.chainTicks = CHAIN_WARNING;
        this.chainTarget = target;
        // The first aim is taken from chainOrigin to the target's eyes. The telegraph is kept in
        // chainMark so tickChains can move, turn and recolour it.
        this.chainDir = target.m_146892_().m_82546_(this.chainOrigin()).m_82541_();
        this.chainMark = TelegraphEntity.line((ServerLevel) this.m_9236_(), this.m_20182_(), this.chainDir,
                (float) CHAIN_LENGTH, 1.5F, 0xB060FF, CHAIN_WARNING);
        this.m_21573_().m_26573_();
        this.m_5496_(SoundEvents.f_11745_, 2.5F, 0.5F);
        this.m_5496_(SoundEvents.f_12554_, 1.0F, 1.4F);
    }

    /** Where the chains are cast from, well above his feet. */
    private Vec3 chainOrigin() {
        return this.m_20182_().m_82520_(0, 3.6, 0);
    }

    private void tickChains(ServerLevel server) {
        if (this.chainTicks <= 0) {
            return;
        }
        // From 26, counter values 25 to 11 re-aim at the target and 10 to 1 keep the locked line,
        // recoloured at 10. The step that reaches 0 fires.
        this.chainTicks--;
        Vec3 from = this.chainOrigin();
        if (this.chainTicks > 0) {
            // Track the target until the last ten ticks, then the line locks.
            if (this.chainTicks > 10 && this.chainTarget != null && this.chainTarget.m_6084_()) {
                this.chainDir = this.chainTarget.m_146892_().m_82546_(from).m_82541_();
            }
            if (this.chainMark != null && this.chainMark.m_6084_()) {
                this.chainMark.m_6034_(this.m_20185_(), this.m_20186_(), this.m_20189_());
                this.chainMark.face(this.chainDir);
                if (this.chainTicks == 10) {
                    this.chainMark.setColor(0xFF3A2A);
                    this.m_5496_(SoundEvents.f_11744_, 2.0F, 0.6F);
                }
            }
            return;
        }
        // The chains snap tight and drag everyone on the line toward him.
        this.chainMark = null;
        TelegraphEntity.beam(server, from, this.chainDir, (float) CHAIN_LENGTH, 0.45F, 0xB060FF);
        Vec3 end = from.m_82549_(this.chainDir.m_82490_(CHAIN_LENGTH));
        float damage = GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue() * 0.7F;
        // Candidates come from a box around the whole segment, inflated by 1.4. Only those whose
        // body centre is under 1.3 blocks from the segment are hit.
        for (LivingEntity e : server.m_6443_(LivingEntity.class,
                new AABB(from, end).m_82400_(1.4), this::isEnemy)) {
            Vec3 mid = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
            if (distanceToSegment(mid, from, end) >= 1.3) {
                continue;
            }
            e.m_6469_(this.m_269291_().m_269104_(this, this), this.scaled(e, damage));
            // The pull replaces their velocity with a flat vector toward his feet plus 0.45
            // upward. Strength is 0.22 per block of distance, capped at 1.8: a target 5 blocks out
            // gets 1.1, one 10 blocks out gets the cap.
            Vec3 pull = this.m_20182_().m_82546_(e.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            double strength = Math.min(1.8, pull.m_82553_() * 0.22);
            if (pull.m_82556_() > 0.0001) {
                e.m_20256_(pull.m_82541_().m_82490_(strength).m_82520_(0, 0.45, 0));
            }
            e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
            e.f_19864_ = true;
        }
        // The chain itself, drawn along its full reach.
        for (double d = 1.5; d < CHAIN_LENGTH; d += 0.5) {
            Vec3 p = from.m_82549_(this.chainDir.m_82490_(d));
            server.m_8767_(PURPLE, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.08, 0.08, 0.08, 0);
            if ((int) (d * 2) % 3 == 0) {
                server.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0.05, 0.05, 0.05, 0.02);
            }
        }
        this.triggerAnim("action", "attack");
        this.m_5496_(SoundEvents.f_11794_, 2.5F, 0.5F);
        this.m_5496_(SoundEvents.f_12558_, 1.2F, 0.6F);
        this.chainTarget = null;
    }

    /** Distance from a point to a segment — the chain's hit volume. */
    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        // Projects p onto the line through a and b and clamps t to [0, 1], so points past either
        // end measure to that end. For a = (0,0,0), b = (10,0,0) and p = (12,1,0), t = 1 and the
        // distance is √5 ≈ 2.24.
        Vec3 ab = b.m_82546_(a);
        double t = Mth.m_14008_(p.m_82546_(a).m_82526_(ab) / ab.m_82556_(), 0.0, 1.0);
        return p.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    // ── debris rain (phase 2+): colossal stones, marked ground ──────

    private void startDebris(List<ServerPlayer> players) {
        // The list is rebuilt on each cast. At most nine spots: up to four under players and five
        // at random.
        this.debrisSpots.clear();
        // One mark under each of up to four players, five more scattered
        // across the arena.
        for (int i = 0; i < Math.min(4, players.size()); i++) {
            // Player spots use their position at cast time. The stones land 40 steps later, so
            // moving off the mark avoids them.
            this.debrisSpots.add(players.get(i).m_20182_());
        }
        BlockPos c = this.home != null ? this.home : this.m_20183_();
        int half = 14;
        for (int i = 0; i < 5; i++) {
            // Random spots lie within ±14 blocks of the home block's centre on each axis, at his
            // current height.
            double x = c.m_123341_() + 0.5 + (this.f_19796_.m_188500_() * 2 - 1) * half;
            double z = c.m_123343_() + 0.5 + (this.f_19796_.m_188500_() * 2 - 1) * half;
            this.debrisSpots.add(new Vec3(x, this.m_20186_(), z));
        }
        this.debrisTicks = DEBRIS_WARNING;
        for (Vec3 p : this.debrisSpots) {
            TelegraphEntity.circle((ServerLevel) this.m_9236_(), p, 1.9F, 0xFFC040, DEBRIS_WARNING);
        }
        this.triggerAnim("action", "stomp");
        this.m_5496_(SoundEvents.f_12363_, 2.0F, 0.4F);
        this.m_5496_(SoundEvents.f_144108_, 3.0F, 0.4F);
    }

    private void tickDebris(ServerLevel server) {
        if (this.debrisTicks <= 0) {
            return;
        }
        this.debrisTicks--;
        BlockParticleOption falling = new BlockParticleOption(ParticleTypes.f_123814_,
                ModBlocks.AUREATE_BRICKS.get().m_49966_());
        for (Vec3 p : this.debrisSpots) {
            // Every spot lands on the step the counter reaches 0. Before that, every third step
            // drops dust 7 blocks above each mark.
            if (this.debrisTicks > 0) {
                // Falling dust above each mark during the wind-up.
                if (this.debrisTicks % 3 == 0) {
                    server.m_8767_(falling, p.f_82479_, p.f_82480_ + 7.0, p.f_82481_, 3, 0.8, 0.5, 0.8, 0);
                }
                continue;
            }
            float damage = GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue() * 0.9F;
            // Each landing hits a 3.8 by 5 by 3.8 box with 90% of the slam damage and a 40-step
            // effect. There is no hit set, so an entity under two overlapping marks is hit twice.
            for (LivingEntity e : server.m_6443_(LivingEntity.class,
                    new AABB(p, p).m_82377_(1.9, 2.5, 1.9), this::isEnemy)) {
                e.m_6469_(this.m_269291_().m_269104_(this, this), this.scaled(e, damage));
                e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 40, 1));
            }
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                    ModBlocks.AUREATE_BRICKS.get().m_49966_()), p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 40, 0.8, 0.4, 0.8, 0.2);
            server.m_8767_(ParticleTypes.f_123813_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 1, 0, 0, 0, 0);
            server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11913_, this.m_5720_(), 1.0F, 0.8F);
        }
        // Emptied after landing, so the list is empty between casts.
        if (this.debrisTicks == 0) {
            this.debrisSpots.clear();
        }
    }

    // ── leap: telegraphed slam ───────────────────────────────────────

    private void leap(LivingEntity target) {
        // Horizontal speed is 0.12 per block of flat distance, capped at 1.6, with a fixed 0.95
        // upward. A target 10 blocks away gives 1.2; one 15 away reaches the cap.
        Vec3 dir = target.m_20182_().m_82546_(this.m_20182_());
        double flat = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        this.m_20334_(dir.f_82479_ / flat * Math.min(1.6, flat * 0.12), 0.95, dir.f_82481_ / flat * Math.min(1.6, flat * 0.12));
        this.f_19864_ = true;
        this.leaping = true;
        // Taking the height before flight is what keeps the marker on the floor in the main step.
        this.leapFloor = this.m_20186_();
        // The marker's radius of 5.5 matches the shockwave radius, and its lifetime is 34 steps.
        this.leapMark = TelegraphEntity.circle((ServerLevel) this.m_9236_(), this.m_20182_(), 5.5F, 0xFFC040, 34);
        this.triggerAnim("action", "stomp");
        this.m_5496_(SoundEvents.f_12363_, 2.0F, 0.6F);
    }

    private void shockwave(ServerLevel server) {
        float damage = GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue();
        double radius = 5.5;
        for (LivingEntity e : server.m_6443_(LivingEntity.class,
                this.m_20191_().m_82377_(radius, 2.0, radius), this::isEnemy)) {
            // The query box is square, so this squared-distance test trims it to a circle. With
            // radius 5.5, anything farther than 30.25 in squared distance is skipped.
            if (e.m_20280_(this) <= radius * radius) {
                // The same golem scaling as scaled(), written inline.
                e.m_6469_(this.m_269291_().m_269333_(this), e instanceof FortressGolemEntity ? damage * this.duelFactor() : damage);
                Vec3 push = e.m_20182_().m_82546_(this.m_20182_()).m_82541_();
                e.m_147240_(1.6, -push.f_82479_, -push.f_82481_);
                e.m_20256_(e.m_20184_().m_82520_(0.0, 0.5, 0.0));
                e.f_19864_ = true;
            }
        }
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50074_.m_49966_());
        // Dust rings at radii 1 to 5 with 10 points per block of radius, 150 points in total.
        for (double r = 1.0; r <= radius; r += 1.0) {
            for (int i = 0; i < r * 10; i++) {
                double a = (Math.PI * 2 * i) / (r * 10);
                server.m_8767_(dust, this.m_20185_() + Math.cos(a) * r, this.m_20186_() + 0.2,
                        this.m_20189_() + Math.sin(a) * r, 2, 0.1, 0.05, 0.1, 0.1);
            }
        }
        server.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 0.5, this.m_20189_(), 3, 1.0, 0.2, 1.0, 0.0);
        this.m_5496_(SoundEvents.f_11913_, 2.0F, 0.6F);
        this.m_5496_(SoundEvents.f_215778_, 2.0F, 0.5F);
    }

    // ── aureate eruptions (phase 2) ──────────────────────────────────

    private void castEruptions(List<ServerPlayer> players) {
        // Two spots per player for up to four players, so at most eight. One is under the player
        // and one is offset by up to 3 blocks on each axis.
        this.eruptions.clear();
        for (int i = 0; i < Math.min(4, players.size()); i++) {
            Vec3 p = players.get(i).m_20182_();
            this.eruptions.add(p);
            this.eruptions.add(p.m_82520_((this.f_19796_.m_188500_() - 0.5) * 6, 0, (this.f_19796_.m_188500_() - 0.5) * 6));
        }
        // The 30-step wind-up matches the telegraph lifetime.
        this.eruptionTicks = 30;
        for (Vec3 p : this.eruptions) {
            TelegraphEntity.circle((ServerLevel) this.m_9236_(), p, 2.0F, 0xFF7A20, 30);
        }
        this.triggerAnim("action", "stomp");
        this.m_5496_(SoundEvents.f_11705_, 2.0F, 0.5F);
    }

    private void tickEruptions(ServerLevel server) {
        if (this.eruptionTicks <= 0) {
            return;
        }
        this.eruptionTicks--;
        for (Vec3 p : this.eruptions) {
            // As with the debris, all spots erupt on the step the counter reaches 0. Until then,
            // every fourth step shows particles at each spot.
            if (this.eruptionTicks > 0) {
                if (this.eruptionTicks % 4 == 0) {
                    server.m_8767_(ParticleTypes.f_175834_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 2, 0.8, 0.05, 0.8, 0.01);
                }
                continue;
            }
            // Eruption damage has its own config value and is not scaled for golems. Hit entities
            // also get m_20254_(3) and an added upward kick of 0.7.
            float damage = GolemConfig.CUSTODIAN_ERUPTION_DAMAGE.get().floatValue();
            for (LivingEntity e : server.m_6443_(LivingEntity.class, new AABB(p, p).m_82377_(2.0, 2.5, 2.0), this::isEnemy)) {
                e.m_6469_(this.m_269291_().m_269104_(this, this), damage);
                e.m_20254_(3);
                e.m_20256_(e.m_20184_().m_82520_(0.0, 0.7, 0.0));
                e.f_19864_ = true;
            }
            server.m_8767_(ParticleTypes.f_123744_, p.f_82479_, p.f_82480_ + 1.0, p.f_82481_, 40, 0.5, 1.5, 0.5, 0.05);
            server.m_8767_(ParticleTypes.f_123756_, p.f_82479_, p.f_82480_ + 0.5, p.f_82481_, 8, 0.6, 0.3, 0.6, 0.0);
            server.m_6263_(null, p.f_82479_, p.f_82480_, p.f_82481_, SoundEvents.f_11705_, this.m_5720_(), 1.5F, 0.6F);
        }
    }

    // ── floor collapse (phase 2): the floor drops out ────────────────

    private void collapseFloor(ServerLevel server) {
        // Without a home nothing collapses. In practice the main step sets home before this can
        // run.
        if (this.home == null) {
            return;
        }
        BlockPos.MutableBlockPos p = new BlockPos.MutableBlockPos();
        // Scans the 35 by 35 square one block below home, 1225 positions. Only AUREATE_TILE blocks
        // are eligible, each with a 40% chance.
        int floor = this.home.m_123342_() - 1;
        for (int dx = -17; dx <= 17; dx++) {
            for (int dz = -17; dz <= 17; dz++) {
                p.m_122178_(this.home.m_123341_() + dx, floor, this.home.m_123343_() + dz);
                if (server.m_8055_(p).m_60713_(ModBlocks.AUREATE_TILE.get()) && this.f_19796_.m_188501_() < 0.4F) {
                    this.collapsed.add(p.m_7949_());
                }
            }
        }
        for (BlockPos pos : this.collapsed) {
            // Flag 2 sends the change to clients without the neighbour-update flag.
            server.m_7731_(pos, Blocks.f_50016_.m_49966_(), 2);
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50074_.m_49966_()),
                    pos.m_123341_() + 0.5, pos.m_123342_() + 0.8, pos.m_123343_() + 0.5, 4, 0.3, 0.1, 0.3, 0.05);
        }
        // If no tile was removed, restoreAt keeps its old value and no sound plays.
        if (!this.collapsed.isEmpty()) {
            // The floor restores itself after six seconds.
            this.restoreAt = 20 * 6;
            this.m_5496_(SoundEvents.f_144108_, 3.0F, 0.5F);
            this.m_5496_(SoundEvents.f_11913_, 1.0F, 0.4F);
        }
    }

    private void tickCollapse(ServerLevel server) {
        // The restore timer counts down only while blocks are missing.
        if (!this.collapsed.isEmpty() && --this.restoreAt <= 0) {
            this.restoreFloor(server);
        }
    }

    /**
     * Only positions whose current state passes m_60795_ get the tile back; the others are
     * skipped. The list is emptied either way, and an empty list makes this a no-op.
     */
    private void restoreFloor(ServerLevel server) {
        for (BlockPos pos : this.collapsed) {
            if (server.m_8055_(pos).m_60795_()) {
                server.m_7731_(pos, ModBlocks.AUREATE_TILE.get().m_49966_(), 2);
            }
        }
        this.collapsed.clear();
    }

    // ── minion wave (phase 2) ────────────────────────────────────────

    private void summonMinions(ServerLevel server, LivingEntity target) {
        // Keeps at most four minions near him and adds no more than two per wave. With 3 alive the
        // loop runs once; with 4 or more its bound is zero or negative and nothing spawns.
        int alive = server.m_45976_(RunicMinionEntity.class, this.m_20191_().m_82400_(ARENA_RANGE)).size();
        for (int i = 0; i < Math.min(2, 4 - alive); i++) {
            RunicMinionEntity minion = ModEntities.RUNIC_MINION.get().m_20615_(server);
            if (minion == null) {
                continue;
            }
            // Each minion appears at a random angle on a 4-block circle around him, at his height,
            // already aimed at his current target.
            double a = this.f_19796_.m_188500_() * Math.PI * 2;
            minion.m_7678_(this.m_20185_() + Math.cos(a) * 4.0, this.m_20186_(), this.m_20189_() + Math.sin(a) * 4.0, 0, 0);
            minion.m_6710_(target);
            server.m_7967_(minion);
            server.m_8767_(GOLD,
                    minion.m_20185_(), minion.m_20186_() + 0.6, minion.m_20189_(), 30, 0.4, 0.6, 0.4, 0.0);
        }
        this.m_5496_(SoundEvents.f_11868_, 2.0F, 0.6F);
    }

    // ── duel with the players' golems ────────────────────────────────

    private void tickDuel(ServerLevel server, List<ServerPlayer> players) {
        // Eligible golems belong to a player present in the arena, stand inside the arena box and
        // have m_20160_ false. The first one found is the main partner for the bar, the moves and
        // the targeting.
        List<FortressGolemEntity> golems = new ArrayList<>();
        AABB arena = this.arena();
        for (ServerPlayer player : players) {
            for (FortressGolemEntity golem : golemsOf(player)) {
                if (!golem.m_20160_() && arena.m_82390_(golem.m_20182_())) {
                    golems.add(golem);
                }
            }
        }
        this.dueling = !golems.isEmpty();
        if (this.repairWarnCd > 0) {
            this.repairWarnCd--;
        }
        // With no golems the golem bar hides and endDuelMove runs. endDuelMove cancels a running
        // move and rerolls the cooldown on every such step.
        if (!this.dueling) {
            this.golemEvent.m_8321_(false);
            this.endDuelMove();
            return;
        }
        FortressGolemEntity main = golems.get(0);
        LivingEntity target = this.m_5448_();
        // While the main golem is knocked down he switches to the nearest present player unless he
        // already targets a player. Otherwise he keeps a golem target only if it is one of the
        // eligible golems, and else takes the main golem.
        if (main.combat().isKnockedDown()) {
            // While the golem is knocked down he turns on the nearest player.
            if (!(target instanceof ServerPlayer)) {
                players.stream().min(Comparator.comparingDouble(this::m_20280_))
                        .ifPresent(this::m_6710_);
            }
        } else if (!(target instanceof FortressGolemEntity g && golems.contains(g))) {
            this.m_6710_(main);
        }
        for (FortressGolemEntity golem : golems) {
            // Keep the golems targeting him.
            if (this.f_19797_ % 10 == 0 && golem.m_5448_() != this) {
                golem.m_6710_(this);
            }
            // Each golem's duel line plays once per fight, because duelists is only cleared by
            // resetFight.
            if (this.duelists.add(golem.m_20148_())) {
                GolemVoice.sayLine(golem, "voice.fortressgolem.custodian_duel");
            }
        }
        this.tickDuelMoves(server, main);
        // The golem bar carries the main golem's name and health ratio and turns red below 35%.
        float ratio = main.m_21223_() / main.m_21233_();
        this.golemEvent.m_6456_(Component.m_237110_("boss.fortressgolem.custodian.golem", main.m_5446_()));
        this.golemEvent.m_142711_(ratio);
        this.golemEvent.m_6451_(ratio < 0.35F ? BossEvent.BossBarColor.RED : BossEvent.BossBarColor.GREEN);
        this.golemEvent.m_8321_(true);
        // Below 35% the main golem asks for repair at most once every 300 steps.
        if (ratio < 0.35F && this.repairWarnCd <= 0) {
            this.repairWarnCd = 300;
            GolemVoice.sayLine(main, "voice.fortressgolem.custodian_repair");
        }
        // A fallen champion is summoned again after the configured delay.
        boolean alive = !server.m_6443_(AureateChampionEntity.class, arena.m_82400_(4.0),
                Entity::m_6084_).isEmpty();
        // A death is seen only as the change from alive to gone between two steps, and only then
        // is the configured delay applied. Before any champion has existed, the initial 40-step
        // wait applies.
        if (this.championAlive && !alive) {
            this.championCd = GolemConfig.seconds(GolemConfig.CHAMPION_RESPAWN);
            GolemVoice.sayLine(main, "voice.fortressgolem.champion_down");
        }
        this.championAlive = alive;
        // While none is alive the countdown runs once per step. At zero a champion is summoned and
        // marked alive at once, so the next step compares against that.
        if (!alive && --this.championCd <= 0) {
            this.summonChampion(server, players);
            this.championAlive = true;
        }
    }

    /** The arena's centre, at his own height. */
    private Vec3 arenaCenter() {
        // Home's block centre on x and z, at his own y. The ground-plane maths in the duel ignores
        // height anyway.
        BlockPos c = this.home != null ? this.home : this.m_20183_();
        return new Vec3(c.m_123341_() + 0.5, this.m_20186_(), c.m_123343_() + 0.5);
    }

    /** Whether an entity stands near the arena's edge. */
    private boolean nearWall(Entity e) {
        // A square test. The arena box spans 17.5 blocks each way from this centre, so more than
        // 12.5 out on x or z means within about 5 blocks of a side.
        Vec3 c = this.arenaCenter();
        double edge = 12.5;
        return Math.abs(e.m_20185_() - c.f_82479_) > edge || Math.abs(e.m_20189_() - c.f_82481_) > edge;
    }

    /**
     * Picks and runs the duel moves. CLASH and THROW are quick telegraphed
     * exchanges, CIRCLE strafes and ends in the golem's charge, GRAPPLE is a
     * shoving match with two outcomes, and SMASH is a marked blow that knocks
     * the golem down.
     */
    private void tickDuelMoves(ServerLevel server, FortressGolemEntity golem) {
        // A running move continues only against the same living golem while
        // he is not stunned.
        if (this.duelMove != null) {
            // Ending the move cancels the golem's hold and rerolls the cooldown before anything
            // else this step.
            if (this.duelGolem != golem || !golem.m_6084_() || this.stunTicks > 0) {
                this.endDuelMove();
                return;
            }
            this.tickDuelMove(server, golem);
            return;
        }
        // Engaged means within 6 blocks of the main golem.
        double dist = this.m_20270_(golem);
        boolean engaged = dist < 6.0;
        // Fighting near the walls for too long forces a clash or throw that
        // carries the fight back toward the centre.
        if (engaged && (this.nearWall(this) || this.nearWall(golem))) {
            this.cornerTicks++;
        } else {
            // Leaving the wall drains the count twice as fast as it builds. Cornered needs more
            // than 40, for example 41 engaged steps in a row at the wall, starting from zero.
            this.cornerTicks = Math.max(0, this.cornerTicks - 2);
        }
        if (this.duelMoveCd > 0) {
            this.duelMoveCd--;
        }
        boolean cornered = this.cornerTicks > 40;
        // A move needs him engaged, idle, unstunned and on the ground, and the golem's combat not
        // busy. Being cornered skips the cooldown.
        if (engaged && !this.busy() && this.stunTicks <= 0 && !golem.combat().isBusy()
                && this.m_20096_() && (this.duelMoveCd <= 0 || cornered)) {
            DuelMove move;
            if (cornered) {
                move = this.f_19796_.m_188499_() ? DuelMove.CLASH : DuelMove.THROW;
            } else {
                // Rolls 0 to 4 map to one move each, and 5 flips a coin between CIRCLE and
                // GRAPPLE. CIRCLE and GRAPPLE each come up 1 in 4, and CLASH, THROW and SMASH each
                // 1 in 6. Cornered picks only CLASH or THROW, half each.
                int roll = this.f_19796_.m_188503_(6);
                move = roll == 0 ? DuelMove.CLASH : roll == 1 ? DuelMove.THROW
                        : roll == 2 ? DuelMove.CIRCLE
                        : roll == 3 ? DuelMove.GRAPPLE
                        : roll == 4 ? DuelMove.SMASH
                        : (this.f_19796_.m_188499_() ? DuelMove.CIRCLE : DuelMove.GRAPPLE);
            }
            this.startDuelMove(golem, move);
        }
    }

    private void startDuelMove(FortressGolemEntity golem, DuelMove move) {
        this.duelMove = move;
        this.duelGolem = golem;
        this.duelTicks = 0;
        this.cornerTicks = 0;
        this.m_21573_().m_26573_();
        // The golem's combat is held for the move's length. SMASH holds 20 steps, two more than
        // its 18-step wind-up. cornerTicks was cleared above, so the forced-move count starts
        // over.
        golem.combat().hold(switch (move) {
            case CLASH -> CLASH_TICKS;
            case THROW -> THROW_TICKS;
            case CIRCLE -> CIRCLE_TICKS;
            case GRAPPLE -> GRAPPLE_TICKS;
            case SMASH -> 20;
        });
        switch (move) {
            case CLASH -> {
                this.triggerAnim("action", "attack");
                golem.triggerAnim("attack", "attack");
                this.m_5496_(SoundEvents.f_12363_, 2.0F, 0.6F);
            }
            case THROW -> {
                this.triggerAnim("action", "stomp");
                this.m_5496_(SoundEvents.f_215769_, 1.2F, 0.8F);
                this.m_5496_(SoundEvents.f_11745_, 2.0F, 0.6F);
            }
            case CIRCLE -> {
                // The orbit starts at their midpoint, with the angle pointing at the golem so
                // nobody jumps. At ±0.035 radians per step, 60 steps turn about 120 degrees.
                this.circleMid = this.m_20182_().m_82549_(golem.m_20182_()).m_82490_(0.5);
                Vec3 off = golem.m_20182_().m_82546_(this.circleMid);
                this.circleAngle = Math.atan2(off.f_82481_, off.f_82479_);
                this.circleSpin = this.f_19796_.m_188499_() ? 0.035 : -0.035;
                this.m_5496_(SoundEvents.f_12010_, 2.0F, 0.4F);
            }
            case GRAPPLE -> {
                // Lock the axis toward the arena centre, or a random one when
                // they already stand close to it.
                Vec3 mid = this.m_20182_().m_82549_(golem.m_20182_()).m_82490_(0.5);
                Vec3 toCenter = this.arenaCenter().m_82546_(mid).m_82542_(1.0, 0.0, 1.0);
                // A squared distance over 4 means the midpoint is more than 2 blocks from the
                // centre.
                this.grappleDir = toCenter.m_82556_() > 4.0
                        ? toCenter.m_82541_()
                        : Vec3.m_82498_(0.0F, this.f_19796_.m_188501_() * 360.0F);
                this.triggerAnim("action", "attack");
                golem.triggerAnim("attack", "attack");
                this.m_5496_(SoundEvents.f_11668_, 2.0F, 0.5F);
                this.m_5496_(SoundEvents.f_12363_, 1.5F, 0.7F);
            }
            case SMASH -> {
                // The smash marks the ground under the golem.
                this.triggerAnim("action", "stomp");
                // The mark goes where the golem stands now. tickSmash later places its effects and
                // measures reach at the golem's position on the landing step.
                TelegraphEntity.circle((ServerLevel) this.m_9236_(), golem.m_20182_(), 2.2F, 0xFFC040, SMASH_WARNING);
                this.m_5496_(SoundEvents.f_215769_, 1.2F, 0.7F);
            }
        }
    }

    private void endDuelMove() {
        // The golem's combat is cancelled only if a move was running and the golem is alive. The
        // move is always cleared and a cooldown of 140 to 219 is always set.
        if (this.duelGolem != null && this.duelMove != null && this.duelGolem.m_6084_()) {
            this.duelGolem.combat().cancel();
        }
        this.duelMove = null;
        this.duelGolem = null;
        this.duelMoveCd = 140 + this.f_19796_.m_188503_(80);
    }

    private void tickDuelMove(ServerLevel server, FortressGolemEntity golem) {
        // t is the index before the increment, so the first call sees 0. Both bodies stop pathing
        // each step, so the scripted velocities decide their motion.
        int t = this.duelTicks++;
        this.m_21573_().m_26573_();
        golem.m_21573_().m_26573_();
        switch (this.duelMove) {
            case CLASH -> {
                // Before the hit they close in at 0.18 blocks per step each, but only while more
                // than 2 blocks apart, a squared distance over 4.
                if (t < CLASH_HIT) {
                    // Both close in and face each other before the hit.
                    this.m_21563_().m_24960_(golem, 30.0F, 30.0F);
                    golem.m_21563_().m_24960_(this, 30.0F, 30.0F);
                    Vec3 d = golem.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
                    if (d.m_82556_() > 4.0) {
                        Vec3 n = d.m_82541_().m_82490_(0.18);
                        this.m_20334_(n.f_82479_, this.m_20184_().f_82480_, n.f_82481_);
                        golem.m_20334_(-n.f_82479_, golem.m_20184_().f_82480_, -n.f_82481_);
                        golem.f_19864_ = true;
                    }
                } else if (t == CLASH_HIT) {
                    this.clashImpact(server, golem);
                }
                // The clash ends without cancelling the golem's combat, because the hold set at
                // the start runs out on this same step. It pulls his next main attack to at most
                // 25 steps away.
                if (t >= CLASH_TICKS) {
                    this.duelMove = null;
                    this.duelGolem = null;
                    this.duelMoveCd = 140 + this.f_19796_.m_188503_(80);
                    this.attackCd = Math.min(this.attackCd, 25);
                }
            }
            case THROW -> {
                if (t < THROW_HIT) {
                    this.m_21563_().m_24960_(golem, 30.0F, 30.0F);
                    // The attack animation starts 4 steps before the throw lands, at t = 8.
                    if (t == THROW_HIT - 4) {
                        this.triggerAnim("action", "attack");
                    }
                } else if (t == THROW_HIT) {
                    this.throwGolem(server, golem);
                }
                if (t >= THROW_TICKS) {
                    this.duelMove = null;
                    this.duelGolem = null;
                    this.duelMoveCd = 160 + this.f_19796_.m_188503_(80);
                }
            }
            case CIRCLE -> {
                // Orbit the midpoint at a fixed radius, drifting it toward the
                // arena's centre every tick.
                this.circleMid = this.circleMid.m_82549_(
                        this.arenaCenter().m_82546_(this.circleMid).m_82542_(0.04, 0.0, 0.04));
                // The midpoint moves 4% of the way to the arena centre each step. Golem and boss
                // aim at opposite ends of a 3.6-block radius, 7.2 blocks apart, and the golem
                // moves a little faster.
                this.circleAngle += this.circleSpin;
                double r = 3.6;
                Vec3 off = new Vec3(Math.cos(this.circleAngle) * r, 0.0, Math.sin(this.circleAngle) * r);
                Vec3 g = this.circleMid.m_82549_(off);
                Vec3 m = this.circleMid.m_82546_(off);
                golem.m_21566_().m_6849_(g.f_82479_, golem.m_20186_(), g.f_82481_, 1.1);
                this.m_21566_().m_6849_(m.f_82479_, this.m_20186_(), m.f_82481_, 1.0);
                this.m_21563_().m_24960_(golem, 30.0F, 30.0F);
                golem.m_21563_().m_24960_(this, 30.0F, 30.0F);
                if (t % 20 == 0) {
                    this.m_5496_(SoundEvents.f_12010_, 1.5F, 0.5F);
                    server.m_8767_(GOLD,
                            this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(), 8, 1.0, 0.1, 1.0, 0);
                }
                if (t >= CIRCLE_TICKS) {
                    // The golem breaks out of the ring and charges.
                    golem.combat().cancel();
                    this.duelMove = null;
                    this.duelGolem = null;
                    this.duelMoveCd = 140 + this.f_19796_.m_188503_(80);
                    // The cooldown and the cleared move are set before the golem's charge begins,
                    // so the charge runs outside any duel move.
                    golem.combat().startCharge(this);
                }
            }
            case GRAPPLE -> this.tickGrapple(server, golem, t);
            case SMASH -> this.tickSmash(server, golem, t);
        }
    }

    /**
     * The grapple: both bodies pressed together along the locked axis, then a
     * roll weighted by their health. If the golem wins, he is shoved back,
     * hurt and stunned; otherwise he throws the golem.
     */
    private void tickGrapple(ServerLevel server, FortressGolemEntity golem, int t) {
        // The flat direction from him to the golem. When they overlap it falls back to the locked
        // axis, so it is never a zero vector.
        Vec3 d = golem.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        Vec3 face = d.m_82556_() > 0.0001 ? d.m_82541_() : this.grappleDir;
        this.m_21563_().m_24960_(golem, 30.0F, 30.0F);
        golem.m_21563_().m_24960_(this, 30.0F, 30.0F);
        // The push lasts 44 steps, GRAPPLE_TICKS minus 12. Step 44 resolves it and ends the move,
        // although the golem's hold was set for the full 56.
        int end = GRAPPLE_TICKS - 12;
        if (t < end) {
            // Slide along the axis while keeping a fixed gap, with a wobble so
            // it reads as straining.
            double gap = d.m_82553_() - 3.2;
            Vec3 slide = this.grappleDir.m_82490_(0.07 + 0.03 * Math.sin(t * 0.4));
            this.m_20334_(slide.f_82479_ + face.f_82479_ * gap * 0.15, this.m_20184_().f_82480_,
                    slide.f_82481_ + face.f_82481_ * gap * 0.15);
            golem.m_20334_(slide.f_82479_ - face.f_82479_ * gap * 0.15, golem.m_20184_().f_82480_,
                    slide.f_82481_ - face.f_82481_ * gap * 0.15);
            golem.f_19864_ = true;
            Vec3 mid = this.m_20182_().m_82549_(golem.m_20182_()).m_82490_(0.5).m_82520_(0, 2.6, 0);
            if (t % 3 == 0) {
                server.m_8767_(ParticleTypes.f_123797_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 8, 0.3, 0.3, 0.3, 0.3);
                server.m_8767_(ParticleTypes.f_175830_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 4, 0.2, 0.2, 0.2, 0.2);
                // Dust kicked up under both.
                BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_,
                        Blocks.f_50074_.m_49966_());
                server.m_8767_(dust, this.m_20185_(), this.m_20186_() + 0.1, this.m_20189_(), 4, 0.8, 0.05, 0.8, 0.1);
                server.m_8767_(dust, golem.m_20185_(), golem.m_20186_() + 0.1, golem.m_20189_(), 4, 0.8, 0.05, 0.8, 0.1);
            }
            if (t % 10 == 0) {
                this.m_5496_(SoundEvents.f_11998_, 1.5F, 0.4F);
                this.m_5496_(SoundEvents.f_12010_, 1.5F, 0.5F);
            }
            return;
        }
        if (t != end) {
            return;
        }
        // Resolution: a coin flip weighted by the difference in health.
        float golemRatio = golem.m_21223_() / golem.m_21233_();
        float bossRatio = this.m_21223_() / this.m_21233_();
        // The golem's chance is 0.5 plus 0.6 times the health-ratio difference. A golem at 80% and
        // a boss at 40% give 0.74. Values below 0 or above 1 make the outcome certain.
        boolean golemWins = this.f_19796_.m_188501_() < 0.5F + (golemRatio - bossRatio) * 0.6F;
        Vec3 mid = this.m_20182_().m_82549_(golem.m_20182_()).m_82490_(0.5).m_82520_(0, 2.6, 0);
        server.m_8767_(ParticleTypes.f_123747_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 1, 0, 0, 0, 0);
        server.m_8767_(ParticleTypes.f_123813_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 2, 0.4, 0.4, 0.4, 0);
        this.m_5496_(SoundEvents.f_11668_, 2.5F, 0.4F);
        this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.7F);
        if (golemWins) {
            // He is shoved back and takes twice the golem's attack damage.
            golem.triggerAnim("attack", "stomp");
            // He is flung toward a point 4 blocks behind him along face, with 0.45 upward. The
            // damage names the golem as its source, so it passes through his m_6469_ and can
            // charge the bond.
            fling(this, this.m_20182_().m_82546_(face.m_82490_(4.0)), 0.45);
            this.m_6469_(this.m_269291_().m_269333_(golem),
                    (float) golem.m_21133_(Attributes.f_22281_) * 2.0F);
            this.duelMove = null;
            this.duelGolem = null;
            this.duelMoveCd = 160 + this.f_19796_.m_188503_(80);
            golem.combat().cancel();
            // The win staggers him, leaving an opening for everyone.
            this.stunTicks = 50;
            GolemVoice.sayLine(golem, "voice.fortressgolem.custodian_opening");
            for (ServerPlayer player : this.playersInArena(server)) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.custodian.opening")
                        .m_130940_(ChatFormatting.GOLD), true);
            }
        } else {
            // Otherwise he throws the golem.
            this.triggerAnim("action", "attack");
            this.throwGolem(server, golem);
            this.duelMove = null;
            this.duelGolem = null;
            this.duelMoveCd = 160 + this.f_19796_.m_188503_(80);
        }
    }

    /**
     * The smash: after the wind-up the blow lands on the marked spot, and a
     * golem still within reach is hurt and knocked down.
     */
    private void tickSmash(ServerLevel server, FortressGolemEntity golem, int t) {
        // He faces the golem throughout. The attack animation starts at step 12 and the blow lands
        // at step 18, and the move ends then whether or not the golem is in reach.
        this.m_21563_().m_24960_(golem, 30.0F, 30.0F);
        if (t == SMASH_WARNING - 6) {
            this.triggerAnim("action", "attack");
        }
        if (t < SMASH_WARNING) {
            return;
        }
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_,
                Blocks.f_50074_.m_49966_());
        server.m_8767_(dust, golem.m_20185_(), golem.m_20186_() + 0.3, golem.m_20189_(), 60, 1.4, 0.3, 1.4, 0.2);
        server.m_8767_(ParticleTypes.f_123813_, golem.m_20185_(), golem.m_20186_() + 1.0, golem.m_20189_(), 2, 0.6, 0.3, 0.6, 0);
        this.m_5496_(SoundEvents.f_215778_, 2.5F, 0.5F);
        this.m_5496_(SoundEvents.f_11668_, 2.0F, 0.4F);
        this.duelMove = null;
        this.duelGolem = null;
        this.duelMoveCd = 200 + this.f_19796_.m_188503_(80);
        // Reach is measured from him to the golem on the landing step, so a golem that has backed
        // off more than 6.5 blocks takes nothing.
        if (this.m_20270_(golem) > 6.5F) {
            return; // out of reach
        }
        golem.m_6469_(this.m_269291_().m_269333_(this),
                this.scaled(golem, GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue() * 0.6F));
        golem.combat().knockdown();
        GolemVoice.sayLine(golem, "voice.fortressgolem.custodian_knockdown");
        // A landed smash pulls his next main attack to within 8 steps, while tickDuel turns him on
        // the nearest player during the knockdown.
        this.attackCd = Math.min(this.attackCd, 8);
    }

    /**
     * Pushes a body away from another — the duel stagger. Near a wall the push
     * is bent toward the arena centre.
     */
    private void sway(LivingEntity hit, Entity from, double strength) {
        // Velocity is added, not replaced, with 0.12 upward. Near a wall the away vector gains 1.5
        // times the unit vector to the centre and is renormalised. Pushed at a wall with away
        // (1,0,0) and centre (−1,0,0), the sum is (−0.5,0,0), so the push turns inward.
        Vec3 away = hit.m_20182_().m_82546_(from.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        away = away.m_82556_() > 0.0001 ? away.m_82541_() : Vec3.f_82478_;
        if (this.nearWall(hit)) {
            Vec3 center = this.arenaCenter().m_82546_(hit.m_20182_()).m_82542_(1.0, 0.0, 1.0);
            away = center.m_82556_() > 0.0001 ? away.m_82549_(center.m_82541_().m_82490_(1.5)).m_82541_() : away;
        }
        hit.m_20256_(hit.m_20184_().m_82520_(away.f_82479_ * strength, 0.12, away.f_82481_ * strength));
        hit.f_19864_ = true;
    }

    /**
     * The clash blow: a burst between them, both flung apart, damage to both
     * and the golem sent tumbling.
     */
    private void clashImpact(ServerLevel server, FortressGolemEntity golem) {
        Vec3 mid = this.m_20182_().m_82549_(golem.m_20182_()).m_82490_(0.5).m_82520_(0, 2.5, 0);
        server.m_8767_(ParticleTypes.f_123747_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 1, 0, 0, 0, 0);
        server.m_8767_(ParticleTypes.f_123813_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 2, 0.4, 0.4, 0.4, 0);
        server.m_8767_(ParticleTypes.f_123797_, mid.f_82479_, mid.f_82480_, mid.f_82481_, 50, 0.6, 0.6, 0.6, 0.6);
        server.m_8767_(GOLD, mid.f_82479_, mid.f_82480_, mid.f_82481_, 40, 1.0, 1.0, 1.0, 0);
        this.m_5496_(SoundEvents.f_11668_, 2.5F, 0.4F);
        this.m_5496_(SoundEvents.f_12600_, 2.0F, 0.5F);
        this.m_5496_(SoundEvents.f_11913_, 1.2F, 0.7F);
        // Each is flung to its own side, five blocks from the arena centre.
        Vec3 c = this.arenaCenter();
        // d points from the golem to him. He lands 5 blocks from the centre on his side and the
        // golem 5 blocks on the opposite side, so the clash always separates them across the
        // centre.
        Vec3 d = this.m_20182_().m_82546_(golem.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        d = d.m_82556_() > 0.0001 ? d.m_82541_() : Vec3.m_82498_(0.0F, this.f_19796_.m_188501_() * 360.0F);
        fling(this, c.m_82549_(d.m_82490_(5.0)), 0.55);
        fling(golem, c.m_82546_(d.m_82490_(5.0)), 0.55);
        golem.m_6469_(this.m_269291_().m_269333_(this),
                this.scaled(golem, GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue() * 0.4F));
        // He takes the golem's own attack value with the golem as source, so in m_6469_ this
        // counts as a golem hit.
        this.m_6469_(this.m_269291_().m_269333_(golem),
                (float) golem.m_21133_(Attributes.f_22281_));
        golem.combat().thrown(this.f_19796_.m_188499_());
    }

    /**
     * The throw: the golem is flung toward a point five blocks past the arena
     * centre, away from him.
     */
    private void throwGolem(ServerLevel server, FortressGolemEntity golem) {
        Vec3 c = this.arenaCenter();
        // The throw runs from him through the arena centre. When he is within 3 blocks of the
        // centre (squared distance under 9) that line is too short to aim, so his direction to the
        // golem is used instead.
        Vec3 away = c.m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        if (away.m_82556_() < 9.0) {
            away = golem.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        }
        away = away.m_82556_() > 0.0001 ? away.m_82541_() : Vec3.m_82498_(0.0F, this.f_19796_.m_188501_() * 360.0F);
        // The landing point is 5 blocks past the centre on the far side from him, so a boss east
        // of the centre sends the golem west.
        fling(golem, c.m_82549_(away.m_82490_(5.0)), 0.75);
        golem.m_6469_(this.m_269291_().m_269333_(this),
                this.scaled(golem, GolemConfig.CUSTODIAN_SLAM_DAMAGE.get().floatValue() * 0.5F));
        golem.combat().thrown(true);
        server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, Blocks.f_50074_.m_49966_()),
                golem.m_20185_(), golem.m_20186_() + 1.5, golem.m_20189_(), 40, 0.8, 1.0, 0.8, 0.2);
        this.m_5496_(SoundEvents.f_12058_, 2.0F, 0.5F);
        this.m_5496_(SoundEvents.f_12317_, 2.0F, 0.5F);
    }

    /** Launches a body in an arc toward a landing point and clears its fall distance. */
    private static void fling(LivingEntity e, Vec3 to, double up) {
        Vec3 d = to.m_82546_(e.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // Horizontal speed is the flat distance divided by 9 when the upward speed is over 0.6,
        // and by 8 otherwise, capped at 1.4. A throw (0.75 up) over 9 blocks gives 1.0, and a
        // clash fling (0.55) over 8 blocks also gives 1.0. The velocity is replaced, not added.
        double speed = Math.min(1.4, d.m_82553_() / (up > 0.6 ? 9.0 : 8.0));
        Vec3 v = d.m_82556_() > 0.0001 ? d.m_82541_().m_82490_(speed) : Vec3.f_82478_;
        e.m_20334_(v.f_82479_, up, v.f_82481_);
        e.f_19864_ = true;
        e.f_19789_ = 0.0F;
    }

    /** Summons an Aureate Champion beside him. */
    private void summonChampion(ServerLevel server, List<ServerPlayer> players) {
        AureateChampionEntity champion = ModEntities.AUREATE_CHAMPION.get().m_20615_(server);
        if (champion == null) {
            return;
        }
        // It appears three blocks from him, toward the first player.
        ServerPlayer near = players.get(0);
        Vec3 toward = near.m_20182_().m_82546_(this.m_20182_()).m_82542_(1.0, 0.0, 1.0);
        // If the first player stands straight above or below him, the champion appears at his own
        // position.
        Vec3 at = this.m_20182_().m_82549_(toward.m_82556_() > 0.0001 ? toward.m_82541_().m_82490_(3.0) : Vec3.f_82478_);
        champion.m_7678_(at.f_82479_, this.m_20186_() + 0.5, at.f_82481_, this.m_146908_(), 0);
        // The champion gets the same home, so both share one arena centre.
        champion.setup(this.home != null ? this.home : this.m_20183_());
        champion.m_6710_(near);
        server.m_7967_(champion);
        server.m_8767_(GOLD,
                champion.m_20185_(), champion.m_20186_() + 1.0, champion.m_20189_(), 60, 0.4, 1.0, 0.4, 0);
        server.m_8767_(ParticleTypes.f_123747_, champion.m_20185_(), champion.m_20186_() + 1.0,
                champion.m_20189_(), 1, 0, 0, 0, 0);
        this.triggerAnim("action", "stomp");
        this.m_5496_(SoundEvents.f_11868_, 2.0F, 0.5F);
        this.m_5496_(SoundEvents.f_11668_, 1.5F, 0.6F);
        // The first champion is announced with the duel scene, or with just a
        // title if a scene ended less than 100 ticks ago; later ones get a
        // short message.
        if (!this.duelAnnounced) {
            this.duelAnnounced = true;
            // Compares against the clock that tickScene stores in lastSceneEnd. If a scene ended
            // under 100 steps ago, only a title is sent, so two scenes do not run back to back.
            if (server.m_46467_() - this.lastSceneEnd < 100) {
                for (ServerPlayer player : players) {
                    ModNetwork.sendTo(player,
                            new CinematicPackets.Title("message.fortressgolem.custodian.duel",
                                    "message.fortressgolem.custodian.duel_sub", 0xFFC94D, 70));
                }
            } else {
                this.playScene(server, players, this.duelScene);
            }
        } else {
            for (ServerPlayer player : players) {
                player.m_5661_(Component.m_237115_("message.fortressgolem.custodian.champion_return")
                        .m_130940_(ChatFormatting.GOLD), true);
            }
        }
    }

    // ── helpers ──────────────────────────────────────────────────────

    private AABB arena() {
        // The box covers two blocks below home to fifteen above. Players, golems and champions are
        // all counted against it.
        BlockPos c = this.home != null ? this.home : this.m_20183_();
        // 35 blocks across, centred on the core.
        int half = 17;
        return new AABB(c.m_123341_() - half, c.m_123342_() - 2, c.m_123343_() - half, c.m_123341_() + half + 1, c.m_123342_() + 15,
                c.m_123343_() + half + 1);
    }

    /** Removes all champions around the arena and resets their respawn timer. */
    private void clearChampions(ServerLevel server) {
        // Searches the arena inflated by 8 blocks, wider than the 4 used to detect a living
        // champion. The timer goes back to the first-summon value of 40.
        for (AureateChampionEntity champion : server.m_45976_(AureateChampionEntity.class,
                this.arena().m_82400_(8.0))) {
            champion.m_146870_();
        }
        this.championAlive = false;
        this.championCd = 40;
    }

    private void chargeBond(float amount, ServerLevel server) {
        // Player hits add 0.1 and golem hits 0.05, so ten player hits or twenty golem hits, or a
        // mix, fill it. Below phase three nothing accumulates.
        if (this.getPhase() < 3) {
            return;
        }
        this.bond = Math.min(1.0F, this.bond + amount);
        this.bondEvent.m_142711_(this.bond);
        if (this.bond >= 1.0F) {
            this.bond = 0.0F;
            this.bondEvent.m_142711_(0.0F);
            this.bondStrike(server);
        }
    }

    /** The golems' bond strike: a ring of lightning, a heavy hit and a long stun. */
    private void bondStrike(ServerLevel server) {
        // source ends as the last golem found, so the hit is credited to a golem when any exists
        // and to a generic source otherwise.
        FortressGolemEntity source = null;
        for (ServerPlayer player : this.playersInArena(server)) {
            for (FortressGolemEntity golem : golemsOf(player)) {
                golem.triggerAnim("attack", "stomp");
                GolemVoice.sayLine(golem, "voice.fortressgolem.custodian_strike");
                source = golem;
            }
            player.m_5661_(Component.m_237115_("message.fortressgolem.custodian.strike")
                    .m_130940_(ChatFormatting.AQUA), true);
        }
        // Eight bolts within a 2-block square around him, cycling through the bolt colour table.
        for (int i = 0; i < 8; i++) {
            GolemLightningEntity bolt = ModEntities.GOLEM_LIGHTNING.get().m_20615_(server);
            if (bolt != null) {
                bolt.m_6027_(this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 2.0, this.m_20186_(),
                        this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 2.0);
                bolt.setColor(GolemLightningEntity.COLORS[i % GolemLightningEntity.COLORS.length]);
                server.m_7967_(bolt);
            }
        }
        // Damage is his maximum health times the configured fraction, so 0.1 on a 1200 maximum
        // removes 120. It goes through super.m_6469_, which skips his own checks (pause, attacker
        // filter, bond charging), so the strike cannot refill the bond.
        float damage = (float) (this.m_21233_() * GolemConfig.CUSTODIAN_STRIKE.get());
        super.m_6469_(source != null ? this.m_269291_().m_269333_(source) : this.m_269291_().m_269425_(), damage);
        // The 80-step stun matches the length of the effect applied with amplifier 10.
        this.stunTicks = 80;
        this.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 80, 10, false, false));
        this.m_5496_(SoundEvents.f_12521_, 3.0F, 0.8F);
    }

    private List<FortressGolemEntity> golemsOf(ServerPlayer player) {
        // Searches his own box inflated by 32 blocks for living golems for which m_21830_(player)
        // holds. Owned golems farther away are left out.
        return player.m_284548_().m_6443_(FortressGolemEntity.class,
                this.m_20191_().m_82400_(32.0), g -> g.m_6084_() && g.m_21830_(player));
    }

    private List<ServerPlayer> playersInArena(ServerLevel server) {
        // Leaves out dead players and those for which m_5833_ or m_7500_ holds. isEnemy applies
        // the same two tests.
        return server.m_6443_(ServerPlayer.class, this.arena(),
                p -> p.m_6084_() && !p.m_5833_() && !p.m_7500_());
    }

    // ── cutscenes ────────────────────────────────────────────────────

    /** True while any player is inside the arena. */
    public boolean isFightActive() {
        // Reads false on the client side, where the level is not a ServerLevel.
        return this.m_9236_() instanceof ServerLevel server && !this.playersInArena(server).isEmpty();
    }

    /** The running scene, or the intro when none runs. */
    @Override
    public BossCinematic cinematic() {
        // Falls back to the intro, so callers always get a scene object to ask about.
        BossCinematic scene = this.activeScene();
        return scene != null ? scene : this.intro;
    }

    /** The scene currently playing, or null between scenes. */
    @Nullable
    private BossCinematic activeScene() {
        // Checked in a fixed order and the first active scene wins, so the intro is reported ahead
        // of the others.
        for (BossCinematic scene : new BossCinematic[]{this.intro, this.phase2Scene,
                this.phase3Scene, this.duelScene}) {
            if (scene.isActive()) {
                return scene;
            }
        }
        return null;
    }

    /**
     * Used by the melee goal and by m_6469_: during any scene he neither fights nor takes damage,
     * except from the tag checked first there.
     */
    public boolean isPaused() {
        return this.activeScene() != null;
    }

    /** The mobs frozen while a scene plays: his champions and minions. */
    private static boolean freezable(Mob mob) {
        // Only champions and minions are frozen, so player golems keep moving during scenes.
        return mob instanceof AureateChampionEntity || mob instanceof RunicMinionEntity;
    }

    // ── intro cutscene ───────────────────────────────────────────────

    private void startIntro(ServerLevel server, List<ServerPlayer> players) {
        // introDone is set before the start, so the intro runs once. home is non-null here because
        // the main step sets it first. Every present player becomes a participant, but only a full
        // cut counts as their greeting, so after a short cut greet() still sends the awaken
        // message.
        this.introDone = true;
        this.intro.start(server, players, Vec3.m_82539_(this.home.m_7494_()));
        for (ServerPlayer player : players) {
            this.participants.add(player.m_20148_());
            if (this.intro.isFull()) {
                this.greeted.add(player.m_20148_());
            }
        }
        // The boss bar is hidden until the intro ends.
        this.bossEvent.m_8321_(false);
        this.m_5496_(SoundEvents.f_215781_, 2.0F, 0.6F);
    }

    /** Starts a scene centred on him. */
    private void playScene(ServerLevel server, List<ServerPlayer> players, BossCinematic scene) {
        // Centred on his current position, unlike the intro, which uses home.m_7494_().
        scene.start(server, players, this.m_20182_());
    }

    private void tickScene(ServerLevel server, BossCinematic scene) {
        // t is the step returned by BossCinematic.tick. His horizontal speed is zeroed every step,
        // leaving only vertical motion.
        int t = scene.tick(server);
        // He holds still while a scene plays.
        this.m_20334_(0.0, this.m_20184_().f_82480_, 0.0);

        if (scene == this.intro) {
            this.introStep(server, t, scene.isFull());
        }

        // The end is caught on the step the scene turns inactive, so lastSceneEnd and the closing
        // sound happen once per scene. After the intro the main bar reappears.
        if (!scene.isActive()) {
            this.lastSceneEnd = server.m_46467_();
            if (scene == this.intro) {
                this.bossEvent.m_8321_(true);
            }
            this.m_5496_(SoundEvents.f_215769_, 2.5F, 0.7F);
        }
    }

    /**
     * The intro's own beats: in the full cut he kneels, a golden bloom wakes
     * him and he stands; both cuts end on his roar.
     */
    private void introStep(ServerLevel server, int t, boolean full) {
        // Full cut in steps: kneel at 3, gold rising every 4 steps until 60 from 0.5 to about 3.9
        // blocks up, bloom at 70, stand at 174, roar at 430 ending at 492, inside the 500-step
        // intro. The short cut roars at 34 and ends at 96, inside its 110.
        if (full) {
            if (t == 3) {
                this.triggerAnim("action", "kneel");
            }
            if (t < 60 && t % 4 == 0) {
                server.m_8767_(GOLD, this.m_20185_(), this.m_20186_() + 0.5 + t * 0.06,
                        this.m_20189_(), 12, 1.2, 0.4, 1.2, 0);
            }
            if (t == 70) {
                // The waking bloom.
                this.m_5496_(SoundEvents.f_11736_, 2.5F, 0.5F);
                server.m_8767_(ParticleTypes.f_123747_, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(),
                        1, 0, 0, 0, 0);
                server.m_8767_(GOLD, this.m_20185_(), this.m_20186_() + 2.5, this.m_20189_(), 120, 1.6, 2.0, 1.6, 0);
            }
            if (t == 174) {
                this.triggerAnim("action", "stand_up");
                this.m_5496_(SoundEvents.f_215781_, 2.5F, 0.5F);
                server.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.2, this.m_20189_(),
                        30, 1.5, 0.1, 1.5, 0.02);
            }
        }
        if (t == (full ? 430 : 34)) {
            this.roar(false);
        }
    }

    /** Starts the roar; a corrupted roar uses red particles. */
    private void roar(boolean corrupted) {
        // Restarting sets the full 62 steps even if a roar is still running, and the colour choice
        // applies to the rest of it.
        this.roarTicks = ROAR_TICKS;
        this.roarCorrupted = corrupted;
        this.triggerAnim("action", "roar_epic");
        this.m_5496_(SoundEvents.f_215772_, 3.0F, 0.5F);
        this.m_5496_(SoundEvents.f_215775_, 2.5F, 0.6F);
    }

    /**
     * The roar's burst: a line of particles from his mouth, a flash, and a
     * ring of motes flying outward.
     */
    private void roarBurst(ServerLevel server) {
        boolean corrupted = this.roarCorrupted;
        this.m_5496_(SoundEvents.f_215769_, 4.0F, 0.6F);
        this.m_5496_(SoundEvents.f_12363_, 3.0F, 0.5F);
        this.m_5496_(SoundEvents.f_215771_, 3.0F, 0.7F);
        this.m_5496_(SoundEvents.f_11913_, 2.0F, 0.5F);

        // Particles down his line of sight.
        Vec3 dir = Vec3.m_82498_(0.0F, this.m_146908_());
        // The mouth point is 4.6 blocks up and 1.2 blocks ahead along his yaw. Eight particles
        // follow at 1.5-block steps, each 0.25 lower than the last.
        Vec3 mouth = this.m_20182_().m_82520_(0.0, 4.6, 0.0).m_82549_(dir.m_82490_(1.2));
        for (int i = 0; i < 8; i++) {
            Vec3 p = mouth.m_82549_(dir.m_82490_(i * 1.5));
            server.m_8767_(ParticleTypes.f_235902_, p.f_82479_, p.f_82480_ - i * 0.25, p.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        }
        server.m_8767_(ParticleTypes.f_123747_, mouth.f_82479_, mouth.f_82480_, mouth.f_82481_, 1, 0.0, 0.0, 0.0, 0.0);
        server.m_8767_(ParticleTypes.f_123812_, this.m_20185_(), this.m_20186_() + 2.5, this.m_20189_(),
                1, 0.0, 0.0, 0.0, 0.0);
        server.m_8767_(corrupted ? RED : GOLD, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(),
                160, 1.6, 2.4, 1.6, 0);

        // A ring of motes flying outward.
        for (int i = 0; i < 64; i++) {
            double a = (Math.PI * 2 * i) / 64;
            // With a count of 0 the particle call sends one particle and treats the three offsets
            // as its direction, with the last argument as speed. Each of the 64 angles therefore
            // shoots outward at angle a.
            server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.0, this.m_20189_(),
                    0, Math.cos(a), 0.04, Math.sin(a), 1.0);
            server.m_8767_(ParticleTypes.f_123777_, this.m_20185_(), this.m_20186_() + 0.3, this.m_20189_(),
                    0, Math.cos(a), 0.02, Math.sin(a), 0.35);
        }
    }

    /** The roar's slam: rubble and a ring of particles in front of him. */
    private void roarSlam(ServerLevel server, DustParticleOptions color) {
        // The slam point is 2.2 blocks in front of him along his yaw, and the corrupted roar swaps
        // the rubble block. One 48-point ring is launched outward and another stays 3.5 blocks
        // around that point.
        this.m_5496_(SoundEvents.f_11913_, 2.5F, 0.6F);
        this.m_5496_(SoundEvents.f_11668_, 2.0F, 0.4F);
        this.m_5496_(SoundEvents.f_12058_, 2.0F, 0.4F);
        BlockParticleOption rubble = new BlockParticleOption(ParticleTypes.f_123794_,
                (this.roarCorrupted ? Blocks.f_50450_ : Blocks.f_50074_).m_49966_());
        Vec3 dir = Vec3.m_82498_(0.0F, this.m_146908_());
        Vec3 fists = this.m_20182_().m_82549_(dir.m_82490_(2.2));
        server.m_8767_(ParticleTypes.f_123813_, fists.f_82479_, fists.f_82480_ + 0.5, fists.f_82481_, 3, 0.8, 0.3, 0.8, 0);
        server.m_8767_(rubble, fists.f_82479_, fists.f_82480_ + 0.4, fists.f_82481_, 120, 1.2, 0.4, 1.2, 0.4);
        for (int i = 0; i < 48; i++) {
            double a = (Math.PI * 2 * i) / 48;
            server.m_8767_(ParticleTypes.f_123777_, fists.f_82479_, fists.f_82480_ + 0.2, fists.f_82481_, 0,
                    Math.cos(a), 0.03, Math.sin(a), 0.5);
            server.m_8767_(color, fists.f_82479_ + Math.cos(a) * 3.5, fists.f_82480_ + 0.3, fists.f_82481_ + Math.sin(a) * 3.5,
                    1, 0.1, 0.1, 0.1, 0);
        }
    }

    /**
     * The roar timeline (62 ticks): a spiralling wind-up, the burst, an
     * expanding ground ring, rising soul motes, falling dust, and the slam.
     */
    private void tickRoar(ServerLevel server) {
        if (this.roarTicks <= 0) {
            return;
        }
        // e is the step index 0 to 61, read before the counter decrements.
        int e = ROAR_TICKS - this.roarTicks--;
        DustParticleOptions color = this.roarCorrupted ? RED : GOLD;
        // Wind-up: particles spiral up his body.
        if (e < ROAR_WINDUP) {
            for (int k = 0; k < 4; k++) {
                double a = e * 0.5 + k * Math.PI / 2;
                // Four arms a quarter turn apart. The radius narrows from 3.0 to 0.8 while the
                // height rises 0.3 per step over the 12 wind-up steps.
                double r = 3.0 - e * 0.2;
                server.m_8767_(color, this.m_20185_() + Math.cos(a) * r, this.m_20186_() + 0.5 + e * 0.3,
                        this.m_20189_() + Math.sin(a) * r, 2, 0.05, 0.05, 0.05, 0);
            }
            server.m_8767_(ParticleTypes.f_123789_, this.m_20185_(), this.m_20186_() + 3.5, this.m_20189_(),
                    10, 1.0, 1.2, 1.0, 0.15);
            return;
        }
        if (e == ROAR_WINDUP) {
            this.roarBurst(server);
        }
        if (e == ROAR_SLAM) {
            this.roarSlam(server, color);
        }
        // An expanding ring along the ground.
        e -= ROAR_WINDUP;
        BlockParticleOption debris = new BlockParticleOption(ParticleTypes.f_123794_,
                (this.roarCorrupted ? Blocks.f_50450_ : Blocks.f_50074_).m_49966_());
        // After the shift e counts 0 to 49 from the burst. The ground ring is drawn on even steps
        // under 26 with radius 1.5 + 0.7e, from 1.5 to 18.3 blocks, and 6 points per block of
        // radius.
        if (e < 26 && e % 2 == 0) {
            double r = 1.5 + e * 0.7;
            int points = (int) (r * 6);
            for (int i = 0; i < points; i++) {
                double a = (Math.PI * 2 * i) / points;
                double x = this.m_20185_() + Math.cos(a) * r;
                double z = this.m_20189_() + Math.sin(a) * r;
                server.m_8767_(color, x, this.m_20186_() + 0.4, z, 1, 0.1, 0.2, 0.1, 0);
                server.m_8767_(debris, x, this.m_20186_() + 0.2, z, 1, 0.1, 0.1, 0.1, 0.15);
            }
        }
        // A widening ring of soul motes.
        if (e < 20 && e % 5 == 0) {
            // Soul-mote rings at shifted steps 0, 5, 10 and 15, with radius 2.5 to 13.0, each
            // turned 0.2 radians further per step of e.
            double r = 2.5 + e * 0.7;
            for (int i = 0; i < 10; i++) {
                double a = (Math.PI * 2 * i) / 10 + e * 0.2;
                server.m_8767_(ParticleTypes.f_235902_, this.m_20185_() + Math.cos(a) * r, this.m_20186_() + 1.2,
                        this.m_20189_() + Math.sin(a) * r, 1, 0, 0, 0, 0);
            }
        }
        // Dust falling from the ceiling.
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123814_,
                (this.roarCorrupted ? Blocks.f_50330_ : Blocks.f_50074_).m_49966_());
        // Eight dust puffs per step, within 15 blocks of him on each axis and 12 to 14 blocks up,
        // on every post-burst step.
        for (int i = 0; i < 8; i++) {
            double x = this.m_20185_() + (this.f_19796_.m_188500_() - 0.5) * 30.0;
            double z = this.m_20189_() + (this.f_19796_.m_188500_() - 0.5) * 30.0;
            server.m_8767_(dust, x, this.m_20186_() + 12.0 + this.f_19796_.m_188500_() * 2.0, z,
                    2, 0.3, 0.1, 0.3, 0);
        }
        // Shifted steps 10, 18 and 26 are steps 22, 30 and 38 of the whole roar.
        if (e == 10) {
            this.m_5496_(SoundEvents.f_11894_, 2.5F, 0.4F);
        }
        if (e == 18) {
            this.m_5496_(SoundEvents.f_215771_, 2.0F, 0.5F);
        }
        if (e == 26) {
            this.m_5496_(SoundEvents.f_215762_, 3.0F, 0.6F);
        }
    }

    /** Greets each player the first time they are in the fight. */
    private void greet(List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            // Runs on every fighting step. greeted.add returns false for known players, so the
            // message and the golem lines fire once per player per fight. Players who arrive
            // during or after the intro are greeted here.
            if (this.greeted.add(player.m_20148_())) {
                this.participants.add(player.m_20148_());
                player.m_213846_(Component.m_237115_("message.fortressgolem.custodian.awaken")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                for (FortressGolemEntity golem : this.golemsOf(player)) {
                    GolemVoice.sayBoss(golem, CustodianBoss.CUSTODIAN, true);
                }
            }
        }
    }

    private boolean isEnemy(LivingEntity e) {
        // Everything living other than himself, his minions, his champions and players for which
        // m_7500_ or m_5833_ holds. Other mobs and golems count as enemies.
        return e != this && e.m_6084_()
                && !(e instanceof RunicMinionEntity)
                && !(e instanceof AureateChampionEntity)
                && !(e instanceof Player p && (p.m_7500_() || p.m_5833_()));
    }

    /** Full heal + a fresh intro when the last player wanders off. */
    private void resetFight(ServerLevel server) {
        // Restores full health, phase 1 and the yellow bar. It also refills the floor, stops
        // running attacks, forgets who took part and resets every scene. Champions and nearby
        // minions are removed and, with a home, he is moved to the block above it.
        this.aloneTicks = 0;
        this.m_21153_(this.m_21233_());
        this.f_19804_.m_135381_(DATA_PHASE, 1);
        this.bossEvent.m_6451_(BossEvent.BossBarColor.YELLOW);
        this.bondEvent.m_8321_(false);
        this.bond = 0.0F;
        this.restoreFloor(server);
        this.eruptions.clear();
        this.fissureTicks = 0;
        this.chargeTicks = 0;
        this.chainTicks = 0;
        this.chainTarget = null;
        if (this.chainMark != null) {
            this.chainMark = null;
        }
        if (this.leapMark != null) {
            this.leapMark = null;
        }
        this.debrisTicks = 0;
        this.debrisSpots.clear();
        this.lastAttack = null;
        this.participants.clear();
        this.greeted.clear();
        this.duelists.clear();
        this.duelAnnounced = false;
        this.introDone = false;
        this.roarTicks = 0;
        for (BossCinematic scene : new BossCinematic[]{this.intro, this.phase2Scene,
                this.phase3Scene, this.duelScene}) {
            scene.reset(server);
        }
        // The main bar is shown again; startIntro hides it when the next intro begins.
        this.bossEvent.m_8321_(true);
        this.dueling = false;
        this.golemEvent.m_8321_(false);
        this.clearChampions(server);
        this.m_6710_(null);
        for (RunicMinionEntity minion : server.m_45976_(RunicMinionEntity.class,
                this.m_20191_().m_82400_(ARENA_RANGE))) {
            minion.m_146870_();
        }
        if (this.home != null) {
            this.m_6021_(this.home.m_123341_() + 0.5, this.home.m_123342_() + 1.0, this.home.m_123343_() + 0.5);
        }
    }

    // ── combat overrides ─────────────────────────────────────────────

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Sources in the DamageTypeTags.f_268738_ tag go straight to the parent before any other
        // check, including the scene pause.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        if (this.isPaused()) {
            return false;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof RunicMinionEntity || attacker instanceof AureateChampionEntity
                || attacker == this || source.m_269533_(DamageTypeTags.f_268549_) || source.m_269533_(DamageTypeTags.f_268745_)) {
            // His own adds, he himself and these damage types never hurt him.
            return false;
        }
        // Participants and bond are updated only when the hit registered. Player hits add 0.1 bond
        // and golem hits 0.05, and a golem's owner is recorded through m_269323_.
        boolean hurt = super.m_6469_(source, amount);
        if (hurt && this.m_9236_() instanceof ServerLevel server) {
            if (attacker instanceof ServerPlayer player) {
                this.participants.add(player.m_20148_());
                this.chargeBond(0.1F, server);
            } else if (attacker instanceof FortressGolemEntity golem) {
                if (golem.m_269323_() instanceof ServerPlayer owner) {
                    this.participants.add(owner.m_20148_());
                }
                // A golem's direct hit during the duel sways him, unless he is
                // busy, stunned or airborne.
                if (this.dueling && !this.busy() && this.stunTicks <= 0
                        && source.m_7640_() == golem && this.m_20096_()) {
                    // Strength 0.35, against the 0.55 he applies to golems in m_7327_.
                    this.sway(this, golem, 0.35);
                }
                this.chargeBond(0.05F, server);
            }
        }
        return hurt;
    }

    /**
     * Against a golem his melee damage is scaled by the duel factor through a
     * temporary attack modifier that is always removed afterwards.
     */
    @Override
    public boolean m_7327_(Entity target) {
        // The attack animation plays before the branch, so it runs for every target.
        this.triggerAnim("action", "attack");
        if (!(target instanceof FortressGolemEntity)) {
            return super.m_7327_(target);
        }
        AttributeInstance attack = this.m_21051_(Attributes.f_22281_);
        // Removing first means a leftover modifier with the same id cannot clash with the new one.
        // MULTIPLY_TOTAL by factor minus one: a factor of 0.5 adds −0.5 and halves the attack
        // value for this hit.
        attack.m_22120_(DUEL_DAMAGE_ID);
        attack.m_22118_(new AttributeModifier(DUEL_DAMAGE_ID, "custodian_duel",
                this.duelFactor() - 1.0, AttributeModifier.Operation.MULTIPLY_TOTAL));
        try {
            boolean hit = super.m_7327_(target);
            // Plain melee hits outside a duel move push the golem back.
            if (hit && this.duelMove == null) {
                this.sway((FortressGolemEntity) target, this, 0.55);
            }
            return hit;
        } finally {
            attack.m_22120_(DUEL_DAMAGE_ID);
        }
    }

    /** The duel damage factor from config. */
    private float duelFactor() {
        // Read on every call, so a changed config value applies to the next hit.
        return GolemConfig.CUSTODIAN_DUEL_DAMAGE.get().floatValue();
    }

    @Override
    public boolean m_7307_(Entity entity) {
        // Minions and champions count as allied in addition to whatever the parent reports.
        return entity instanceof RunicMinionEntity || entity instanceof AureateChampionEntity || super.m_7307_(entity);
    }

    // No fall damage.
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    // Immune to fire.
    public boolean m_5825_() {
        return true;
    }

    // ── death ────────────────────────────────────────────────────────

    @Override
    public void m_6667_(DamageSource source) {
        // The parent runs first. Then, on the server, the floor is refilled, the secondary bars
        // are removed, champions are cleared, minions are killed, each reward target is credited,
        // the core block is notified and the finale plays.
        super.m_6667_(source);
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        this.restoreFloor(server);
        this.bondEvent.m_7706_();
        this.golemEvent.m_7706_();
        this.clearChampions(server);
        for (RunicMinionEntity minion : server.m_45976_(RunicMinionEntity.class,
                this.m_20191_().m_82400_(ARENA_RANGE))) {
            minion.m_6074_();
        }
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        for (ServerPlayer player : this.rewardTargets(server)) {
            // Messages and the advancement go only to players for whom progress.defeat returns
            // true. Every target still gets the end title and their golems' lines.
            if (progress.defeat(player, CustodianBoss.CUSTODIAN)) {
                player.m_213846_(Component.m_237115_("message.fortressgolem.custodian.defeated")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                player.m_213846_(Component.m_237115_("lore.fortressgolem.ending")
                        .m_130944_(ChatFormatting.GRAY, ChatFormatting.ITALIC));
                ModAdvancements.grant(player, "custodian");
            }
            ModNetwork.sendTo(player, new CinematicPackets.Title("message.fortressgolem.custodian.end_title",
                    "message.fortressgolem.custodian.end_subtitle", 0xFFC94D, 120));
            for (FortressGolemEntity golem : this.golemsOf(player)) {
                GolemVoice.sayBoss(golem, CustodianBoss.CUSTODIAN, false);
            }
        }
        // The core is notified only if a CustodianCoreBlockEntity still sits at home.
        if (this.home != null && server.m_7702_(this.home) instanceof CustodianCoreBlockEntity core) {
            core.onBossDefeated(server);
        }
        server.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 200, 1.5, 2.5, 1.5, 0.3);
        server.m_8767_(ParticleTypes.f_123767_, this.m_20185_(), this.m_20186_() + 3.0, this.m_20189_(), 150, 1.5, 2.5, 1.5, 0.5);
        this.m_5496_(SoundEvents.f_11738_, 3.0F, 0.5F);
        this.m_5496_(SoundEvents.f_12496_, 3.0F, 1.0F);
    }

    /** Players in the arena plus everyone recorded as taking part. */
    private Set<ServerPlayer> rewardTargets(ServerLevel server) {
        // A set, so a participant still in the arena appears once. Recorded UUIDs are looked up
        // with m_46003_ and skipped unless they are a ServerPlayer in this level.
        Set<ServerPlayer> targets = new HashSet<>(this.playersInArena(server));
        for (UUID id : this.participants) {
            if (server.m_46003_(id) instanceof ServerPlayer player) {
                targets.add(player);
            }
        }
        return targets;
    }

    /** Fixed trophies, plus an Awaken Tome if anyone rewarded has not beaten him before. */
    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        // The tome drops once, however many first-time players there are. The check reads progress
        // for the same reward targets used on death.
        super.m_7472_(source, looting, recentlyHit);
        if (!(this.m_9236_() instanceof ServerLevel server)) {
            return;
        }
        this.m_19983_(new ItemStack(ModItems.CUSTODIAN_HEART.get()));
        // 2 to 4 of one item and 4 to 7 of another, next to one heart and one level-1 enchanted
        // book.
        this.m_19983_(new ItemStack(Items.f_42419_, 2 + this.f_19796_.m_188503_(3)));
        this.m_19983_(new ItemStack(Items.f_42415_, 4 + this.f_19796_.m_188503_(4)));
        this.m_19983_(EnchantedBookItem.m_41161_(
                new EnchantmentInstance(ModEnchantments.COLOSSUS_LEGACY.get(), 1)));
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        boolean anyFirstKill = this.rewardTargets(server).stream()
                .anyMatch(p -> !progress.hasDefeated(p.m_20148_(), CustodianBoss.CUSTODIAN));
        if (anyFirstKill) {
            this.m_19983_(new ItemStack(ModItems.AWAKEN_TOME.get()));
        }
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    // ── boss bars ────────────────────────────────────────────────────

    @Override
    public void m_6457_(ServerPlayer player) {
        // The player is passed to all three bars. Each bar is still drawn according to its own
        // m_8321_ flag, which is how the bond and golem bars stay hidden until needed.
        super.m_6457_(player);
        this.bossEvent.m_6543_(player);
        this.bondEvent.m_6543_(player);
        this.golemEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        // The same three bars as above, so no bar keeps a player the boss no longer tracks.
        super.m_6452_(player);
        this.bossEvent.m_6539_(player);
        this.bondEvent.m_6539_(player);
        this.golemEvent.m_6539_(player);
    }

    // ── sounds ───────────────────────────────────────────────────────

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_12010_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_12008_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_12059_;
    }

    @Override
    public float m_6100_() {
        return 0.5F;
    }

    // ── persistence ──────────────────────────────────────────────────

    @Override
    public void m_7380_(CompoundTag tag) {
        // IntroDone is written as false while the intro is still playing, so a reload mid-intro
        // replays it.
        super.m_7380_(tag);
        if (this.home != null) {
            tag.m_128365_("Home", NbtUtils.m_129224_(this.home));
        }
        tag.m_128405_("Phase", this.getPhase());
        tag.m_128379_("IntroDone", this.introDone && !this.intro.isActive());
        tag.m_128379_("DuelAnnounced", this.duelAnnounced);
        tag.m_128365_("Duelists", BossCinematic.saveUuids(this.duelists));
        tag.m_128365_("Greeted", BossCinematic.saveUuids(this.greeted));
        tag.m_128365_("Participants", BossCinematic.saveUuids(this.participants));
        // Collapsed positions are stored in a compound keyed "0", "1", …, with the count stored
        // separately for loading.
        CompoundTag floor = new CompoundTag();
        for (int i = 0; i < this.collapsed.size(); i++) {
            floor.m_128365_(String.valueOf(i), NbtUtils.m_129224_(this.collapsed.get(i)));
        }
        tag.m_128365_("Collapsed", floor);
        tag.m_128405_("CollapsedCount", this.collapsed.size());
        tag.m_128405_("RestoreAt", this.restoreAt);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) {
            this.home = NbtUtils.m_129239_(tag.m_128469_("Home"));
        }
        // A missing Phase reads as 0 and becomes 1. The bond bar's visibility is derived from the
        // loaded phase, because the bar itself is not saved.
        this.f_19804_.m_135381_(DATA_PHASE, Math.max(1, tag.m_128451_("Phase")));
        this.bondEvent.m_8321_(this.getPhase() >= 3);
        this.introDone = tag.m_128471_("IntroDone");
        this.duelAnnounced = tag.m_128471_("DuelAnnounced");
        BossCinematic.loadUuids(tag, "Duelists", this.duelists);
        BossCinematic.loadUuids(tag, "Greeted", this.greeted);
        BossCinematic.loadUuids(tag, "Participants", this.participants);
        // Positions are read back by index up to CollapsedCount. Together with RestoreAt, the
        // floor refills on schedule after loading. Entries are appended to collapsed, not
        // replaced.
        CompoundTag floor = tag.m_128469_("Collapsed");
        int count = tag.m_128451_("CollapsedCount");
        for (int i = 0; i < count; i++) {
            this.collapsed.add(NbtUtils.m_129239_(floor.m_128469_(String.valueOf(i))));
        }
        this.restoreAt = tag.m_128451_("RestoreAt");
    }

    // ── animation ────────────────────────────────────────────────────

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The "main" controller blends between walk and idle over 5 ticks according to movement.
        controllers.add(new AnimationController<>(this, "main", 5, state -> {
            state.setAndContinue(state.isMoving() ? WALK : IDLE);
            return PlayState.CONTINUE;
        }));
        // This handler returns STOP, so the controller plays only clips started through
        // triggerAnim under the registered names.
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("attack", ATTACK)
                .triggerableAnim("stomp", STOMP)
                .triggerableAnim("kneel", KNEEL)
                .triggerableAnim("stand_up", STAND_UP)
                .triggerableAnim("roar_epic", ROAR));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return this.geoCache;
    }

    // ── boss tracking ────────────────────────────────────────────────

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // Registers with BossTracker, passing the level's f_46443_ flag so both sides can be told
        // apart.
        BossTracker.added(this, this.m_9236_().f_46443_);
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        // Unregisters with the same flag that registration passed.
        BossTracker.removed(this, this.m_9236_().f_46443_);
    }
}
