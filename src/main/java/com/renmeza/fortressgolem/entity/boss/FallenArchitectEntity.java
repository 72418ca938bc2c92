/*
 * Runs a shielded boss fight in an arena centred on the boss's first-tick position, driven almost
 * entirely from the per-tick server step m_8024_. The first time a player enters the 28-block
 * arena, a cinematic raises the boss from below ground and spawns energy pillars in an 8-block
 * ring. While any tracked pillar lives, m_6469_ rejects most damage. After the intro, each tick
 * recounts the pillars into the synced shield value and the boss bar, resolves pending zones and
 * beams, and (with a live target) runs minion summons, the grid, sweep and volley timers, weighted
 * attack selection and blinking away from close targets. An arena left empty for over 600 ticks
 * resets the fight and replays the intro. Death pays out progress to every participant, clears
 * pillars and minions, and drops loot.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.event.ModAdvancements;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;
import com.renmeza.fortressgolem.progress.GolemVoice;
import com.renmeza.fortressgolem.registry.ModEntities;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.EnumSet;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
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
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.FloatGoal;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.ai.goal.LookAtPlayerGoal;
import net.minecraft.world.entity.ai.goal.RandomLookAroundGoal;
import net.minecraft.world.entity.ai.goal.target.HurtByTargetGoal;
import net.minecraft.world.entity.ai.goal.target.NearestAttackableTargetGoal;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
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
 * Fallen Architect — boss, keda kaitsevad energiasambad: kuni mõni sammas seisab, neelab kilp kogu kahju.
 * Alla poole tervise tekitab ta kaks lisasammast ja ründab kiiremini.
 */
public class FallenArchitectEntity extends Monster implements GeoEntity, BossCinematic.Host {

    /**
     * IDLE and WALK loop on the "main" controller, which picks between them by movement. CAST,
     * SUMMON and ROAR play once and only when triggerAnim("action", name) fires them on the
     * "action" controller.
     */
    private static final RawAnimation IDLE = RawAnimation.begin().thenLoop("idle");
    private static final RawAnimation WALK = RawAnimation.begin().thenLoop("walk");
    private static final RawAnimation CAST = RawAnimation.begin().thenPlay("cast");
    private static final RawAnimation SUMMON = RawAnimation.begin().thenPlay("summon");

    /** Elusate sammaste arv, sünkroniseeritud kliendiga. */
    private static final EntityDataAccessor<Integer> DATA_SHIELD =
            SynchedEntityData.m_135353_(FallenArchitectEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Registered as the triggerable "roar" animation; only roar() fires it.
     */
    private static final RawAnimation ROAR = RawAnimation.begin().thenPlay("roar");

    /** Areeni raadius: mängijate otsing ja käsilaste loendus. */
    private static final double ARENA_RANGE = 28.0;
    /** Sammaste ringi raadius kodupunktist. */
    private static final double PILLAR_RADIUS = 8.0;
    /** Kiire pikkus. */
    private static final double BEAM_LENGTH = 24.0;
    /**
     * Ticks between the beam telegraph and the hit. startBeam loads beamTicks with it and tickBeam
     * fires on the tick the counter reaches zero, so the hit lands 24 ticks (about 1.2 s) after
     * the cast.
     */
    private static final int BEAM_WARNING = 24;
    /**
     * Each Zone starts its countdown here. tickZones decrements before testing, so a zone cast on
     * one tick strikes on the 30th following tick that tickZones runs.
     */
    private static final int ZONE_WARNING = 30;
    /**
     * Used as the telegraph circle radius and the query box half-width. The actual hit test in
     * tickZones compares squared distance with 7.25, which reaches about 2.69 blocks, slightly
     * wider than this radius.
     */
    private static final double ZONE_RADIUS = 2.5;
    /** Kui kaua võib areen tühi olla, enne kui lahing lähtestub (~30 s). */
    private static final int RESET_TICKS = 600;

    /**
     * Shared cyan dust for the intro spiral, pillar beams, roar ring and minion spawns, alternated
     * with DUST_PURPLE; the vector is an RGB colour in 0..1 and the float is the particle scale.
     */
    private static final DustParticleOptions DUST_CYAN =
            new DustParticleOptions(new Vector3f(0.35f, 0.9f, 1.0f), 1.3f);

    /** Sissetuleku kestus tiksudes: täis- ja lühiversioon. */
    private static final int INTRO_FULL = 435;
    /**
     * When intro.isFull() is false, tickIntro keys its timings to this short run: the rise over
     * ticks 0–18 and the roar at tick 30.
     */
    private static final int INTRO_SHORT = 90;
    /**
     * Depth below home at which startIntro places the boss; tickIntro lifts it back by SINK * (1 -
     * r) as the eased rise fraction r goes from 0 to 1.
     */
    private static final double SINK = 3.2;
    private static final DustParticleOptions DUST_PURPLE =
            new DustParticleOptions(new Vector3f(0.7f, 0.35f, 1.0f), 1.5f);

    private final AnimatableInstanceCache geoCache = GeckoLibUtil.createInstanceCache(this);
    /**
     * The boss bar is hidden for the intro by startIntro and made visible again by finishIntro and
     * resetFight. Players join and leave it through m_6457_ and m_6452_, and updateBossBar
     * rewrites its progress, name and colour on every post-intro tick.
     */
    private final ServerBossEvent bossEvent = new ServerBossEvent(
            Component.m_237115_("entity.fortressgolem.fallen_architect"),
            BossEvent.BossBarColor.PURPLE, BossEvent.BossBarOverlay.NOTCHED_10);

    /** Kodupunkt — siia pöördub boss tagasi, sambad tekivad selle ümber. */
    @Nullable
    private BlockPos home;

    /** Sissetuleku tsinemaatika. */
    private final BossCinematic intro = new BossCinematic(
            this, CustodianBoss.ARCHITECT, INTRO_FULL, INTRO_SHORT, ARENA_RANGE);
    /**
     * Set when the intro starts, not when it ends, so players arriving mid-intro don't restart it.
     * It is saved as true only once the intro is no longer active, and resetFight clears it so the
     * next arrival replays the intro.
     */
    private boolean introPlayed;
    /** Mitu sammast on sissetuleku ajal juba tekitatud. */
    private int introPillars;

    /** Möire efekti kestus tiksudes. */
    private static final int ROAR_TICKS = 40;
    /**
     * Counts down inside tickRoar. That call runs before the intro check in m_8024_, so the
     * aftermath of the roar at intro tick 390 keeps playing during the last intro ticks.
     */
    private int roarTicks;

    // ===== Kilp =====
    private final List<UUID> pillars = new ArrayList<>();
    /**
     * Gates the one-time spawnMissingPillars call in m_8024_. It is set by spawnMissingPillars
     * itself or when the full intro spawns its last scheduled pillar; resetFight leaves it
     * unchanged.
     */
    private boolean pillarsSpawned;
    /**
     * Ensures the two reinforcement pillars appear only once per fight, the first time health
     * drops below half; resetFight clears it.
     */
    private boolean reinforced;
    /** Eelmine kilbi väärtus — vähenemisest teavitatakse mängijaid. */
    private int lastShield = -1;
    /** Lahingus osalenud mängijad (tasu saamiseks). */
    private final Set<UUID> participants = new HashSet<>();
    /** Kes on juba tervituse saanud. */
    private final Set<UUID> greeted = new HashSet<>();
    /**
     * A first summon comes 40 ticks after a target exists. Later the delay is 200 ticks, or 140
     * when enraged (200 * 0.7), counted only on ticks with a live target.
     */
    private int minionCd = 40;
    /**
     * A first attack comes after 80 idle ticks; afterwards the delay is 70 plus
     * f_19796_.m_188503_(40), scaled by pace, e.g. 70 + 30 = 100, or 70 when enraged.
     */
    private int attackCd = 80;

    /** Rünnakud; sama rünnakut kaks korda järjest ei valita. */
    private enum Attack { BEAM, ZONES, GRID, SWEEP, VOLLEY }

    /**
     * Excluded from the next attack pool so the same attack never runs twice in a row; null after
     * resetFight lets every attack back in.
     */
    private Attack lastAttack;
    /** Ruudustiku jooned; vihas järgneb teine, risti olev laine. */
    private final List<Vec3[]> gridLines = new ArrayList<>();
    /**
     * Grid countdown; tickGrid strikes when it reaches zero and, for a second wave, reloads it
     * through buildGrid.
     */
    private int gridTicks;
    /**
     * Set from enraged at cast; when true, one crossing wave follows the first strike, and the
     * flag is then cleared so there is never a third.
     */
    private boolean gridSecond;
    /**
     * Target position captured at cast. All grid lines are laid out relative to it, so the strike
     * lands where it was telegraphed even if the target moves.
     */
    private Vec3 gridCenter = Vec3.f_82478_;
    /**
     * Chosen at random per cast and flipped for the second wave, so the two waves cross at right
     * angles.
     */
    private boolean gridAlongX;
    /** Pühkiv sein, milles on üks vahe. */
    private int sweepTicks;
    /**
     * Boss position when the sweep starts. The wall's distance and the hit test are both measured
     * from here, so moving the boss mid-sweep doesn't move the wall.
     */
    private Vec3 sweepFrom = Vec3.f_82478_;
    /**
     * Horizontal unit vector the wall travels along.
     */
    private Vec3 sweepDir = Vec3.f_82478_;
    /**
     * Signed sideways offset of the gap centre from the wall's middle, between 2.5 and 6.5 blocks
     * either side. Entities within 1.5 blocks of it are spared, giving a 3-block opening.
     */
    private double sweepGap;
    /**
     * Entities already hit by the current sweep, so each is damaged at most once per wall.
     */
    private final Set<UUID> sweepHit = new HashSet<>();
    /**
     * Telegraph entity returned by TelegraphEntity.wall. tickSweep moves it to the wall's current
     * middle as long as it is alive.
     */
    @Nullable
    private TelegraphEntity sweepWall;
    /** Valang: mürsud lendavad kaarena pärast hoiatust. */
    private static final int VOLLEY_WARNING = 14;
    /**
     * Volley countdown from VOLLEY_WARNING; tickVolley fires all bolts on the tick it reaches
     * zero.
     */
    private int volleyTicks;
    /**
     * Unit aim direction locked at cast; the bolts fan around it even if the target has moved
     * since.
     */
    private Vec3 volleyAim = Vec3.f_82478_;
    /**
     * Enraged state captured at cast, so the number of bolts fired matches the width of the arc
     * telegraph even if health crosses the threshold during the warning.
     */
    private boolean volleyEnraged;
    /** Teleporti ooteaeg, kui sihtmärk tuleb liiga lähedale. */
    private int blinkCd;
    /** Tiksud ilma mängijateta areenil. */
    private int aloneTicks;
    /**
     * Throttles the "shielded" message from m_6469_ to one every 40 ticks; m_8024_ counts it down
     * after the intro.
     */
    private int shieldMessageCd;

    // ===== Kiir =====
    private int beamTicks;
    /**
     * Beam origin at three quarters of the boss's height, captured at cast. The hit uses this
     * saved origin and beamDir, so the beam fires along the telegraphed line even if the boss
     * moves.
     */
    private Vec3 beamFrom = Vec3.f_82478_;
    private Vec3 beamDir = Vec3.f_82478_;

    // ===== Mõjualad =====
    private final List<Zone> zones = new ArrayList<>();

    /**
     * A pending ground strike at a fixed position. tickZones counts it down from ZONE_WARNING and
     * removes it after it deals damage.
     */
    private static final class Zone {
        final Vec3 pos;
        int ticks = ZONE_WARNING;

        Zone(Vec3 pos) {
            this.pos = pos;
        }
    }

    /**
     * The base health here is replaced on the first server tick, when home is still null, by the
     * configured ARCHITECT_HEALTH.
     */
    public FallenArchitectEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.f_21364_ = 300;
        m_21530_();
    }

