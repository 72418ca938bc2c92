package com.renmeza.fortressgolem.item.gauntlet;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.GolemCombat;
import com.renmeza.fortressgolem.network.GolemiteHudPacket;
import com.renmeza.fortressgolem.network.ModNetwork;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.event.TickEvent;
import net.minecraftforge.event.server.ServerStoppingEvent;
import net.minecraftforge.eventbus.api.SubscribeEvent;
import net.minecraftforge.fml.common.Mod;

/**
 * The Colossus Smash (Colossus Legacy on the gauntlets, key F). Holding F summons rune circles
 * whose beams charge the fist; once charged the fist is thrown on a fixed {@link Timeline}: it
 * strikes everything in a cone ahead, freezes for the hit-stop and then blows them away.
 * Letting F go before the charge is full cancels it on a shorter cooldown.
 */
@Mod.EventBusSubscriber(modid = "fortressgolem")
public final class ColossusSmash {
    /** Tick at which the circles are all out and their beams start charging the fist. */
    public static final int SUMMON = 16;
    /** Fully charged, the fist trembles this long before it is thrown. */
    public static final int TENSION = 8;
    /** Ticks from the throw to the hit. */
    public static final int FLIGHT = 4;
    /** Ticks the wide shot lasts after the explosion. */
    public static final int AFTERMATH = 24;
    /** Half-angle of the cone the smash strikes, in degrees. */
    private static final double CONE = 32.0;
    /** Game time at which the next smash is ready, on the player persistent tag. */
    private static final String READY_KEY = "fortressgolem_colossus_ready";
    /** Length of the cooldown that runs (the full one, or the shorter one of a cancel), for the HUD. */
    private static final String TOTAL_KEY = "fortressgolem_colossus_total";
    private static final int MODE_STOP = 4;
    private static final Map<UUID, Smash> ACTIVE = new HashMap<>();

    /**
     * The smash's schedule, fixed when it starts and sent packed to the clients. All ticks count
     * from activation: circles appear until {@link #SUMMON}, the charge fills until {@link #full},
     * the fist is thrown at {@link #release}, hits at {@link #impact} and, after the hit-stop,
     * explodes at {@link #explode}; the smash ends at {@link #length}.
     */
    public record Timeline(int charge, int circles, int hitStop) {
        public static Timeline unpack(int packed) {
            return new Timeline(packed & 0xFF, (packed >> 8) & 0xF, (packed >> 12) & 0x1F);
        }

        public int pack() {
            return charge & 0xFF | (circles & 0xF) << 8 | (hitStop & 0x1F) << 12;
        }

        public int full() { return SUMMON + charge; }
        public int release() { return full() + TENSION; }
        public int impact() { return release() + FLIGHT; }
        public int explode() { return impact() + hitStop; }
        public int length() { return explode() + AFTERMATH; }

        /** Tick at which circle {@code index} appears; the circles come out one after another before SUMMON. */
        public int circleAt(int index) {
            return 4 + index * (SUMMON - 4) / Math.max(1, circles);
        }
    }

    /** One smash in progress. */
    private static final class Smash {
        final ServerPlayer player;
        final Timeline line;
        final List<LivingEntity> struck = new ArrayList<>();
        final List<Mob> frozen = new ArrayList<>();
        int tick;
        boolean held = true; // F still down
        Smash(ServerPlayer player, Timeline line) {
            this.player = player;
            this.line = line;
        }
    }

    private ColossusSmash() {}

    public static boolean isActive(Player player) {
        return ACTIVE.containsKey(player.m_20148_());
    }

    /** F pressed: starts charging the smash, if the gauntlets carry the legacy and it is off cooldown. */
    public static void activate(ServerPlayer player) {
        if (!ColossusEnchantment.has(player) || player.m_5833_() || !player.m_6084_()
                || RunicStrike.isStriking(player) || isActive(player)) {
            return;
        }
        ServerLevel level = player.m_284548_();
        long now = level.m_46467_();
        long ready = player.getPersistentData().m_128454_(READY_KEY);
        int cooldown = GolemConfig.seconds(GolemConfig.COLOSSUS_COOLDOWN);
        if (now < ready) {
            ModNetwork.sendTo(player, new GolemiteHudPacket(5, (int) (ready - now),
                    player.getPersistentData().m_128451_(TOTAL_KEY)));
            return;
        }
        Timeline line = new Timeline(GolemConfig.COLOSSUS_CHARGE_TICKS.get(), GolemConfig.COLOSSUS_CIRCLES.get(),
                GolemConfig.COLOSSUS_HIT_STOP.get());
        ACTIVE.put(player.m_20148_(), new Smash(player, line));
        setCooldown(player, cooldown);
        RunicStrike.broadcast(player, line.pack(), RunicStrike.MODE_COLOSSUS);
        RunicStrike.play(level, player, SoundEvents.f_11736_, 1.2f, 0.5f);
    }

