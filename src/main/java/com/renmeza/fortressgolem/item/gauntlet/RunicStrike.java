/*
 * Runs the gauntlet abilities on the server: a locked-on cinematic strike, a forward wave, and
 * heavy or light punches on ordinary hits. Each ability checks that the player can act, then
 * compares the game time with a ready time stored in the player's persistent data, and reports the
 * remaining or full cooldown to the HUD. A cinematic strike lives as a Strike in the ACTIVE map
 * keyed by player UUID. The end of each server tick advances it through the tick timeline: charge
 * effects, one impact, then a trail. The strike ends and releases its target when time runs out or
 * either side is lost. Hurt events shield the striker and early targets, and turn gauntlet hits
 * into punches, while the waving flag keeps the wave's own damage out of that path.
 */
package com.renmeza.fortressgolem.item.gauntlet;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemCombat;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;
import com.renmeza.fortressgolem.item.golemite.GolemiteEvents;
import com.renmeza.fortressgolem.network.GolemiteHudPacket;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.network.RunicStrikePackets;
import com.renmeza.fortressgolem.registry.ModSounds;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.HumanoidArm;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.TamableAnimal;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.decoration.ArmorStand;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.network.PacketDistributor;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * The gauntlets' abilities. {@link #MODE_CINEMATIC}: a locked-on strike that
 * charges at the fist, freezes the target and blasts it away on impact.
 * <p>
 * {@link #MODE_WHIFF}: a wave fired straight ahead that damages and knocks
 * back anything in a narrow beam, no target needed.
 * <p>
 * {@link #MODE_HEAVY}: a melee hit, on its own cooldown, that multiplies the
 * damage, launches the target and splashes nearby foes.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class RunicStrike {
    // Timeline of a cinematic strike, in server ticks since activation.
    public static final int RUSH = 6;       // after this the player is held in place
    /**
     * Fist pose switches from the shoulder hold to the draw-back here, and chargeEffects stops the
     * flame ring at the same tick.
     */
    public static final int GLINT_END = 36; // fist charge ends
    public static final int WHIP_END = 40;
    public static final int SWING = 58;     // fist thrust begins
    /**
     * From this tick until IMPACT even bosses are pinned, with their AI toggle set for the short
     * freeze.
     */
    public static final int HIT = 80;       // freeze before impact begins
    public static final int IMPACT = 84;    // damage and knockback land
    /**
     * tick returns false once the counter reaches this value, so t runs from 0 to 105 and the
     * strike spans 106 ticks.
     */
    public static final int LENGTH = 106;   // strike ends
    public static final int CHARGE = 36;
    /**
     * Number of wave particle points, one block apart along the look vector starting one block
     * out.
     */
    public static final int WHIFF_LENGTH = 14;

    /**
     * Read from config on each call, so a changed value applies at the next use; the int is added
     * to game time, so it counts ticks.
     */
    private static final int cooldown() { return GolemConfig.seconds(GolemConfig.GAUNTLET_STRIKE_COOLDOWN); }
    private static final int waveCooldown() { return GolemConfig.seconds(GolemConfig.GAUNTLET_WAVE_COOLDOWN); }
    private static final int heavyCooldown() { return GolemConfig.seconds(GolemConfig.GAUNTLET_HEAVY_COOLDOWN); }
    /** Game time at which the next heavy punch is ready, on the player persistent tag. */
    private static final String HEAVY_KEY = "fortressgolem_heavy_ready";
    /**
     * Mode ids are sent to clients in the Start packet by broadcast.
     */
    public static final int MODE_CINEMATIC = 0; public static final int MODE_WHIFF = 1; public static final int MODE_HEAVY = 2; public static final int MODE_COLOSSUS = 3;
    /**
     * Lock-on radius in blocks; findTarget also allows half the candidate's width on top of it.
     */
    private static final double REACH = 3.5;
    private static final double WAVE_RANGE = 14.0;
    /**
     * Holds the absolute game time at which the next cinematic strike may start; the wave and
     * heavy punch keep separate keys, so the three cooldowns never block each other.
     */
    private static final String READY_KEY = "fortressgolem_strike_ready";
    private static final String WAVE_KEY = "fortressgolem_wave_ready";
    /**
     * At most one strike per player, since entries are keyed by UUID and activate refuses while
     * one exists; entries are only removed by the tick loop or server stop.
     */
    private static final Map<UUID, Strike> ACTIVE = new HashMap<>();
    /** Set while the wave deals its damage, so onPunch does not take those hits for punches. */
    private static boolean waving;

    /** One in-flight strike. */
    private static final class Strike {
        /**
         * Fixed for the life of the strike; target changes never happen after activate picks it.
         */
        final ServerPlayer player;
        final LivingEntity target;
        /**
         * Captured in the constructor, before activate freezes the target, so it records the
         * target's own earlier state; release and impact leave such targets untouched.
         */
        final boolean hadNoAi;
        /**
         * Decided once at creation, so a target's boss status is not re-read mid-strike.
         */
        final boolean boss;
        /**
         * Counter advanced by tick and also read by onHurt to tell whether the impact has passed.
         */
        int tick;
        boolean landed; // the target has touched down after the impact
        Strike(ServerPlayer player, LivingEntity target) {
            this.player = player; this.target = target;
            this.hadNoAi = target instanceof Mob mob && mob.m_21525_();
            this.boss = GolemCombat.isBoss(target);
        }
    }

    /**
     * Holds only static state and handlers, so it is never instantiated.
     */
    private RunicStrike() {}

    /**
     * True from activate until the tick loop drops the entry; activate, wave and onPunch all use
     * it to refuse overlapping actions.
     */
    public static boolean isStriking(Player player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    /** Starts a cinematic strike on the best target in reach, if off cooldown. */
    public static void activate(ServerPlayer player) {
        // The guard is shared word for word with wave: gauntlets held, player alive, and no strike
        // or colossus smash running.
        if (!RunicGauntletsItem.isHolding(player) || player.m_5833_() || !player.m_6084_() || isStriking(player) || ColossusSmash.isActive(player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        long ready = player.getPersistentData().m_128454_(READY_KEY);
        // Example: now 1000 and ready 1100 sends 100 ticks left out of the full cooldown, and
        // nothing else happens.
        if (now < ready) {
            ModNetwork.sendTo(player, new GolemiteHudPacket(2, (int) (ready - now), cooldown()));
            return;
        }
        // With no target found the call returns before setCooldown, so a miss costs no cooldown.
        LivingEntity target = findTarget(player);
        if (target == null) return;
        // The Strike is built before the freeze below, so hadNoAi sees the target as it was.
        Strike strike = new Strike(player, target);
        ACTIVE.put(player.m_20148_(), strike);
        // Freeze non-boss targets for the whole strike.
        if (!strike.boss && target instanceof Mob mob) mob.m_21557_(true);
        // The cooldown starts at activation, so the 106-tick strike counts toward it.
        setCooldown(player, cooldown());
        broadcast(player, target.m_19879_(), MODE_CINEMATIC);
        play(level, player, SoundEvents.f_11736_, 1.0f, 1.6f);
        play(level, player, SoundEvents.f_11679_, 1.2f, 0.6f);
    }

    /** Arms the strike's cooldown and tells the HUD its length. */
    private static void setCooldown(ServerPlayer player, int ticks) {
        // Stores an absolute game time, while the HUD gets the same tick count as both remaining
        // and total.
        player.getPersistentData().m_128356_(READY_KEY, player.m_284548_().m_46467_() + ticks);
        ModNetwork.sendTo(player, new GolemiteHudPacket(2, ticks, ticks));
    }

    static void broadcast(ServerPlayer player, int targetId, int mode) {
        // Goes to every client tracking the player and to the player itself.
        ModNetwork.CHANNEL.send(PacketDistributor.TRACKING_ENTITY_AND_SELF.with(() -> player),
                new RunicStrikePackets.Start(player.m_19879_(), targetId, mode));
    }

    /** Best lock-on target: within reach and a 25° cone in sight, the most aligned and closest wins. */
    @Nullable
    private static LivingEntity findTarget(ServerPlayer player) {
        // Distances and angles are measured from the eye, not the feet.
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        LivingEntity best = null;
        double bestScore = Double.MAX_VALUE;
        // The query box is the player's box grown by REACH; the exact distance test follows.
        for (LivingEntity candidate : player.m_284548_().m_6443_(LivingEntity.class,
                player.m_20191_().m_82400_(REACH), living -> living.m_6084_() && valid(player, living))) {
            Vec3 to = candidate.m_20191_().m_82399_().m_82546_(eye);
            double dist = to.m_82553_();
            // Example: a candidate 0.6 wide is kept up to 3.5 + 0.3 = 3.8 blocks from the eye to
            // its box center.
            if (dist > REACH + candidate.m_20205_() * 0.5) continue;
            // The dot product is clamped to -1..1 because rounding can push it just outside, where
            // acos would give NaN.
            double angle = Math.acos(Mth.m_14008_(to.m_82541_().m_82526_(look), -1.0, 1.0));
            // Candidates over 25 degrees off the look or failing the sight check are skipped.
            if (angle > Math.toRadians(25.0) || !player.m_142582_(candidate)) continue;
            // Angle weighs 4 per radian and distance 0.3 per block; for example 0.1 rad at 3
            // blocks scores 1.3 and beats 0.3 rad at 1 block, which scores 1.5.
            double score = angle * 4.0 + dist * 0.3;
            // Strict less-than keeps the earlier candidate on a tie; the first passing candidate
            // always beats the starting MAX_VALUE.
            if (score < bestScore) { bestScore = score; best = candidate; }
        }
        return best;
    }

    /**
     * Rejects the player itself, any player, armor stands, and golems or tamable animals for which
     * m_21830_(player) holds; the strike, wave and both splashes all share this filter.
     */
    static boolean valid(Player player, LivingEntity e) {
        return e != player && !(e instanceof Player) && !(e instanceof ArmorStand)
                && !(e instanceof FortressGolemEntity golem && golem.m_21830_(player))
                && !(e instanceof TamableAnimal pet && pet.m_21830_(player));
    }

    /** Fires the wave: no target needed, on its own cooldown. */
    public static void wave(ServerPlayer player) {
        if (!RunicGauntletsItem.isHolding(player) || player.m_5833_() || !player.m_6084_() || isStriking(player) || ColossusSmash.isActive(player)) {
            return;
        }
        // Unlike the strike, the wave arms its cooldown before firing and needs no target, so
        // every accepted call spends it.
        long now = player.m_284548_().m_46467_();
        long ready = player.getPersistentData().m_128454_(WAVE_KEY);
        if (now < ready) {
            // The wave reports with 4 where the strike uses 2 and the heavy punch 3.
            ModNetwork.sendTo(player, new GolemiteHudPacket(4, (int) (ready - now), waveCooldown()));
            return;
        }
        int cooldown = waveCooldown();
        player.getPersistentData().m_128356_(WAVE_KEY, now + cooldown);
        ModNetwork.sendTo(player, new GolemiteHudPacket(4, cooldown, cooldown));
        whiff(player.m_284548_(), player);
    }

    /** The wave: a straight line of particles that damages and knocks back what it crosses. */
    private static void whiff(ServerLevel level, ServerPlayer player) {
        // Target id -1 because the wave has no locked target.
        broadcast(player, -1, MODE_WHIFF);
        Vec3 eye = player.m_146892_();
        Vec3 look = player.m_20154_();
        for (int i = 1; i <= WHIFF_LENGTH; i++) {
            // Point i sits i blocks along the look vector and 0.3 below the eye.
            Vec3 point = eye.m_82549_(look.m_82490_(i)).m_82520_(0.0, -0.3, 0.0);
            level.m_8767_(ParticleTypes.f_235902_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123809_, point.f_82479_, point.f_82480_, point.f_82481_, 6, 0.3, 0.3, 0.3, 0.5);
        }
        // Hurt events fire inside the damage calls below, so onPunch sees this flag and leaves
        // these hits alone; it is cleared right after the loop.
        waving = true;
        // The query box sweeps the player's box 14 blocks along the look and grows it by 1, giving
        // a coarse candidate set for the beam test.
        for (LivingEntity victim : level.m_6443_(LivingEntity.class,
                player.m_20191_().m_82369_(look.m_82490_(WAVE_RANGE)).m_82400_(1.0),
                living -> living.m_6084_() && valid(player, living))) {
            Vec3 to = victim.m_20191_().m_82399_().m_82546_(eye);
            // A dot product under 0.9 means more than about 25.8 degrees off the look; example: a
            // victim 10 blocks away and 4 blocks to the side gives 10 / 10.77 = 0.93 and is hit.
            if (to.m_82553_() > WAVE_RANGE + 1.0 || to.m_82541_().m_82526_(look) < 0.9) continue; // narrow beam
            boolean boss = GolemCombat.isBoss(victim);
            // The configured damage is chosen by boss status.
            victim.m_6469_(player.m_269291_().m_269075_(player), (float) (boss ? GolemConfig.GAUNTLET_WAVE_BOSS_DAMAGE.get() : GolemConfig.GAUNTLET_WAVE_DAMAGE.get()).doubleValue());
            // Knockback strength is 0.6 for bosses and 1.6 otherwise, with the negated look
            // components as direction.
            victim.m_147240_(boss ? 0.6 : 1.6, -look.f_82479_, -look.f_82481_);
            // This flag is set after every velocity change in this class.
            victim.f_19864_ = true;
        }
        waving = false;
        play(level, player, SoundEvents.f_215771_, 0.7f, 1.6f);
        play(level, player, SoundEvents.f_12314_, 1.2f, 0.6f);
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        // Runs once per tick, in the END phase only, and does nothing while no strike is active.
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        Iterator<Strike> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Strike s = it.next();
            // Removing through the iterator lets finished strikes leave the map mid-loop; release
            // runs first so the target is restored before the entry is dropped.
            if (!tick(s)) {
                release(s);
                it.remove();
            }
        }
    }

    /** @return false when the strike is over and should be released. */
    private static boolean tick(Strike s) {
        ServerPlayer player = s.player;
        LivingEntity target = s.target;
        // Player loss, death or a world change ends the strike at any time. Target loss or death
        // ends it only before IMPACT, so a target killed by the impact still lets the trail play
        // out.
        if (player.m_213877_() || !player.m_6084_() || player.m_9236_() != target.m_9236_()
                || (s.tick < IMPACT && (target.m_213877_() || !target.m_6084_()))) {
            return false;
        }
        ServerLevel level = player.m_284548_();
        // t is the value before the increment, so the first tick sees t = 0 and IMPACT is handled
        // exactly once.
        int t = s.tick++;
        // Bosses keep their AI except for the short freeze before impact.
        if (s.boss && target instanceof Mob mob && !s.hadNoAi) {
            // Example: a boss is frozen for t = 80 to 83 and unfrozen again at t = 84.
            mob.m_21557_(t >= HIT && t < IMPACT);
        }
        // For t from 7 on, horizontal motion is zeroed and vertical motion is capped at 0, so the
        // player can fall but not rise; during ticks 0 to 6 they can still move.
        if (t > RUSH) { // hold the player still, letting it only fall
            player.m_20334_(0, Math.min(0, player.m_20184_().f_82480_), 0);
            player.f_19864_ = true;
        }
        if (t < IMPACT) {
            // Non-boss targets are pinned every tick up to the impact, bosses only from t = 80 to
            // 83.
            if (!s.boss || t >= HIT) { // bosses are only pinned during the freeze
                target.m_20334_(0, Math.min(0, target.m_20184_().f_82480_), 0);
                target.f_19864_ = true;
            }
            chargeEffects(level, player, target, t);
        } else if (t == IMPACT) {
            impact(level, player, target, s.boss);
        } else {
            // After the impact the target may be gone, so trail and land run only while it
            // remains.
            if (!target.m_213877_()) {
                trail(level, target, t);
                // The ground check waits until t = 89 so a freshly launched target has left the
                // ground; landed makes land fire at most once.
                if (!s.landed && t > IMPACT + 4 && target.m_20096_()) {
                    s.landed = true;
                    land(level, target);
                }
            }
        }
        return s.tick < LENGTH;
    }

    /**
     * Targets that started with hadNoAi set keep that state; every other Mob is unfrozen, bosses
     * included.
     */
    private static void release(Strike s) {
        if (s.target instanceof Mob mob && !s.hadNoAi) {
            mob.m_21557_(false);
        }
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        // Releases every target before clearing, so no mob is left in the state set by activate.
        ACTIVE.values().forEach(RunicStrike::release);
        ACTIVE.clear();
    }

    /** The striker can't be hurt during a strike, nor a non-boss target before the impact. */
    @SubscribeEvent
    public static void onHurt(LivingHurtEvent event) {
        for (Strike s : ACTIVE.values()) {
            // Because && binds tighter than ||, the striker is shielded for the whole strike,
            // while the target is shielded only if it is not a boss and s.tick is still below
            // IMPACT.
            if (event.getEntity() == s.player || event.getEntity() == s.target
                    && (!s.boss && s.tick < IMPACT)) {
                event.setCanceled(true);
                return;
            }
        }
    }

    /**
     * The striking fist's world-space position at tick t of the strike:
     * held at the shoulder through the charge, drawn back, then thrust
     * forward into the target.
     */
    public static Vec3 fistAt(Vec3 feet, float yawDeg, boolean rightHanded, float t) {
        // Converts degrees to radians (pi / 180).
        float yaw = yawDeg * 0.017453292F;
        Vec3 front = new Vec3(-Mth.m_14031_(yaw), 0.0, Mth.m_14089_(yaw));
        // The perpendicular of front in the horizontal plane, flipped for a left-handed player so
        // the fist sits on the main-arm side.
        Vec3 right = new Vec3(-front.f_82481_, 0.0, front.f_82479_).m_82490_(rightHanded ? 1.0 : -1.0);
        double up;
        double fwd;
        double side;
        if (t < GLINT_END) { // held at the shoulder
            up = 1.72; fwd = 0.38; side = 0.18;
        } else if (t < SWING) { // drawn back
            // u ramps from 0 at t = 39 to 1 at t = 47 and is then smoothstepped; after t = 47 the
            // fist stays drawn back until SWING.
            float u = Mth.m_14036_((t - GLINT_END - 3.0f) / 8.0f, 0.0f, 1.0f);
            u = u * u * (3.0f - 2.0f * u);
            // Example t = 43: u = 0.5, smoothstep gives 0.5, so up = 1.51, fwd = 0.015, side =
            // 0.365.
            up = Mth.m_14139_(u, 1.72, 1.30);
            fwd = Mth.m_14139_(u, 0.38, -0.35);
            side = Mth.m_14139_(u, 0.18, 0.55);
        } else { // thrust forward
            // u reaches 1 exactly at t = 80 (HIT); later t clamps, so the pose holds at full
            // extension.
            float u = Mth.m_14036_((t - SWING) / 22.0f, 0.0f, 1.0f);
            // A linear start plus a quartic term that speeds the end of the thrust; example u =
            // 0.5 gives 0.303, so fwd = -0.35 + 1.3 × 0.303 ≈ 0.04.
            u = 0.55f * u + 0.45f * u * u * u * u;
            up = Mth.m_14139_(u, 1.30, 1.40);
            fwd = Mth.m_14139_(u, -0.35, 0.95);
            side = Mth.m_14139_(u, 0.55, 0.12);
        }
        // Feet raised by up, then moved fwd along front and side along right.
        return feet.m_82520_(0.0, up, 0.0).m_82549_(front.m_82490_(fwd)).m_82549_(right.m_82490_(side));
    }

    private static Vec3 fist(ServerPlayer player, float t) {
        // The pose follows the player's current position and yaw, so it tracks the player even
        // while they are held in place.
        return fistAt(player.m_20182_(), player.m_146908_(), player.m_5737_() == HumanoidArm.RIGHT, t);
    }

    /**
     * Called only for t below IMPACT; t from 81 to 83 falls through every branch and shows
     * nothing.
     */
    private static void chargeEffects(ServerLevel level, ServerPlayer player, LivingEntity target, int t) {
        Vec3 fistPos = fist(player, t);
        if (t < GLINT_END) { // charge: a flame ring around the fist that grows
            // charge goes from 0 toward 35/36; example t = 18 gives charge 0.5, 5 flames and a
            // radius of 0.345.
            float charge = t / (float) GLINT_END;
            int flames = 2 + (int) (charge * 6.0f);
            double radius = 0.22 + charge * 0.25;
            for (int k = 0; k < flames; k++) {
                // The ring turns 0.55 rad per tick, with its flames evenly spaced.
                double angle = t * 0.55 + k * Math.PI * 2.0 / flames;
                double bob = Math.sin(t * 0.3 + k) * 0.15;
                level.m_8767_(k % 3 == 0 ? ParticleTypes.f_175834_ : ParticleTypes.f_123744_,
                        fistPos.f_82479_ + Math.cos(angle) * radius, fistPos.f_82480_ + bob,
                        fistPos.f_82481_ + Math.sin(angle) * radius, 1, 0, 0.02, 0, 0.01);
            }
            if (t % 2 == 0) {
                level.m_8767_(ParticleTypes.f_123755_, fistPos.f_82479_, fistPos.f_82480_, fistPos.f_82481_, 1, 0.1, 0.1, 0.1, 0.01);
            }
            level.m_8767_(ParticleTypes.f_175834_,
                    player.m_20185_(), player.m_20186_() + 1.0, player.m_20189_(),
                    1 + (int) (charge * 3.0f), 1.2, 0.8, 1.2, 0.01);
            // The charge sound plays every 6 ticks, its pitch rising from 0.6 toward about 1.86 as
            // charge grows.
            if (t % 6 == 0) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ModSounds.GAUNTLET_CHARGE.get(), SoundSource.PLAYERS, 0.9f, 0.6f + charge * 1.3f);
            }
            if (t == 0) play(level, player, SoundEvents.f_11874_, 1.0f, 0.8f);
            // At RUSH the player becomes held in place by tick.
            if (t == RUSH) play(level, player, SoundEvents.f_144243_, 2.0f, 1.8f);
        } else if (t < HIT) { // windup and thrust
            if (t == GLINT_END) {
                level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                        ModSounds.GAUNTLET_WHIP.get(), SoundSource.PLAYERS, 1.4f, 1.1f);
            }
            // Two particles orbit on opposite sides of the fist (k × pi apart).
            for (int k = 0; k < 2; k++) {
                double angle = t * 0.8 + k * Math.PI;
                level.m_8767_(ParticleTypes.f_123744_,
                        fistPos.f_82479_ + Math.cos(angle) * 0.35, fistPos.f_82480_ + Math.sin(angle) * 0.35,
                        fistPos.f_82481_ + Math.sin(angle) * 0.35, 1, 0, 0, 0, 0);
            }
            if (t >= SWING) {
                level.m_8767_(ParticleTypes.f_123744_, fistPos.f_82479_, fistPos.f_82480_, fistPos.f_82481_, 3, 0.08, 0.08, 0.08, 0.02);
            }
            if (t == SWING) {
                play(level, player, SoundEvents.f_12317_, 1.6f, 0.5f);
                play(level, player, SoundEvents.f_12520_, 1.4f, 0.6f);
            }
            // Plays at t = 74, six ticks before the freeze.
            if (t == HIT - 6) {
                play(level, player, SoundEvents.f_215772_, 1.0f, 1.8f);
            }
        } else if (t == HIT) { // the freeze begins: a flash at the target's eyes
            Vec3 hitPoint = target.m_146892_();
            level.m_8767_(ParticleTypes.f_123747_, hitPoint.f_82479_, hitPoint.f_82480_, hitPoint.f_82481_, 1, 0, 0, 0, 0);
            level.m_8767_(ParticleTypes.f_123797_, hitPoint.f_82479_, hitPoint.f_82480_, hitPoint.f_82481_, 30, 0.3, 0.3, 0.3, 0.6);
            level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(),
                    ModSounds.GAUNTLET_IMPACT.get(), SoundSource.PLAYERS, 1.6f, 0.7f);
        }
    }

    private static void impact(ServerLevel level, ServerPlayer player, LivingEntity target, boolean boss) {
        // A particle streak from the fist to the target's center.
        Vec3 from = fist(player, HIT);
        Vec3 to = target.m_20191_().m_82399_();
        Vec3 line = to.m_82546_(from);
        // Roughly one point per block, at least one step; i runs 0..steps inclusive, so a
        // 3.4-block line gives points at 0, 1/3, 2/3 and 1.
        int steps = Math.max(1, (int) line.m_82553_());
        for (int i = 0; i <= steps; i++) {
            Vec3 point = from.m_82549_(line.m_82490_(i / (double) steps));
            level.m_8767_(ParticleTypes.f_235902_, point.f_82479_, point.f_82480_, point.f_82481_, 1, 0, 0, 0, 0);
        }
        level.m_8767_(ParticleTypes.f_123747_, to.f_82479_, to.f_82480_, to.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123812_, to.f_82479_, to.f_82480_, to.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123744_, to.f_82479_, to.f_82480_, to.f_82481_, 90, 0.5, 0.5, 0.5, 0.45); // the body blow bursts into fire
        level.m_8767_(ParticleTypes.f_123756_, to.f_82479_, to.f_82480_, to.f_82481_, 16, 0.6, 0.6, 0.6, 0.0);
        level.m_8767_(new DustParticleOptions(new Vector3f(1.0f, 0.25f, 0.05f), 3.0f), to.f_82479_, to.f_82480_, to.f_82481_, 40, 1.0, 1.0, 1.0, 0.0);
        level.m_8767_(new DustParticleOptions(new Vector3f(1.0f, 0.6f, 0.1f), 2.5f), to.f_82479_, to.f_82480_, to.f_82481_, 30, 1.3, 1.3, 1.3, 0.0);
        GolemiteEvents.runeBurst(level, target, 2.2);
        TelegraphEntity.circle(level, target.m_20182_(), 4.0f, 16760896, 2);
        level.m_6263_(null, to.f_82479_, to.f_82480_, to.f_82481_, ModSounds.GAUNTLET_EXPLOSION.get(), SoundSource.PLAYERS, 2.0f, 0.8f);
        play(level, player, SoundEvents.f_215771_, 1.4f, 1.2f);
        // The strike is still in ACTIVE while its tick runs, so get is non-null here; the target
        // is unfrozen before it takes damage.
        if (target instanceof Mob mob && !ACTIVE.get(player.m_20148_()).hadNoAi) mob.m_21557_(false);
        // When this runs, tick has already raised s.tick past IMPACT, so onHurt no longer cancels
        // the damage to the target; isStriking stays true, so onPunch ignores these hits.
        float damage = (float) (boss ? GolemConfig.GAUNTLET_STRIKE_BOSS_DAMAGE.get() : GolemConfig.GAUNTLET_STRIKE_DAMAGE.get()).doubleValue();
        float pierce = (float) GolemConfig.GAUNTLET_STRIKE_ARMOR_PIERCE.get().doubleValue();
        // Example: damage 20 with pierce 0.25 deals 15 here and 5 through the second source below.
        target.m_6469_(player.m_269291_().m_269075_(player), damage * (1.0f - pierce));
        if (pierce > 0.0f && target.m_6084_()) { // the pierced share is dealt as magic damage, past armor
            // Zeroed between the two hits, which land in the same tick.
            target.f_19802_ = 0;
            target.m_6469_(player.m_269291_().m_269104_(player, player), damage * pierce);
        }
        if (GolemConfig.GAUNTLET_STRIKE_BREAK_BLOCKS.get()) {
            // Optional from config: an explosion of power 3 at the target's center.
            level.m_254849_(player, to.f_82479_, to.f_82480_, to.f_82481_, 3.0f, Level.ExplosionInteraction.TNT);
        }
        // Launch away from the player; fall back to the look direction when right on top.
        Vec3 dir = new Vec3(to.f_82479_ - player.m_20185_(), 0, to.f_82481_ - player.m_20189_());
        // If the target is within 0.01 blocks horizontally, the flattened look direction is used
        // instead.
        dir = dir.m_82556_() < 1.0E-4 ? player.m_20154_().m_82542_(1, 0, 1).m_82541_() : dir.m_82541_();
        // Example: an attribute value of 0.5 gives resist 0.7, so the horizontal launch is 30
        // percent weaker.
        double resist = 1.0 - target.m_21133_(Attributes.f_22278_) * 0.6;
        if (boss) {
            // Bosses get a small push added to their current motion rather than having it
            // replaced.
            target.m_20256_(target.m_20184_().m_82520_(dir.f_82479_ * 0.5, 0.15, dir.f_82481_ * 0.5));
        } else {
            double push = GolemConfig.GAUNTLET_STRIKE_KNOCKBACK.get();
            // Example: push 2.0 with resist 1.0 sets a horizontal speed of 2.0 and a vertical
            // speed of 0.7.
            target.m_20334_(dir.f_82479_ * push * resist, 0.3 + push * 0.2, dir.f_82481_ * push * resist);
        }
        target.f_19864_ = true;
        // Splash damage to foes around the target.
        for (LivingEntity bystander : level.m_6443_(LivingEntity.class,
                target.m_20191_().m_82400_(2.5),
                other -> other != target && other.m_6084_() && valid(player, other) && GolemiteEvents.isFoe(player, other))) {
            // A flat 8 to each foe within 2.5 blocks of the target; onPunch ignores these hits
            // because the strike is still active.
            bystander.m_6469_(player.m_269291_().m_269075_(player), 8.0f);
            bystander.m_147240_(1.4, -dir.f_82479_, -dir.f_82481_);
            bystander.f_19864_ = true;
        }
    }

    private static void trail(ServerLevel level, LivingEntity target, int t) {
        Vec3 center = target.m_20191_().m_82399_();
        // Runs every tick after the impact, with an extra particle on even ticks.
        level.m_8767_(ParticleTypes.f_123810_, center.f_82479_, center.f_82480_, center.f_82481_, 2, 0.2, 0.2, 0.2, 0.02);
        level.m_8767_(ParticleTypes.f_123809_, center.f_82479_, center.f_82480_, center.f_82481_, 5, 0.3, 0.3, 0.3, 0.6);
        if (t % 2 == 0) {
            level.m_8767_(ParticleTypes.f_123796_, center.f_82479_, center.f_82480_, center.f_82481_, 1, 0.1, 0.1, 0.1, 0.01);
        }
    }

    private static void land(ServerLevel level, LivingEntity target) {
        level.m_8767_(ParticleTypes.f_123759_, target.m_20185_(), target.m_20186_() + 0.2, target.m_20189_(),
                20, 0.8, 0.2, 0.8, 0.05);
        GolemiteEvents.runeBurst(level, target, 1.5);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 1.6f);
    }

    static void play(ServerLevel level, ServerPlayer player, SoundEvent sound, float volume, float pitch) {
        level.m_6263_(null, player.m_20185_(), player.m_20186_(), player.m_20189_(), sound, SoundSource.PLAYERS, volume, pitch);
    }

    /**
     * MODE_HEAVY: multiplies the hit's damage, launches the target (bosses
     * only get a push) and splashes nearby foes.
     */
    private static void heavyPunch(LivingHurtEvent event, ServerLevel level, ServerPlayer player, LivingEntity target, Vec3 hit) {
        // Example: a 6-damage hit with multiplier 2.0 and bonus 4 becomes 16.
        event.setAmount((float) (event.getAmount() * GolemConfig.GAUNTLET_HEAVY_MULTIPLIER.get() + GolemConfig.GAUNTLET_HEAVY_BONUS.get()));
        // Uses feet positions rather than box centers, with the same near-zero fallback as impact.
        Vec3 dir = new Vec3(target.m_20185_() - player.m_20185_(), 0, target.m_20189_() - player.m_20189_());
        dir = dir.m_82556_() < 1.0E-4 ? player.m_20154_().m_82542_(1, 0, 1).m_82541_() : dir.m_82541_();
        boolean boss = GolemCombat.isBoss(target);
        broadcast(player, target.m_19879_(), MODE_HEAVY);
        double push = boss ? 0.4 : 1.7;
        // Added to the current motion: a boss gets 0.4 with no lift, others 1.7 plus a 0.55 lift.
        target.m_20256_(target.m_20184_().m_82520_(dir.f_82479_ * push, boss ? 0.0 : 0.55, dir.f_82481_ * push));
        target.f_19864_ = true;
        level.m_8767_(ParticleTypes.f_235902_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_123813_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 1, 0, 0, 0, 0);
        level.m_8767_(ParticleTypes.f_175830_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 24, 0.3, 0.3, 0.3, 0.5);
        level.m_8767_(ParticleTypes.f_123797_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 20, 0.3, 0.3, 0.3, 0.6);
        GolemiteEvents.runeBurst(level, target, 1.8);
        TelegraphEntity.circle(level, target.m_20182_(), 2.2f, 16760896, 2);
        for (LivingEntity bystander : level.m_6443_(LivingEntity.class,
                target.m_20191_().m_82400_(2.0),
                other -> other != target && other.m_6084_() && valid(player, other) && GolemiteEvents.isFoe(player, other))) {
            // These hits re-enter onPunch, but the heavy cooldown is already armed by then, so
            // they land as light hits rather than chaining heavy punches.
            bystander.m_6469_(player.m_269291_().m_269075_(player), 6.0f);
            bystander.m_147240_(1.2, -dir.f_82479_, -dir.f_82481_);
            bystander.f_19864_ = true;
        }
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11668_, SoundSource.PLAYERS, 1.0f, 0.55f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_11913_, SoundSource.PLAYERS, 0.6f, 1.5f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12057_, SoundSource.PLAYERS, 1.4f, 0.6f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_276532_, SoundSource.PLAYERS, 1.2f, 0.9f);
    }

    @SubscribeEvent
    public static void onPunch(LivingHurtEvent event) {
        // Gauntlet hits become a heavy punch when it is off cooldown,
        // otherwise a light hit with a small lift.
        if (event.isCanceled() || !(event.getSource().m_7640_() instanceof ServerPlayer player)) return;
        // Wave hits, strike hits and colossus smash hits stay unchanged.
        if (waving || !RunicGauntletsItem.isHolding(player) || isStriking(player) || ColossusSmash.isActive(player)) return;
        LivingEntity target = event.getEntity();
        ServerLevel level = player.m_284548_();
        Vec3 center = target.m_20191_().m_82399_();
        // The point lies half the target's width from its center toward the player's eye; example:
        // width 0.6 puts it 0.3 blocks out.
        Vec3 hit = center.m_82549_(player.m_146892_().m_82546_(center).m_82541_().m_82490_(target.m_20205_() * 0.5));
        long now = level.m_46467_();
        if (now >= player.getPersistentData().m_128454_(HEAVY_KEY)) {
            // Armed before heavyPunch runs, so the splash hits inside it see the cooldown and
            // cannot trigger a second heavy punch.
            player.getPersistentData().m_128356_(HEAVY_KEY, now + heavyCooldown());
            heavyPunch(event, level, player, target, hit);
            ModNetwork.sendTo(player, new GolemiteHudPacket(3, heavyCooldown(), heavyCooldown()));
            return;
        }
        // Light hits keep the event's damage unchanged; only effects and a lift are added.
        level.m_8767_(ParticleTypes.f_175830_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 8, 0.15, 0.15, 0.15, 0.35);
        level.m_8767_(ParticleTypes.f_123809_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 10, 0.25, 0.25, 0.25, 0.8);
        level.m_8767_(ParticleTypes.f_123797_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 6, 0.2, 0.2, 0.2, 0.3);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_12314_, SoundSource.PLAYERS, 1.0f, 0.8f);
        level.m_5594_(null, target.m_20183_(), SoundEvents.f_144245_, SoundSource.PLAYERS, 0.9f, 1.4f);
        target.m_20256_(target.m_20184_().m_82520_(0, 0.12, 0)); // small lift
    }

}