    /**
     * The 300 set on f_22276_ here is only a starting value; the first tick overwrites the same
     * attribute from GolemConfig and refills health to the new maximum.
     */
    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 300.0D)
                .m_22268_(Attributes.f_22284_, 8.0D)
                .m_22268_(Attributes.f_22281_, 6.0D)
                .m_22268_(Attributes.f_22279_, 0.26D)
                .m_22268_(Attributes.f_22277_, 48.0D)
                .m_22268_(Attributes.f_22278_, 0.9D);
    }

    @Override
    protected void m_8097_() {
        super.m_8097_();
        // Starts at 0, so the client shows no shield until the first post-intro tick publishes the
        // real pillar count.
        this.f_19804_.m_135372_(DATA_SHIELD, 0);
    }

    @Override
    protected void m_8099_() {
        // Rünnakuid juhib m_8024_ — eesmärgid hoiavad vaid distantsi.
        this.f_21345_.m_25352_(0, new FloatGoal(this));
        // Only movement and looking come from goals: KeepDistanceGoal at priority 2 claims MOVE
        // and LOOK while a target exists. Every attack is started from m_8024_.
        this.f_21345_.m_25352_(2, new KeepDistanceGoal());
        this.f_21345_.m_25352_(6, new LookAtPlayerGoal(this, Player.class, 16.0F));
        this.f_21345_.m_25352_(7, new RandomLookAroundGoal(this));
        this.f_21346_.m_25352_(1, new HurtByTargetGoal(this, RunicMinionEntity.class, FortressGolemEntity.class));
        // Players outrank golems as targets through the lower priority number; retaliation at
        // priority 1 comes before both.
        this.f_21346_.m_25352_(2, new NearestAttackableTargetGoal<>(this, Player.class, false));
        this.f_21346_.m_25352_(3, new NearestAttackableTargetGoal<>(this, FortressGolemEntity.class, false));
    }

    /**
     * Reads the synced copy of the pillar count, so it works on the client too. m_6469_ uses it
     * instead of recounting pillars.
     */
    public int getShield() {
        return this.f_19804_.m_135370_(DATA_SHIELD);
    }

    /**
     * Fight driver, in order: first-tick setup, roar aftermath, intro (which exclusively owns the
     * tick while it runs), shield upkeep, arena presence and reset, intro start, leash, pending
     * strikes, then target-dependent enrage, summons, attacks and blinking. Returning early at any
     * stage skips every later stage for that tick.
     */
    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel server = (ServerLevel) m_9236_();

        // Home is restored from NBT when present, so this setup runs only for a boss that has no
        // saved home.
        if (home == null) {
            // Esimesel tiksul: tekkekoht saab koduks, tervis tuleb konfist.
            home = m_20183_();
            this.m_21051_(Attributes.f_22276_).m_22100_(GolemConfig.ARCHITECT_HEALTH.get());
            this.m_21153_(this.m_21233_());
        }

        tickRoar(server);
        // While the cinematic runs, nothing else happens: the shield isn't recounted, the bar
        // stays hidden, no timers advance and no attacks start.
        if (intro.isActive()) {
            tickIntro(server);
            return;
        }
        // A safety net for a boss whose intro is marked as played but whose pillars never spawned.
        // spawnMissingPillars sets the flag, so this runs at most once.
        if (!pillarsSpawned && introPlayed) {
            spawnMissingPillars(server);
        }

        // countPillars also drops UUIDs that no longer resolve to a live pillar. The count is
        // refreshed even with nobody in the arena, so the bar and the synced shield stay current.
        int shield = countPillars(server);
        this.f_19804_.m_135381_(DATA_SHIELD, shield);
        // Must run before lastShield is updated elsewhere; onShieldChange compares against the
        // previous tick's count to decide whether to announce.
        onShieldChange(shield);
        updateBossBar(shield);
        if (shieldMessageCd > 0) {
            shieldMessageCd--;
        }

        List<ServerPlayer> players = playersInArena(server);
        // With nobody present, every later stage is skipped, so pending zones, beam, grid, sweep
        // and volley all freeze until someone returns.
        if (players.isEmpty()) {
            // Areen liiga kaua tühi — lahing lähtestub.
            if (++aloneTicks > RESET_TICKS) {
                resetFight(server);
            }
            return;
        }
        aloneTicks = 0;
        // The intro waits for the first player inside the arena; until then the boss only keeps
        // its shield and bar updated.
        if (!introPlayed) {
            startIntro(server, players);
            return;
        }
        greet(players);

        // Kodust liiga kaugele eksinud boss teleporditakse tagasi.
        if (home != null && this.m_20238_(Vec3.m_82512_(home)) > 576.0) {
            this.m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
        }

        // Zones and the beam resolve before the target check, so strikes that were already
        // telegraphed still land after the target dies or is lost.
        tickZones(server);
        tickBeam(server);

        // Without a live target, reinforcement, summons and new attacks don't happen, and the
        // grid, sweep and volley countdowns pause mid-flight.
        LivingEntity target = m_5448_();
        if (target == null || !target.m_6084_()) {
            return;
        }

        // Enraged strictly below half of maximum health; pace 0.7 shortens the minion and attack
        // cooldowns by 30%.
        boolean enraged = m_21223_() < m_21233_() * 0.5f;
        float pace = enraged ? 0.7f : 1.0f;

        // With count 2 and offset π/4, the reinforcements stand at 45° and 225° on the 8-block
        // ring around home. reinforced keeps this to once per fight.
        if (enraged && !reinforced) {
            reinforced = true;
            // Alla poole tervise: kaks lisasammast.
            spawnPillars(server, 2, Math.PI / 4);
            triggerAnim("action", "summon");
            announce(players, "message.fortressgolem.architect.reinforce", ChatFormatting.LIGHT_PURPLE);
        }

        if (--minionCd <= 0) {
            summonMinions(server, target);
            minionCd = (int) (200 * pace);
        }

        // These three advance before the idle check, so an attack that finishes this tick frees
        // the slot immediately. Only beam, sweep and volley block new attacks; a pending grid does
        // not.
        tickGrid(server);
        tickSweep(server);
        tickVolley();
        // Uus rünnak alles siis, kui kiir, sein ja valang on lõppenud.
        if (beamTicks == 0 && sweepTicks == 0 && volleyTicks == 0 && --attackCd <= 0) {
            // attackCd is decremented inside the condition after the idle checks, so the cooldown
            // counts down only on ticks when no beam, sweep or volley is running.
            chooseAttack(server, players, target, enraged);
            // Example: a random part of 20 gives 90 ticks normally, or (int)(90 * 0.7) = 63 when
            // enraged.
            attackCd = (int) ((70 + f_19796_.m_188503_(40)) * pace);
        }

        // Blinks when the target is within 3.5 blocks and no cooldown is pending. The 100-tick
        // cooldown starts even if blink finds no spot, so a failed blink isn't retried every tick.
        if (blinkCd > 0) {
            blinkCd--;
        } else if (m_20270_(target) < 3.5f) {
            blink(server, target);
            blinkCd = 100;
        }
    }

    /** Elavad mängijad areenil, ilma pealtvaatajate ja loovrežiimita. */
    private List<ServerPlayer> playersInArena(ServerLevel server) {
        // Centred on home once it is known, so the arena stays fixed even if the boss wanders;
        // distance is compared squared against 28².
        Vec3 center = home != null ? Vec3.m_82512_(home) : m_20182_();
        List<ServerPlayer> list = new ArrayList<>();
        for (ServerPlayer player : server.m_6907_()) {
            if (player.m_6084_() && !player.m_5833_() && !player.m_7500_()
                    && player.m_20238_(center) < ARENA_RANGE * ARENA_RANGE) {
                list.add(player);
            }
        }
        return list;
    }

    private void greet(List<ServerPlayer> players) {
        for (ServerPlayer player : players) {
            // Set.add returns true only for a new UUID, so each player gets the awaken message and
            // the golem line once per fight and is recorded as a participant at the same moment.
            if (greeted.add(player.m_20148_())) {
                participants.add(player.m_20148_());
                player.m_213846_(Component.m_237115_("message.fortressgolem.architect.awaken")
                        .m_130944_(ChatFormatting.DARK_PURPLE, ChatFormatting.BOLD));
                // Each newly greeted player's own nearest golem speaks, so several players may
                // each trigger their own golem.
                FortressGolemEntity golem = nearestGolem(player);
                if (golem != null) {
                    GolemVoice.sayBoss(golem, CustodianBoss.ARCHITECT, true);
                }
            }
        }
    }

    // ===== Sissetulek =====

    private void announce(List<ServerPlayer> players, String key, ChatFormatting color, Object... args) {
        for (ServerPlayer player : players) {
            // args fill the translation placeholders, e.g. the remaining pillar count for
            // pillar_down.
            player.m_5661_(Component.m_237110_(key, args).m_130940_(color), true);
        }
    }

    /** Mängijale kuuluv lähim elus golem. */
    @Nullable
    private static FortressGolemEntity nearestGolem(ServerPlayer player) {
        // Searches a box 48 blocks around the player, keeps live golems for which m_21830_(player)
        // holds, and returns the closest one by distance, or null if none.
        return player.m_284548_().m_6443_(FortressGolemEntity.class, player.m_20191_().m_82400_(48.0),
                golem -> golem.m_6084_() && golem.m_21830_(player)).stream()
                .min(Comparator.comparingDouble(golem -> golem.m_20280_(player)))
                .orElse(null);
    }

    @Override
    public BossCinematic cinematic() {
        return intro;
    }

    /** Alustab sissetulekut: boss peidetakse maa alla ja bossiriba varjatakse. */
    private void startIntro(ServerLevel server, List<ServerPlayer> players) {
        // Marked as played immediately, so later arrivals during the cinematic don't start it
        // again; introPillars restarts the staggered pillar schedule at index 0.
        introPlayed = true;
        introPillars = 0;
        Vec3 c = Vec3.m_82539_(home);
        intro.start(server, players, c);
        for (ServerPlayer player : players) {
            participants.add(player.m_20148_());
            // Only a full intro counts as a greeting, so those players skip the awaken message in
            // greet(); after a short intro they still receive it.
            if (intro.isFull()) {
                greeted.add(player.m_20148_());
            }
        }
        // Both changes are undone by finishIntro and resetFight; tickIntro also zeroes velocity
        // each tick while it sets the position directly.
        this.m_20242_(true);
        this.f_19794_ = true;
        // Starts SINK blocks under home; tickIntro raises it from here.
        this.m_6034_(c.f_82479_, c.f_82480_ - SINK, c.f_82481_);
        bossEvent.m_8321_(false);
        this.m_5496_(SoundEvents.f_11737_, 2.0F, 0.5F);
    }

    /** Sissetuleku tiks: tõus maa alt, sambad, efektid ja möire. */
    private void tickIntro(ServerLevel server) {
        boolean full = intro.isFull();
        // t is the cinematic tick returned by intro.tick, and every scheduled event below is keyed
        // to exact values of it.
        int t = intro.tick(server);
        Vec3 c = Vec3.m_82539_(home);
        // Full intro: the rise runs from tick 22 to tick 62. Short intro: from tick 0 to tick 18.
        int riseFrom = full ? 22 : 0;
        int riseTo = full ? 62 : 18;
        // Rise fraction with ease-out. Example: full intro at t = 42 gives (42 - 22) / 40 = 0.5,
        // eased to 1 - 0.5² = 0.75, placing the boss 3.2 * 0.25 = 0.8 blocks below home.
        float r = Mth.m_14036_((t - riseFrom) / (float) (riseTo - riseFrom), 0.0F, 1.0F);
        r = 1.0f - (1.0f - r) * (1.0f - r); // ease-out
        this.m_6034_(c.f_82479_, c.f_82480_ - SINK * (1.0F - r), c.f_82481_);
        this.m_20256_(Vec3.f_82478_);

        // On even ticks before the rise ends, three spiral arms 120° apart turn 0.35 rad per tick,
        // with a mirrored cyan arm opposite each purple one.
        if (t < riseTo && t % 2 == 0) {
            for (int k = 0; k < 3; k++) {
                double a = t * 0.35 + k * Math.PI * 2 / 3;
                // The radius shrinks from 2.6 at t = 0 toward 0.8 at riseTo, e.g. 1.7 halfway
                // through.
                double rad = 2.6 - 1.8 * t / riseTo;
                server.m_8767_(DUST_PURPLE, c.f_82479_ + Math.cos(a) * rad, c.f_82480_ + 0.3 + t * 0.03,
                        c.f_82481_ + Math.sin(a) * rad, 1, 0, 0, 0, 0);
                server.m_8767_(DUST_CYAN, c.f_82479_ - Math.cos(a) * rad, c.f_82480_ + 0.2,
                        c.f_82481_ - Math.sin(a) * rad, 1, 0, 0, 0, 0);
            }
            server.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_ + 0.4, c.f_82481_, 6, 0.4, 0.2, 0.4, 0.05);
        }
        if (t == riseFrom) {
            this.m_5496_(SoundEvents.f_12563_, 0.5F, 1.5F);
        }

        if (full) {
            int total = GolemConfig.ARCHITECT_PILLARS.get();
            // Pillar k is spawned at tick 8 + 10k, e.g. four pillars at ticks 8, 18, 28 and 38,
            // each with a higher sound pitch; spawnIntroPillar advances introPillars so each tick
            // matches at most once.
            if (introPillars < total && t == 8 + introPillars * 10) {
                spawnIntroPillar(server, total);
                this.m_5496_(SoundEvents.f_11739_, 2.0F, 0.6F + 0.2F * introPillars);
            }
            // Beams from every existing pillar to the rising boss run on even ticks from the first
            // pillar until the rise ends.
            if (t >= 8 && t < riseTo && t % 2 == 0) {
                pillarBeams(server, c);
            }
        } else if (t == 0) {
            // Lühike versioon: puuduvad sambad kohe.
            spawnMissingPillars(server);
        }

        // riseTo is when the eased rise reaches 1 and the boss stands at home, so the lightning
        // marks its arrival.
        if (t == riseTo) {
            BossCinematic.lightning(server, c);
            server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 0, 0, 1, 0, 0);
        }
        if (full && t == riseTo) {
            triggerAnim("action", "summon");
            this.m_5496_(SoundEvents.f_11868_, 2.0F, 0.6F);
            server.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 1, 0, 0, 0, 0);
            server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.2, c.f_82481_, 60, 0.6, 1.0, 0.6, 0.15);
        }
        // The roar comes near the end of either version: tick 390 of the 435-tick full intro, or
        // tick 30 of the 90-tick short intro.
        if (t == (full ? 390 : 30)) {
            roar(server, c);
        }
        // The intro's end is decided by BossCinematic; finishIntro then restores physics, tops up
        // pillars and shows the bar.
        if (!intro.isActive()) {
            finishIntro(server);
        }
    }

    /** Sissetulek: tekitab järgmise samba ringil. */
    private void spawnIntroPillar(ServerLevel server, int total) {
        // If enough pillars already exist, e.g. survivors kept through a reset, no pillar is
        // spawned, but the index still advances so the schedule and the pillarsSpawned flag move
        // on.
        if (countPillars(server) < total) {
            spawnPillars(server, 1, introPillars * Math.PI * 2 / total);
        }
        // Pillar angle is index * 2π / total, e.g. index 1 of 4 stands at 90°.
        introPillars++;
        if (introPillars >= total) {
            pillarsSpawned = true;
        }
    }

    // Sissetulek: osakestest kiired igast sambast bossi poole.
    private void pillarBeams(ServerLevel server, Vec3 c) {
        // Each beam runs from 2.6 above a pillar to 1.2 above home. Pillars whose UUID doesn't
        // resolve this tick draw nothing.
        Vec3 target = c.m_82520_(0.0, 1.2, 0.0);
        for (UUID id : pillars) {
            if (server.m_8791_(id) instanceof EnergyPillarEntity pillar) {
                Vec3 from = pillar.m_20182_().m_82520_(0.0, 2.6, 0.0);
                Vec3 step = target.m_82546_(from);
                // About one dot every 0.7 blocks, e.g. an 8.4-block beam gives 12 dots alternating
                // cyan and purple. i / n stops before 1, so the last dot falls just short of the
                // boss.
                int n = (int) (step.m_82553_() / 0.7);
                for (int i = 0; i < n; i++) {
                    Vec3 p = from.m_82549_(step.m_82490_(i / (double) n));
                    server.m_8767_(i % 2 == 0 ? DUST_CYAN : DUST_PURPLE, p.f_82479_, p.f_82480_, p.f_82481_,
                            1, 0.02, 0.02, 0.02, 0);
                }
            }
        }
    }

    // ===== Möire =====

    /** Möire: helid, plahvatusefektid, välgud sammastel ja osakeste ring. */
    private void roar(ServerLevel server, Vec3 c) {
        // Starts the 40-tick aftermath that tickRoar plays around home.
        roarTicks = ROAR_TICKS;
        triggerAnim("action", "roar");
        this.m_5496_(SoundEvents.f_11894_, 3.0F, 1.3F);
        this.m_5496_(SoundEvents.f_11880_, 2.0F, 0.7F);
        this.m_5496_(SoundEvents.f_11862_, 3.0F, 0.5F);
        server.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_ + 2.0, c.f_82481_, 1, 0, 0, 0, 0);
        server.m_8767_(ParticleTypes.f_123812_, c.f_82479_, c.f_82480_ + 1.5, c.f_82481_, 1, 0, 0, 0, 0);

        // Lightning strikes every resolvable pillar, tying the roar to the shield.
        for (UUID id : pillars) {
            if (server.m_8791_(id) instanceof EnergyPillarEntity pillar) {
                BossCinematic.lightning(server, pillar.m_20182_());
            }
        }
        // 48 directions 7.5° apart. With a count of 0 the three offsets act as a velocity
        // direction scaled by the last argument, so the particles burst outward in a ring.
        for (int i = 0; i < 48; i++) {
            double a = i * Math.PI * 2 / 48;
            server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 1.0, c.f_82481_, 0, Math.cos(a), 0.03,
                    Math.sin(a), 0.7);
            server.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + 0.3, c.f_82481_, 0, Math.cos(a), 0.0,
                    Math.sin(a), 1.1);
        }
        server.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_ + 1.4, c.f_82481_, 2, 0.3, 0.3, 0.3, 0);
    }

    /** Möire järelefekt: laienev lööklaine ring ja ülevalt langevad osakesed. */
    private void tickRoar(ServerLevel server) {
        // Also guards home, since the ring is centred on it.
        if (roarTicks <= 0 || home == null) {
            return;
        }
        // Post-decrement, so elapsed runs 0 to 39 as roarTicks falls from 40 to 1.
        int elapsed = ROAR_TICKS - roarTicks--;
        Vec3 c = Vec3.m_82539_(home);

        if (elapsed < 26 && elapsed % 2 == 0) {
            // A growing ring on even ticks up to elapsed 24, radius 1.5 + 0.55 per tick with six
            // points per block of radius, e.g. elapsed 10 gives r = 7.0 and 42 points.
            double r = 1.5 + elapsed * 0.55;
            int points = (int) (r * 6);
            for (int i = 0; i < points; i++) {
                double a = i * Math.PI * 2 / points;
                server.m_8767_(elapsed % 4 == 0 ? DUST_PURPLE : DUST_CYAN,
                        c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.3, c.f_82481_ + Math.sin(a) * r,
                        1, 0.05, 0.15, 0.05, 0);
                if (i % 3 == 0) {
                    server.m_8767_(ParticleTypes.f_175830_, c.f_82479_ + Math.cos(a) * r, c.f_82480_ + 0.6,
                            c.f_82481_ + Math.sin(a) * r, 1, 0.1, 0.2, 0.1, 0.05);
                }
            }
        }
        // Every roar tick scatters ten random spots in a 24 × 24 square, 7 blocks above home;
        // every third spot also gets a downward-moving particle.
        for (int i = 0; i < 10; i++) {
            double x = c.f_82479_ + (f_19796_.m_188500_() - 0.5) * 24;
            double z = c.f_82481_ + (f_19796_.m_188500_() - 0.5) * 24;
            server.m_8767_(ParticleTypes.f_123809_, x, c.f_82480_ + 7.0, z, 3, 0.2, 0.5, 0.2, 0);
            if (i % 3 == 0) {
                server.m_8767_(ParticleTypes.f_123810_, x, c.f_82480_ + 8.0, z, 0, 0, -1, 0, 0.25);
            }
        }
        if (elapsed == 12) {
            this.m_5496_(SoundEvents.f_12090_, 2.0F, 0.6F);
        }
        if (elapsed == 24) {
            this.m_5496_(SoundEvents.f_11738_, 2.0F, 0.5F);
        }
    }

    /**
     * Sissetuleku lõpp: boss kodupunkti, gravitatsioon tagasi, puuduvad sambad juurde ja bossiriba nähtavaks.
     */
    private void finishIntro(ServerLevel server) {
        Vec3 c = Vec3.m_82539_(home);
        // Snaps exactly onto home, so any leftover from the eased rise disappears.
        this.m_6034_(c.f_82479_, c.f_82480_, c.f_82481_);
        this.m_20242_(false);
        this.f_19794_ = false;
        // Covers a full intro that ended before all scheduled pillars were spawned: the loop
        // continues a started sequence in ring order, then spawnMissingPillars tops up to the
        // configured count and sets the flag.
        if (!pillarsSpawned) {
            int total = GolemConfig.ARCHITECT_PILLARS.get();
            while (introPillars > 0 && introPillars < total) {
                spawnIntroPillar(server, total);
            }
            spawnMissingPillars(server);
        }
        bossEvent.m_8321_(true);
        this.m_5496_(SoundEvents.f_11867_, 2.0F, 0.7F);
    }

    // ===== Sambad =====

    /** Tekitab konfis määratud arvuni puuduvad sambad. */
    private void spawnMissingPillars(ServerLevel server) {
        // The flag is set even when nothing is missing, so the tick-level safety net never calls
        // this again.
        pillarsSpawned = true;
        // Example: config 4 with 1 pillar alive spawns 3 new ones spaced 120° apart from angle 0,
        // regardless of where the survivor stands.
        int missing = GolemConfig.ARCHITECT_PILLARS.get() - countPillars(server);
        if (missing > 0) {
            spawnPillars(server, missing, 0.0);
        }
    }

    /** Tekitab {@code count} sammast ühtlaselt ringile; {@code offset} nihutab algusnurka. */
    private void spawnPillars(ServerLevel server, int count, double offset) {
        BlockPos center = home != null ? home : m_20183_();
        for (int i = 0; i < count; i++) {
            // Angles are evenly spaced from offset, e.g. count 2 with offset π/4 gives 45° and
            // 225°.
            double a = offset + i * Math.PI * 2 / count;
            // Example: home at (0, 64, 0) and angle 0 gives x = floor(0.5 + 8) = 8 and z =
            // floor(0.5) = 0.
            int x = Mth.m_14107_(center.m_123341_() + 0.5 + Math.cos(a) * PILLAR_RADIUS);
            int z = Mth.m_14107_(center.m_123343_() + 0.5 + Math.sin(a) * PILLAR_RADIUS);
            // The ring point is searched vertically around home's height so pillars settle onto
            // uneven ground.
            BlockPos ground = findGround(server, new BlockPos(x, center.m_123342_(), z));

            EnergyPillarEntity pillar = ModEntities.ENERGY_PILLAR.get().m_20615_(server);
            // A pillar that fails to create is neither tracked nor counted, so the ring can come
            // out short.
            if (pillar != null) {
                pillar.m_7678_(ground.m_123341_() + 0.5, ground.m_123342_(), ground.m_123343_() + 0.5, 0.0F, 0.0F);
                pillar.setup(this);
                server.m_7967_(pillar);
                // Pillars are tracked by UUID only, which lets the list be saved and resolved
                // again after loading.
                pillars.add(pillar.m_20148_());
                server.m_8767_(ParticleTypes.f_123810_, ground.m_123341_() + 0.5, ground.m_123342_() + 1.5,
                        ground.m_123343_() + 0.5, 40, 0.4, 1.2, 0.4, 0.1);
            }
        }
        this.m_5496_(SoundEvents.f_11736_, 2.0F, 0.7F);
    }

    private BlockPos findGround(ServerLevel server, BlockPos pos) {
        // Scans from 2 above down to 4 below, checking the block under each candidate and the
        // candidate plus the two blocks above it; the highest match wins.
        for (int dy = 2; dy >= -4; dy--) {
            BlockPos p = pos.m_6630_(dy);
            if (server.m_8055_(p.m_7495_()).m_280296_() && server.m_8055_(p).m_60795_()
                    && server.m_8055_(p.m_7494_()).m_60795_() && server.m_8055_(p.m_6630_(2)).m_60795_()) {
                return p;
            }
        }
        // No match in the range leaves the position unchanged.
        return pos;
    }

    private int countPillars(ServerLevel server) {
        // A UUID that doesn't resolve to a live EnergyPillarEntity on this call is removed for
        // good and never counted again, so the shield can only shrink between spawns.
        pillars.removeIf(id -> {
            Entity entity = server.m_8791_(id);
            return !(entity instanceof EnergyPillarEntity pillar) || !pillar.m_6084_();
        });
        return pillars.size();
    }

    /** Kutsutakse samba hävimisel. */
    public void onPillarDestroyed() {
        // Only a sound; the shield drop itself is noticed through countPillars on the next tick.
        this.m_5496_(SoundEvents.f_11884_, 1.5F, 1.4F);
    }

    private void onShieldChange(int shield) {
        // lastShield starts at -1, so the first count after spawn or load never announces. Only
        // decreases announce; reinforcements raising the count stay silent.
        if (lastShield >= 0 && shield < lastShield && m_9236_() instanceof ServerLevel server) {
            List<ServerPlayer> players = playersInArena(server);
            if (shield == 0) {
                // Viimane sammas langes — kilp on maas.
                announce(players, "message.fortressgolem.architect.shield_down", ChatFormatting.GOLD);
                this.m_5496_(SoundEvents.f_11983_, 2.0F, 0.5F);
                server.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 1.5, m_20189_(), 1, 0, 0, 0, 0);
            } else {
                announce(players, "message.fortressgolem.architect.pillar_down", ChatFormatting.AQUA, shield);
            }
        }
        lastShield = shield;
    }

    private void updateBossBar(int shield) {
        // Progress is health divided by maximum, e.g. 150 of 300 shows half a bar. The name
        // carries the pillar count while shielded, and the colour turns red once the shield is
        // down.
        bossEvent.m_142711_(m_21223_() / m_21233_());
        Component name = shield > 0
                ? Component.m_237110_("boss.fortressgolem.architect.shielded", m_5446_(), shield)
                : m_5446_();
        bossEvent.m_6456_(name);
        bossEvent.m_6451_(shield > 0 ? BossEvent.BossBarColor.PURPLE : BossEvent.BossBarColor.RED);
    }

    // ===== Käsilased =====

    private void summonMinions(ServerLevel server, LivingEntity target) {
        // Minions are counted within 28 blocks of the boss, not of home.
        int alive = server.m_45976_(RunicMinionEntity.class,
                m_20191_().m_82400_(ARENA_RANGE)).size();
        // Example: 3 per wave, a cap of 6 and 5 alive summons just 1; at or above the cap nothing
        // is summoned and no animation plays.
        int count = Math.min(GolemConfig.ARCHITECT_MINIONS.get(),
                GolemConfig.ARCHITECT_MAX_MINIONS.get() - alive);
        if (count <= 0) {
            return;
        }
        triggerAnim("action", "summon");
        this.m_5496_(SoundEvents.f_11868_, 2.0F, 0.8F);
        for (int i = 0; i < count; i++) {
            RunicMinionEntity minion = ModEntities.RUNIC_MINION.get().m_20615_(server);
            if (minion != null) {
                // Each minion appears at a random angle 3 blocks from the boss, settled by
                // findGround, and gets the boss's current target.
                double a = f_19796_.m_188500_() * Math.PI * 2;
                BlockPos at = findGround(server, BlockPos.m_274561_(
                        m_20185_() + Math.cos(a) * 3.0, m_20186_(), m_20189_() + Math.sin(a) * 3.0));
                minion.m_7678_(at.m_123341_() + 0.5, at.m_123342_(), at.m_123343_() + 0.5,
                        f_19796_.m_188501_() * 360.0F, 0.0F);
                minion.m_6710_(target);
                server.m_7967_(minion);
                server.m_8767_(DUST_CYAN, minion.m_20185_(), minion.m_20186_() + 0.6, minion.m_20189_(),
                        30, 0.4, 0.6, 0.4, 0);
                server.m_8767_(ParticleTypes.f_123789_, minion.m_20185_(), minion.m_20186_() + 0.6, minion.m_20189_(),
                        20, 0.3, 0.5, 0.3, 0.05);
            }
        }
    }

    // ===== Kiir =====

    /**
     * Kiire hoiatus: suund lukustatakse sihtmärgi silmade järgi, tabamus tuleb pärast hoiatusaega.
     */
    private void startBeam(LivingEntity target) {
        beamTicks = BEAM_WARNING;
        beamFrom = m_20182_().m_82520_(0.0, m_20206_() * 0.75, 0.0);
        // The direction aims at the target's eyes from the raised origin and is frozen for the
        // whole warning.
        beamDir = target.m_146892_().m_82546_(beamFrom).m_82541_();
        // The telegraph starts at the boss's feet position while the real beam starts from the
        // raised beamFrom.
        TelegraphEntity.line((ServerLevel) m_9236_(), m_20182_(), beamDir, (float) BEAM_LENGTH, 2.2F, 0xB060FF,
                BEAM_WARNING);
        triggerAnim("action", "cast");
        this.m_5496_(SoundEvents.f_11867_, 2.0F, 1.2F);
        this.m_5496_(SoundEvents.f_11739_, 1.5F, 1.6F);
    }

    private void tickBeam(ServerLevel server) {
        if (beamTicks <= 0) {
            return;
        }
        // Counts down first and fires on the tick it reaches zero; the 24-block end point is fixed
        // by the saved origin and direction.
        beamTicks--;
        Vec3 end = beamFrom.m_82549_(beamDir.m_82490_(BEAM_LENGTH));
        if (beamTicks > 0) {
            return;
        }
        TelegraphEntity.beam(server, beamFrom, beamDir, (float) BEAM_LENGTH, 0.55F, 0x5AE6F0);
        float damage = GolemConfig.ARCHITECT_BEAM_DAMAGE.get().floatValue();
        // The box around the segment, grown by 1.2, only narrows the search; the real test is the
        // distance from each entity's mid-height to the segment.
        AABB box = new AABB(beamFrom, end).m_82400_(1.2);
        for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isEnemy)) {
            if (distanceToSegment(e.m_20182_().m_82520_(0.0, e.m_20206_() * 0.5, 0.0), beamFrom, end) < 1.1) {
                e.m_6469_(m_269291_().m_269104_(this, this), damage);
                // The negated beam direction is passed as the knockback vector, the same form the
                // sweep uses with its own direction.
                e.m_147240_(0.8, -beamDir.f_82479_, -beamDir.f_82481_);
            }
        }
        // Particles every 0.5 blocks along the beam; (int)(d * 2) % 3 == 0 adds a flash every
        // third step, i.e. every 1.5 blocks.
        for (double d = 0.5; d < BEAM_LENGTH; d += 0.5) {
            Vec3 p = beamFrom.m_82549_(beamDir.m_82490_(d));
            server.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_, p.f_82481_, 2, 0.08, 0.08, 0.08, 0.02);
            if ((int) (d * 2) % 3 == 0) {
                server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 1, 0, 0, 0, 0);
            }
        }
        this.m_5496_(SoundEvents.f_12521_, 1.5F, 1.6F);
    }

    private static double distanceToSegment(Vec3 p, Vec3 a, Vec3 b) {
        Vec3 ab = b.m_82546_(a);
        // Projects p onto the line through a and b and clamps to the segment. Example: a =
        // (0,0,0), b = (10,0,0), p = (12,1,0) clamps t to 1, so the distance is measured to b: √5
        // ≈ 2.24.
        double t = Mth.m_14008_(p.m_82546_(a).m_82526_(ab) / ab.m_82556_(), 0.0, 1.0);
        return p.m_82554_(a.m_82549_(ab.m_82490_(t)));
    }

    private boolean isEnemy(LivingEntity e) {
        // Every other live entity passes, including golems and mobs; only the boss itself, its
        // minions, and spectator or creative players are excluded.
        return e != this && e.m_6084_() && !(e instanceof RunicMinionEntity)
                && !(e instanceof Player player && (player.m_5833_() || player.m_7500_()));
    }

    // ===== Mõjualad =====

    private void castZones(List<ServerPlayer> players) {
        triggerAnim("action", "cast");
        this.m_5496_(SoundEvents.f_12049_, 2.0F, 0.8F);
        // One zone under each of the first four arena players, whoever the target is; the
        // positions are fixed at cast, so stepping away before the strike dodges it.
        for (int i = 0; i < Math.min(4, players.size()); i++) {
            Vec3 pos = players.get(i).m_20182_();
            zones.add(new Zone(pos));
            TelegraphEntity.circle((ServerLevel) m_9236_(), pos, (float) ZONE_RADIUS, 0x5AE6F0, ZONE_WARNING);
        }
    }

    private void tickZones(ServerLevel server) {
        // Iterates backwards so remove(i) doesn't skip the next zone.
        for (int i = zones.size() - 1; i >= 0; i--) {
            Zone zone = zones.get(i);
            zone.ticks--;
            if (zone.ticks > 0) {
                // During the warning a particle puff marks the zone every fourth tick.
                if (zone.ticks % 4 == 0) {
                    server.m_8767_(ParticleTypes.f_123809_, zone.pos.f_82479_, zone.pos.f_82480_ + 0.3,
                            zone.pos.f_82481_, 3, 1.0, 0.1, 1.0, 0.5);
                }
                continue;
            }
            float damage = GolemConfig.ARCHITECT_ZONE_DAMAGE.get().floatValue();
            // The box reaches 2.5 horizontally and 2 vertically; the squared-distance test below
            // then trims it to a sphere of about 2.69 blocks (√7.25).
            AABB box = new AABB(zone.pos, zone.pos).m_82377_(ZONE_RADIUS, 2.0, ZONE_RADIUS);
            for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isEnemy)) {
                if (e.m_20182_().m_82557_(zone.pos) <= 7.25) {
                    e.m_6469_(m_269291_().m_269104_(this, this), damage);
                    e.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 60, 1));
                }
            }
            server.m_8767_(ParticleTypes.f_123810_, zone.pos.f_82479_, zone.pos.f_82480_ + 0.5, zone.pos.f_82481_,
                    40, 1.0, 0.6, 1.0, 0.12);
            server.m_8767_(ParticleTypes.f_123813_, zone.pos.f_82479_, zone.pos.f_82480_ + 0.3, zone.pos.f_82481_,
                    1, 0, 0, 0, 0);
            server.m_6263_(null, zone.pos.f_82479_, zone.pos.f_82480_, zone.pos.f_82481_,
                    SoundEvents.f_144050_, m_5720_(), 1.5F, 0.6F);
            zones.remove(i);
        }
    }

    // ===== Rünnaku valik =====

    private void chooseAttack(ServerLevel server, List<ServerPlayer> players, LivingEntity target,
            boolean enraged) {
        List<Attack> pool = new ArrayList<>();
        // Line of sight is checked once per choice; without it, the beam and volley leave the
        // pool.
        boolean sight = m_142582_(target);
        for (Attack attack : Attack.values()) {
            // Eelmist rünnakut ei korrata; kiir ja valang vajavad nähtavust.
            if (attack == lastAttack || ((attack == Attack.BEAM || attack == Attack.VOLLEY) && !sight)) {
                continue;
            }
            // Weights are entry counts in the pool. Example: not enraged, sight clear, last was
            // BEAM: ZONES 3 + GRID 2 + SWEEP 2 + VOLLEY 2 = 9 entries, so zones have a 3/9 chance.
            int weight = switch (attack) {
                case BEAM, ZONES -> 3;
                case GRID, VOLLEY -> 2;
                case SWEEP -> enraged ? 3 : 2;
            };
            for (int i = 0; i < weight; i++) {
                pool.add(attack);
            }
        }
        if (pool.isEmpty()) {
            return;
        }
        // A uniform pick over the weighted entries; the pick becomes lastAttack before it starts.
        Attack attack = pool.get(f_19796_.m_188503_(pool.size()));
        lastAttack = attack;
        switch (attack) {
            case BEAM -> startBeam(target);
            case ZONES -> castZones(players);
            case GRID -> castGrid(target, enraged);
            case VOLLEY -> volley(target, enraged);
            case SWEEP -> startSweep(target);
        }
    }

    /** Ruudustik sihtmärgi ümber; vihas järgneb teine, risti olev laine. */
    private void castGrid(LivingEntity target, boolean enraged) {
        gridCenter = target.m_20182_();
        gridAlongX = f_19796_.m_188499_();
        gridSecond = enraged;
        buildGrid(new double[] {-4.0, 0.0, 4.0});
        triggerAnim("action", "cast");
        this.m_5496_(SoundEvents.f_12049_, 2.0F, 1.2F);
        this.m_5496_(SoundEvents.f_11713_, 2.0F, 0.6F);
    }

    private void buildGrid(double[] offsets) {
        gridLines.clear();
        for (double o : offsets) {
            // Each line spans 18 blocks along the chosen axis at offset o on the other, e.g. along
            // X with o = 4: from (cx-9, cy, cz+4) to (cx+9, cy, cz+4).
            Vec3 a = gridAlongX ? gridCenter.m_82520_(-9, 0, o) : gridCenter.m_82520_(o, 0, -9);
            Vec3 b = gridAlongX ? gridCenter.m_82520_(9, 0, o) : gridCenter.m_82520_(o, 0, 9);
            gridLines.add(new Vec3[] {a, b});
            // b - a has length 18, matching the telegraph length, so the warning covers exactly
            // the struck segment.
            TelegraphEntity.line((ServerLevel) m_9236_(), a, b.m_82546_(a), 18.0F, 2.2F, 0x5AE6F0,
                    GRID_WARNING);
        }
        // The countdown is reloaded on every build, so the second wave also gets its full warning.
        gridTicks = GRID_WARNING;
    }

    /**
     * Warning ticks for each grid wave.
     */
    private static final int GRID_WARNING = 30;

    private void tickGrid(ServerLevel server) {
        if (gridTicks <= 0) {
            return;
        }
        gridTicks--;
        if (gridTicks > 0) {
            return;
        }
        float damage = GolemConfig.ARCHITECT_ZONE_DAMAGE.get().floatValue();
        // Collects hits across all lines of one wave, so an entity caught by overlapping search
        // boxes takes the damage only once per wave.
        Set<UUID> hit = new HashSet<>();
        for (Vec3[] line : gridLines) {
            AABB box = new AABB(line[0], line[1]).m_82377_(1.2, 2.0, 1.2);
            for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isEnemy)) {
                if (distanceToSegment(e.m_20182_(), line[0], line[1]) < 1.1 && hit.add(e.m_20148_())) {
                    e.m_6469_(m_269291_().m_269104_(this, this), damage);
                    // Along with the damage, each hit entity gets 0.45 added to its upward motion.
                    e.m_20256_(e.m_20184_().m_82520_(0, 0.45, 0));
                    e.f_19864_ = true;
                }
            }
            // Particles at steps of 0.06 along each line, about 17 points over its 18 blocks.
            for (double t = 0; t <= 1.0; t += 0.06) {
                Vec3 p = line[0].m_165921_(line[1], t);
                server.m_8767_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_ + 0.4, p.f_82481_, 2, 0.1, 0.4, 0.1,
                        0.04);
                server.m_8767_(ParticleTypes.f_175830_, p.f_82479_, p.f_82480_ + 0.2, p.f_82481_, 2, 0.2, 0.1, 0.2,
                        0.05);
            }
        }
        server.m_6263_(null, gridCenter.f_82479_, gridCenter.f_82480_, gridCenter.f_82481_,
                SoundEvents.f_144050_, m_5720_(), 2.0F, 0.5F);
        // A second wave flips the axis and strikes two lines at ±2, crossing the first layout.
        // Clearing gridSecond first ensures it ends after that.
        if (gridSecond) {
            gridSecond = false;
            gridAlongX = !gridAlongX;
            buildGrid(new double[] {-2.0, 2.0});
        } else {
            gridLines.clear();
        }
    }

    // ===== Pühkiv sein =====

    private static final int SWEEP_WINDUP = 20;
    /**
     * Total sweep length in ticks: 20 ticks forming, then 44 moving ticks at 0.45 per tick,
     * carrying the wall from 1.5 to 21.3 blocks out.
     */
    private static final int SWEEP_TICKS = 64;
    /**
     * Half of the wall's width on each side of its middle.
     */
    private static final double SWEEP_HALF = 9.0;

    /**
     * Sein liigub bossist sihtmärgi suunas; ainus pääsetee on seinas juhuslikul küljel olev vahe.
     */
    private void startSweep(LivingEntity target) {
        sweepTicks = SWEEP_TICKS;
        sweepFrom = m_20182_();
        // The direction is flattened to the horizontal. If the target is almost straight above
        // (squared length ≤ 1e-4), the boss's yaw gives the direction instead.
        Vec3 dir = target.m_20182_().m_82546_(m_20182_()).m_82542_(1.0, 0.0, 1.0);
        sweepDir = dir.m_82556_() > 1.0E-4 ? dir.m_82541_() : Vec3.m_82498_(0, m_146908_());
        // A random side and a distance of 2.5 to 6.5; even at 6.5 the 1.5-block gap edge (8.0)
        // stays inside the 9-block half-width.
        sweepGap = (f_19796_.m_188499_() ? 1 : -1) * (2.5 + f_19796_.m_188500_() * 4.0);
        sweepHit.clear();
        sweepWall = TelegraphEntity.wall((ServerLevel) m_9236_(), sweepFrom.m_82549_(sweepDir.m_82490_(1.5)),
                sweepDir, (float) SWEEP_HALF, (float) sweepGap, 0x5AE6F0, SWEEP_WINDUP, SWEEP_TICKS);
        // Stops the current path so the boss holds position while casting the wall.
        m_21573_().m_26573_();
        triggerAnim("action", "summon");
        this.m_5496_(SoundEvents.f_11867_, 2.0F, 0.6F);
        this.m_5496_(SoundEvents.f_11736_, 1.5F, 1.4F);
    }

    private void tickSweep(ServerLevel server) {
        if (sweepTicks <= 0) {
            return;
        }
        sweepTicks--;
        // elapsed runs 1 to 64 over the sweep.
        int elapsed = SWEEP_TICKS - sweepTicks;
        // Example: elapsed 30 puts the wall 1.5 + (30 - 20) * 0.45 = 6.0 blocks from sweepFrom.
        double dist = elapsed <= SWEEP_WINDUP ? 1.5 : 1.5 + (elapsed - SWEEP_WINDUP) * 0.45;
        // The sideways axis, perpendicular to sweepDir in the horizontal plane; across values are
        // measured along it.
        Vec3 side = new Vec3(-sweepDir.f_82481_, 0.0, sweepDir.f_82479_);
        Vec3 mid = sweepFrom.m_82549_(sweepDir.m_82490_(dist));
        boolean forming = elapsed <= SWEEP_WINDUP;
        // Hoiatussein liigub koos tegeliku seinaga.
        if (sweepWall != null && sweepWall.m_6084_()) {
            sweepWall.m_6034_(mid.f_82479_, mid.f_82480_, mid.f_82481_);
        }
        // During the windup only the telegraph moves; no sound or damage.
        if (forming) {
            return;
        }
        if (elapsed % 6 == 0) {
            server.m_6263_(null, mid.f_82479_, mid.f_82480_, mid.f_82481_, SoundEvents.f_11737_,
                    m_5720_(), 1.5F, 1.8F);
        }
        float damage = GolemConfig.ARCHITECT_ZONE_DAMAGE.get().floatValue();
        AABB box = new AABB(mid, mid).m_82377_(SWEEP_HALF + 1.0, 2.5, SWEEP_HALF + 1.0);
        for (LivingEntity e : server.m_6443_(LivingEntity.class, box, this::isEnemy)) {
            Vec3 rel = e.m_20182_().m_82546_(sweepFrom);
            // Entity position relative to the start, projected onto the travel and sideways axes.
            double along = rel.f_82479_ * sweepDir.f_82479_ + rel.f_82481_ * sweepDir.f_82481_;
            double across = rel.f_82479_ * side.f_82479_ + rel.f_82481_ * side.f_82481_;
            // Hit if within 0.8 of the wall's current line, within the half-width, and at least
            // 1.5 from the gap centre. Example: gap 4.0 spares across 3.0 (|3 - 4| = 1) but hits
            // across -4.0.
            if (Math.abs(along - dist) < 0.8 && Math.abs(across) <= SWEEP_HALF
                    && Math.abs(across - sweepGap) >= 1.5 && sweepHit.add(e.m_20148_())) {
                e.m_6469_(m_269291_().m_269104_(this, this), damage);
                // Pushes hit entities along the sweep direction with strength 1.4.
                e.m_147240_(1.4, -sweepDir.f_82479_, -sweepDir.f_82481_);
                e.f_19864_ = true;
            }
        }
    }

    // ===== Valang =====

    /** Kaarena laskuvad ruunimürsud; vihas rohkem mürske. */
    private void volley(LivingEntity target, boolean enraged) {
        Vec3 from = m_20182_().m_82520_(0.0, m_20206_() * 0.8, 0.0);
        // Aims from 0.8 of the boss's height toward a point 0.3 below the target's eyes.
        volleyAim = target.m_146892_().m_82492_(0.0, 0.3, 0.0).m_82546_(from).m_82541_();
        volleyEnraged = enraged;
        volleyTicks = VOLLEY_WARNING;
        int count = enraged ? 7 : 5;
        // The arc width matches the fan plus a margin: 5 bolts → 14 + 4 * 11 = 58°, 7 bolts → 80°.
        TelegraphEntity.arc((ServerLevel) m_9236_(), m_20182_(), volleyAim, 15.0F, 14.0F + (count - 1) * 11.0F,
                0x5AE6F0, VOLLEY_WARNING);
        triggerAnim("action", "cast");
        this.m_5496_(SoundEvents.f_11867_, 1.5F, 1.6F);
    }

    private void tickVolley() {
        // Counts down first and fires on the tick the counter reaches zero.
        if (volleyTicks <= 0 || --volleyTicks > 0) {
            return;
        }
        // The origin is recomputed at fire time, so bolts leave from where the boss stands now
        // while keeping the aim locked at cast.
        Vec3 from = m_20182_().m_82520_(0.0, m_20206_() * 0.8, 0.0);
        Vec3 aim = volleyAim;
        int count = volleyEnraged ? 7 : 5;
        // Each bolt deals 45% of the beam damage, e.g. a beam damage of 20 gives 9 per bolt.
        float damage = GolemConfig.ARCHITECT_BEAM_DAMAGE.get().floatValue() * 0.45F;
        for (int i = 0; i < count; i++) {
            // Angles are symmetric around the aim, e.g. 5 bolts at -22°, -11°, 0°, 11° and 22°.
            double angle = Math.toRadians((i - (count - 1) / 2.0) * 11.0);
            // Rotates the aim around the vertical axis, keeping its vertical component, so every
            // bolt keeps the same pitch.
            Vec3 dir = new Vec3(aim.f_82479_ * Math.cos(angle) - aim.f_82481_ * Math.sin(angle), aim.f_82480_,
                    aim.f_82479_ * Math.sin(angle) + aim.f_82481_ * Math.cos(angle));
            RuneBoltEntity.shootCyan(this, from, dir, 0.75, damage);
        }
        this.m_5496_(SoundEvents.f_12049_, 2.0F, 1.5F);
        this.m_5496_(SoundEvents.f_144243_, 2.0F, 0.7F);
    }

    /** Teleport kodupunkti ümber, sihtmärgist vähemalt 6 ploki kaugusele. */
    private void blink(ServerLevel server, LivingEntity target) {
        Vec3 center = home != null ? Vec3.m_82539_(home) : m_20182_();
        // Up to 12 tries at random points 4 to 10 blocks from home; if none is accepted, the boss
        // stays put.
        for (int attempt = 0; attempt < 12; attempt++) {
            double a = f_19796_.m_188500_() * Math.PI * 2;
            double r = 4.0 + f_19796_.m_188500_() * 6.0;
            double x = center.f_82479_ + Math.cos(a) * r;
            double z = center.f_82481_ + Math.sin(a) * r;
            // Rejects points within 6 blocks (36 squared) of the target, measured at the target's
            // height.
            if (target.m_20275_(x, target.m_20186_(), z) < 36.0) {
                continue;
            }
            Vec3 from = m_20182_();
            // Particles mark both ends only when m_20984_ reports success: the saved old position
            // and the new one.
            if (this.m_20984_(x, center.f_82480_, z, true)) {
                server.m_8767_(ParticleTypes.f_123789_, from.f_82479_, from.f_82480_ + 1.4, from.f_82481_, 40, 0.4,
                        0.9, 0.4, 0.05);
                server.m_8767_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 1.4, m_20189_(), 40, 0.4, 0.9, 0.4,
                        0.05);
                this.m_5496_(SoundEvents.f_11852_, 1.2F, 0.7F);
                return;
            }
        }
    }

    // ===== Reset =====

    /**
     * Lähtestab lahingu: tervis täis, rünnakud katki, käsilased eemaldatud, puuduvad sambad tagasi
     * ja sissetulek mängitakse uuesti.
     */
    private void resetFight(ServerLevel server) {
        aloneTicks = 0;
        // Resets the cinematic first so the next arrival can start it again; clearing introPlayed
        // makes m_8024_ do so.
        intro.reset(server);
        introPlayed = false;
        roarTicks = 0;
        this.m_20242_(false);
        this.f_19794_ = false;
        bossEvent.m_8321_(true);
        this.m_21153_(this.m_21233_());
        reinforced = false;
        participants.clear();
        greeted.clear();
        zones.clear();
        beamTicks = 0;
        gridTicks = 0;
        gridLines.clear();
        sweepTicks = 0;
        volleyTicks = 0;
        lastAttack = null;
        m_6710_(null);
        // Minions within 28 blocks of the boss are removed rather than left to wander an empty
        // arena.
        for (RunicMinionEntity minion : server.m_45976_(RunicMinionEntity.class,
                m_20191_().m_82400_(ARENA_RANGE))) {
            minion.m_146870_();
        }
        // Surviving pillars are kept; missing ones return at offset π/6, so they can land beside
        // survivors rather than in their gaps.
        int missing = GolemConfig.ARCHITECT_PILLARS.get() - countPillars(server);
        if (missing > 0) {
            spawnPillars(server, missing, Math.PI / 6);
        }
        // Returns to home centre so the replayed intro's sink and rise start from the right place.
        if (home != null) {
            this.m_6021_(home.m_123341_() + 0.5, home.m_123342_(), home.m_123343_() + 0.5);
        }
    }

    // ===== Kahju =====

    /**
     * Kahju, mis läbib haavamatuse, läheb alati läbi. Muidu on boss kaitstud sissetuleku ajal, enda ja
     * käsilaste eest ning teatud kahjutüüpide eest; kuni kilp püsib, kahju ei mõju.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Damage carrying the bypass tag skips every check below, shield included.
        if (source.m_269533_(DamageTypeTags.f_268738_)) {
            return super.m_6469_(source, amount);
        }
        Entity attacker = source.m_7639_();
        // Rejected outright: any hit during the intro, hits from minions or the boss itself, one
        // damage-type tag and one specific damage type.
        if (intro.isActive() || attacker instanceof RunicMinionEntity || attacker == this
                || source.m_269533_(DamageTypeTags.f_268549_) || source.m_276093_(DamageTypes.f_268612_)) {
            return false;
        }
        // The shield checks run only on the server; the client falls through to the inherited
        // handling.
        if (!m_9236_().f_46443_) {
            // Attribution happens before the shield test, so hitting the shielded boss, directly
            // or through one's golem, still counts as taking part and earns a reward later.
            ServerPlayer player = playerBehind(attacker);
            if (player != null) {
                participants.add(player.m_20148_());
            }
            // Shielded hits return false after feedback: a message throttled to every 40 ticks,
            // plus a sound and particles on every hit.
            if (getShield() > 0) {
                if (player != null && shieldMessageCd <= 0) {
                    player.m_5661_(Component.m_237115_("message.fortressgolem.architect.shielded")
                            .m_130940_(ChatFormatting.LIGHT_PURPLE), true);
                    shieldMessageCd = 40;
                }
                this.m_5496_(SoundEvents.f_12346_, 1.0F, 0.6F);
                ((ServerLevel) m_9236_()).m_8767_(ParticleTypes.f_123809_, m_20185_(), m_20186_() + 1.4, m_20189_(),
                        20, 0.6, 0.8, 0.6, 0.6);
                return false;
            }
        }
        return super.m_6469_(source, amount);
    }

    @Nullable
    private static ServerPlayer playerBehind(@Nullable Entity attacker) {
        // A direct player attacker is credited.
        if (attacker instanceof ServerPlayer player) {
            return player;
        }
        // A golem attacker credits its owner when the owner is a ServerPlayer; any other attacker
        // credits nobody.
        if (attacker instanceof FortressGolemEntity golem && golem.m_269323_() instanceof ServerPlayer owner) {
            return owner;
        }
        return null;
    }

    @Override
    public boolean m_7307_(Entity entity) {
        return entity instanceof RunicMinionEntity || super.m_7307_(entity);
    }

    @Override
    public boolean m_142535_(float distance, float multiplier, DamageSource source) {
        return false;
    }

    @Override
    public void m_6667_(DamageSource source) {
        super.m_6667_(source);
        if (!(m_9236_() instanceof ServerLevel server)) {
            return;
        }
        // Rewards go out before pillars and minions are cleared, while playersInArena still sees
        // the arena as it was.
        reward(server);
        // Uses the pillar UUIDs as last pruned by countPillars; pillars that don't resolve are
        // skipped.
        for (UUID id : pillars) {
            Entity pillar = server.m_8791_(id);
            if (pillar != null) {
                pillar.m_146870_();
            }
        }
        // Minions within 28 blocks of the boss die with it.
        for (RunicMinionEntity minion : server.m_45976_(RunicMinionEntity.class,
                m_20191_().m_82400_(ARENA_RANGE))) {
            minion.m_6074_();
        }
        server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 1.5, m_20189_(), 120, 0.8, 1.4, 0.8, 0.25);
        this.m_5496_(SoundEvents.f_11738_, 2.5F, 0.6F);
    }

    /** Tasu saajad: mängijad areenil ja kõik lahingus osalenud. */
    private Set<ServerPlayer> rewardTargets(ServerLevel server) {
        // A set, so a player who is both present and a participant appears once. Participants
        // whose UUID doesn't resolve to a ServerPlayer are skipped.
        Set<ServerPlayer> targets = new HashSet<>(playersInArena(server));
        for (UUID id : participants) {
            if (server.m_46003_(id) instanceof ServerPlayer player) {
                targets.add(player);
            }
        }
        return targets;
    }

    private void reward(ServerLevel server) {
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        for (ServerPlayer player : rewardTargets(server)) {
            // Only when defeat returns true does the player get the message and advancement; the
            // golem line below plays for every rewarded player.
            if (progress.defeat(player, CustodianBoss.ARCHITECT)) {
                player.m_213846_(Component.m_237115_("message.fortressgolem.architect.defeated")
                        .m_130944_(ChatFormatting.GOLD, ChatFormatting.BOLD));
                ModAdvancements.grant(player, "architect");
            }
            FortressGolemEntity golem = nearestGolem(player);
            if (golem != null) {
                GolemVoice.sayBoss(golem, CustodianBoss.ARCHITECT, false);
            }
        }
    }

    @Override
    protected void m_7472_(DamageSource source, int looting, boolean recentlyHit) {
        super.m_7472_(source, looting, recentlyHit);
        // The plans drop on every death, with no condition.
        this.m_19983_(new ItemStack(ModItems.ARCHITECT_PLANS.get()));
        if (m_9236_() instanceof ServerLevel server) {
            // Raamat kukub vaid siis, kui keegi võidab bossi esimest korda.
            CustodianProgress progress = CustodianProgress.get(server.m_7654_());
            // The tome check reads hasDefeated, so it only sees first-time winners while it runs
            // before reward() records this defeat.
            boolean anyFresh = rewardTargets(server).stream()
                    .anyMatch(player -> !progress.hasDefeated(player.m_20148_(), CustodianBoss.ARCHITECT));
            if (anyFresh) {
                this.m_19983_(new ItemStack(ModItems.LIGHTNING_TOME.get()));
            }
        }
        // Extra item drops: 2 plus m_188503_(3) of one item and 4 plus m_188503_(5) of another.
        this.m_19983_(new ItemStack(Items.f_42415_, 2 + f_19796_.m_188503_(3)));
        this.m_19983_(new ItemStack(Items.f_42612_, 4 + f_19796_.m_188503_(5)));
    }

    @Override
    public void m_6457_(ServerPlayer player) {
        super.m_6457_(player);
        // Bar membership follows this callback and its counterpart below, which removes the
        // player.
        bossEvent.m_6543_(player);
    }

    @Override
    public void m_6452_(ServerPlayer player) {
        super.m_6452_(player);
        bossEvent.m_6539_(player);
    }

    @Override
    protected SoundEvent m_7515_() {
        return SoundEvents.f_11861_;
    }

    @Override
    protected SoundEvent m_7975_(DamageSource source) {
        return SoundEvents.f_11866_;
    }

    @Override
    protected SoundEvent m_5592_() {
        return SoundEvents.f_11864_;
    }

    @Override
    public float m_6100_() {
        return 0.6f;
    }

    @Override
    public boolean m_6785_(double distance) {
        return false;
    }

    @Override
    public void m_7380_(CompoundTag tag) {
        // Saved: home, pillar UUIDs, both pillar flags, intro state, greeted and participants.
        // Attack timers, cooldowns and lastShield aren't saved, so after loading lastShield is -1
        // and the first recount stays silent.
        super.m_7380_(tag);
        if (home != null) {
            tag.m_128365_("Home", NbtUtils.m_129224_(home));
        }
        ListTag list = new ListTag();
        // UUIDs rather than entity references, resolved again through the level after loading.
        pillars.forEach(id -> list.add(NbtUtils.m_129226_(id)));
        tag.m_128365_("Pillars", list);
        tag.m_128379_("PillarsSpawned", pillarsSpawned);
        tag.m_128379_("Reinforced", reinforced);
        // Pooleli jäänud sissetulek mängitakse pärast laadimist uuesti.
        tag.m_128379_("IntroPlayed", introPlayed && !intro.isActive());
        // Greeted and participant sets are saved so a reload mid-fight neither re-greets players
        // nor loses their claim to the reward.
        tag.m_128365_("Greeted", BossCinematic.saveUuids(greeted));
        tag.m_128365_("Participants", BossCinematic.saveUuids(participants));
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        if (tag.m_128441_("Home")) {
            home = NbtUtils.m_129239_(tag.m_128469_("Home"));
        }
        pillars.clear();
        // The list is read with an element type argument, and pillars.clear() first ensures stale
        // UUIDs never survive a load.
        for (Tag t : tag.m_128437_("Pillars", 11)) {
            pillars.add(NbtUtils.m_129233_(t));
        }
        pillarsSpawned = tag.m_128471_("PillarsSpawned");
        reinforced = tag.m_128471_("Reinforced");
        // Lipu puudumisel loetakse sissetulek tehtuks, kui sambad on juba olemas.
        introPlayed = tag.m_128441_("IntroPlayed") ? tag.m_128471_("IntroPlayed") : pillarsSpawned;
        // A tag with no intro flag treats the intro as played exactly when pillars were already
        // spawned.
        BossCinematic.loadUuids(tag, "Greeted", greeted);
        BossCinematic.loadUuids(tag, "Participants", participants);
        if (m_8077_()) {
            bossEvent.m_6456_(m_5446_());
        }
    }

    /** Hoiab sihtmärgiga keskmist distantsi: liiga lähedal taganeb, liiga kaugel läheneb. */
    private final class KeepDistanceGoal extends Goal {

        /**
         * Ticks left until the next path update; facing the target still happens every tick.
         */
        private int repath;

        KeepDistanceGoal() {
            m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK));
        }

        @Override
        public boolean m_8036_() {
            // Active whenever a target exists, including targets outside the arena.
            return m_5448_() != null;
        }

        @Override
        public void m_8037_() {
            FallenArchitectEntity self = FallenArchitectEntity.this;
            LivingEntity target = self.m_5448_();
            if (target == null) {
                return;
            }
            self.m_21563_().m_24960_(target, 30.0F, 30.0F);
            // Paths are recalculated only every 15 ticks to avoid repathing constantly.
            if (--repath > 0) {
                return;
            }
            repath = 15;

            double dist = self.m_20270_(target);
            // Three bands: under 7 blocks the boss retreats, over 14 it approaches, and in between
            // it stops. Example: at distance 5 it picks a point 6 blocks directly away from the
            // target.
            if (dist < 7.0) {
                // Taganeb vaid siis, kui sihtpunkt jääb kodust 12 ploki raadiusse.
                Vec3 away = self.m_20182_().m_82546_(target.m_20182_()).m_82541_().m_82490_(6.0)
                        .m_82549_(self.m_20182_());
                // The retreat is skipped if the point would fall 12 or more blocks (144 squared)
                // from home, so the boss stands its ground at the arena edge.
                if (self.home == null || away.m_82557_(Vec3.m_82512_(self.home)) < 144.0) {
                    self.m_21573_().m_26519_(away.f_82479_, away.f_82480_, away.f_82481_, 1.1);
                }
            } else if (dist > 14.0) {
                // Approaches at the normal speed modifier 1.0; the retreat uses 1.1.
                self.m_21573_().m_5624_(target, 1.0);
            } else {
                self.m_21573_().m_26573_();
            }
        }
    }

    @Override
    public void registerControllers(AnimatableManager.ControllerRegistrar controllers) {
        // The "main" controller blends over 5 ticks between walking and idling, based on movement.
        controllers.add(new AnimationController<>(this, "main", 5,
                state -> state.setAndContinue(state.isMoving() ? WALK : IDLE)));
        // Returns STOP on its own, so this controller plays only the triggerable animations
        // started by name through triggerAnim.
        controllers.add(new AnimationController<>(this, "action", 0, state -> PlayState.STOP)
                .triggerableAnim("cast", CAST)
                .triggerableAnim("summon", SUMMON)
                .triggerableAnim("roar", ROAR));
    }

    @Override
    public AnimatableInstanceCache getAnimatableInstanceCache() {
        return geoCache;
    }

    @Override
    public void onAddedToWorld() {
        super.onAddedToWorld();
        // BossTracker is told about additions and removals on both logical sides, with the client
        // flag passed along.
        BossTracker.added(this, m_9236_().f_46443_);
    }

    @Override
    public void onRemovedFromWorld() {
        super.onRemovedFromWorld();
        BossTracker.removed(this, m_9236_().f_46443_);
    }
}