    /** F released: before full charge this cancels the smash; after it, the throw goes on without the bonus. */
    public static void releaseKey(ServerPlayer player) {
        Smash smash = ACTIVE.get(player.m_20148_());
        if (smash == null) return;
        smash.held = false;
        if (smash.tick < smash.line.full()) {
            ACTIVE.remove(player.m_20148_());
            setCooldown(player, (int) Math.round(GolemConfig.COLOSSUS_CANCEL_COOLDOWN.get() * 20D));
            RunicStrike.broadcast(player, -1, MODE_STOP);
            RunicStrike.play(player.m_284548_(), player, SoundEvents.f_11738_, 1.0f, 0.8f);
        }
    }

    private static void setCooldown(ServerPlayer player, int ticks) {
        player.getPersistentData().m_128356_(READY_KEY, player.m_284548_().m_46467_() + ticks);
        player.getPersistentData().m_128405_(TOTAL_KEY, ticks);
        ModNetwork.sendTo(player, new GolemiteHudPacket(5, ticks, ticks));
    }

    @SubscribeEvent
    public static void onServerTick(TickEvent.ServerTickEvent event) {
        if (event.phase != TickEvent.Phase.END || ACTIVE.isEmpty()) return;
        Iterator<Smash> it = ACTIVE.values().iterator();
        while (it.hasNext()) {
            Smash s = it.next();
            if (!tick(s)) {
                release(s);
                it.remove();
            }
        }
    }

    /** @return false when the smash is over. */
    private static boolean tick(Smash s) {
        ServerPlayer player = s.player;
        if (player.m_213877_() || !player.m_6084_()) return false;
        ServerLevel level = player.m_284548_();
        Timeline line = s.line;
        int t = s.tick++;
        if (t < line.full() && t >= SUMMON && t % 4 == 0) {
            level.m_8767_(ParticleTypes.f_123810_, player.m_20185_(), player.m_20186_() + 1.4, player.m_20189_(),
                    6, 0.8, 0.6, 0.8, 0.05);
        }
        if (t == line.full()) RunicStrike.play(level, player, SoundEvents.f_144243_, 1.6f, 0.6f);
        if (t == line.release()) RunicStrike.play(level, player, SoundEvents.f_12317_, 1.6f, 0.5f);
        if (t == line.impact()) impact(level, player, s);
        if (t == line.explode()) explode(level, player, s);
        return s.tick < line.length();
    }

    /** The hit: a lunge forward, then every valid foe in the cone is struck and held for the hit-stop. */
    private static void impact(ServerLevel level, ServerPlayer player, Smash s) {
        Vec3 front = front(player.m_146908_());
        Vec3 dash = front.m_82490_(GolemConfig.COLOSSUS_DASH.get());
        player.m_6021_(player.m_20185_() + dash.f_82479_, player.m_20186_(), player.m_20189_() + dash.f_82481_);
        Vec3 origin = player.m_20182_().m_82520_(0, 1.3, 0).m_82549_(front.m_82490_(0.8));
        double range = GolemConfig.COLOSSUS_RANGE.get();
        double bonus = s.held ? GolemConfig.COLOSSUS_FULL_CHARGE_BONUS.get() : 1.0;
        for (LivingEntity victim : level.m_6443_(LivingEntity.class, player.m_20191_().m_82400_(range),
                living -> living.m_6084_() && RunicStrike.valid(player, living))) {
            Vec3 to = victim.m_20191_().m_82399_().m_82546_(origin);
            double dist = to.m_82553_();
            if (dist > range || dist > 0.5 && Math.toDegrees(Math.acos(Mth.m_14008_(to.m_82541_().m_82526_(front), -1.0, 1.0))) > CONE) {
                continue;
            }
            boolean boss = GolemCombat.isBoss(victim);
            double damage = (boss ? GolemConfig.COLOSSUS_BOSS_DAMAGE.get() : GolemConfig.COLOSSUS_DAMAGE.get()) * bonus;
            victim.m_6469_(player.m_269291_().m_269075_(player), (float) damage);
            if (victim instanceof Mob mob && !mob.m_21525_()) {
                mob.m_21557_(true); // the hit-stop
                s.frozen.add(mob);
            }
            s.struck.add(victim);
            Vec3 hit = victim.m_20191_().m_82399_();
            level.m_8767_(ParticleTypes.f_123812_, hit.f_82479_, hit.f_82480_, hit.f_82481_, 1, 0, 0, 0, 0);
        }
        RunicStrike.play(level, player, SoundEvents.f_215771_, 2.0f, 0.6f);
    }

    /** After the hit-stop: the struck are blown away from the player (bosses only pushed). */
    private static void explode(ServerLevel level, ServerPlayer player, Smash s) {
        Vec3 front = front(player.m_146908_());
        double push = GolemConfig.COLOSSUS_KNOCKBACK.get();
        release(s);
        for (LivingEntity victim : s.struck) {
            if (!victim.m_6084_()) continue;
            Vec3 dir = new Vec3(victim.m_20185_() - player.m_20185_(), 0, victim.m_20189_() - player.m_20189_());
            dir = dir.m_82556_() < 1.0E-4 ? front : dir.m_82541_();
            if (GolemCombat.isBoss(victim)) {
                victim.m_20256_(victim.m_20184_().m_82520_(dir.f_82479_ * 0.5, 0.15, dir.f_82481_ * 0.5));
            } else {
                double resist = 1.0 - victim.m_21133_(Attributes.f_22278_) * 0.6;
                victim.m_20334_(dir.f_82479_ * push * resist, 0.3 + push * 0.2, dir.f_82481_ * push * resist);
            }
            victim.f_19864_ = true;
        }
        s.struck.clear();
        Vec3 blast = player.m_20182_().m_82520_(0, 1.3, 0).m_82549_(front.m_82490_(3.0));
        level.m_8767_(ParticleTypes.f_123747_, blast.f_82479_, blast.f_82480_, blast.f_82481_, 1, 0, 0, 0, 0);
        if (GolemConfig.COLOSSUS_BREAK_BLOCKS.get()) {
            level.m_254849_(player, blast.f_82479_, blast.f_82480_, blast.f_82481_, 4.0f, Level.ExplosionInteraction.TNT);
        }
        RunicStrike.play(level, player, SoundEvents.f_11913_, 2.0f, 0.5f);
    }

    private static void release(Smash s) {
        s.frozen.forEach(mob -> mob.m_21557_(false));
        s.frozen.clear();
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        ACTIVE.values().forEach(ColossusSmash::release);
        ACTIVE.clear();
    }

    // ---- geometry shared with the client's cinematic, animations and effects ----

    /** Horizontal unit vector the player faces at {@code yawDeg}. */
    public static Vec3 front(float yawDeg) {
        float yaw = yawDeg * 0.017453292F;
        return new Vec3(-Mth.m_14031_(yaw), 0.0, Mth.m_14089_(yaw));
    }

    /** Horizontal unit vector toward the striking hand's side. */
    public static Vec3 side(float yawDeg, boolean right) {
        Vec3 front = front(yawDeg);
        return new Vec3(-front.f_82481_, 0.0, front.f_82479_).m_82490_(right ? 1.0 : -1.0);
    }

    /** Centre of rune circle {@code index} of {@code count}: an arc behind the player, alternating heights. */
    public static Vec3 circle(Vec3 anchor, float yawDeg, int index, int count) {
        double spread = count <= 1 ? 0.0 : (index / (double) (count - 1) - 0.5) * 2.4;
        Vec3 back = front(yawDeg).m_82490_(-1.0);
        Vec3 dir = back.m_82490_(Math.cos(spread)).m_82549_(side(yawDeg, true).m_82490_(Math.sin(spread)));
        return anchor.m_82549_(dir.m_82490_(2.2)).m_82520_(0.0, 1.4 + (index % 2) * 0.8, 0.0);
    }

    /**
     * The striking fist at tick {@code t}: at guard while the circles come out, drawn back while it
     * charges, trembling at full charge, thrust forward on release and back to guard at the end.
     */
    public static Vec3 fistAt(Vec3 feet, float yawDeg, boolean rightHanded, float t, Timeline line) {
        double up;
        double fwd;
        double side;
        if (t < SUMMON) {
            up = 1.40; fwd = 0.40; side = 0.30;
        } else if (t < line.release()) {
            float u = Mth.m_14036_((t - SUMMON) / Math.max(1, line.charge()), 0.0f, 1.0f);
            u = u * u * (3.0f - 2.0f * u);
            double tremble = t >= line.full() ? Mth.m_14031_(t * 2.7f) * 0.03 : 0.0;
            up = Mth.m_14139_(u, 1.40, 1.55) + tremble;
            fwd = Mth.m_14139_(u, 0.40, -0.50);
            side = Mth.m_14139_(u, 0.30, 0.60) + tremble;
        } else if (t < line.impact()) {
            float u = Mth.m_14036_((t - line.release()) / FLIGHT, 0.0f, 1.0f);
            u = u * u;
            up = Mth.m_14139_(u, 1.55, 1.35);
            fwd = Mth.m_14139_(u, -0.50, 1.20);
            side = Mth.m_14139_(u, 0.60, 0.15);
        } else {
            float u = Mth.m_14036_((t - line.explode() - 9) / Math.max(1, AFTERMATH - 9), 0.0f, 1.0f);
            up = Mth.m_14139_(u, 1.35, 1.40);
            fwd = Mth.m_14139_(u, 1.20, 0.40);
            side = Mth.m_14139_(u, 0.15, 0.30);
        }
        return feet.m_82520_(0.0, up, 0.0).m_82549_(front(yawDeg).m_82490_(fwd))
                .m_82549_(side(yawDeg, rightHanded).m_82490_(side));
    }
}
