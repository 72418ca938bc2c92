package com.renmeza.fortressgolem.cinematic;

import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.item.GolemReliquaryItem;
import com.renmeza.fortressgolem.network.CinematicPackets;
import com.renmeza.fortressgolem.network.ModNetwork;
import com.renmeza.fortressgolem.progress.CustodianBoss;
import com.renmeza.fortressgolem.progress.CustodianProgress;

import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.nbt.NbtUtils;
import net.minecraft.nbt.Tag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.util.Mth;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.effect.MobEffects;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LightningBolt;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Cinemática de boss do lado do servidor: guarda watchers, centro e posições-âncora,
 * manda a cena aos clientes e, enquanto roda, segura jogadores, golens, o boss e
 * (opcionalmente) outros mobs da área.
 *
 * <p>Se algum watcher ainda não viu a cinemática, todos veem a versão inteira
 * ({@link #isFull()}); senão, a curta. Ela só acaba antes do fim quando todos os
 * watchers pedem para pular.
 */
public final class BossCinematic {

    public interface Host {
        BossCinematic cinematic();
    }

    private final Mob boss;
    private String scriptId;
    /** null = script sem registro de visto: sempre a versão inteira. */
    @Nullable
    private final CustodianBoss seenKey;
    private final int fullTicks;
    private final int shortTicks;
    private final double radius;

    private int ticks = -1; // -1 = inativo
    private int length;
    private boolean full;
    private float yaw;
    private Vec3 center = Vec3.f_82478_;

    private final Set<UUID> watchers = new HashSet<>();
    private final Set<UUID> skipped = new HashSet<>();
    /** Posições-âncora (watchers e golens): o freio só devolve quem de fato andou. */
    private final Map<UUID, Vec3> anchors = new HashMap<>();
    /** Mobs extra a congelar (padrão: nenhum). */
    private Predicate<Mob> freezeMobs = mob -> false;
    /** Mobs que esta cinemática congelou; só esses são soltos no fim. */
    private final Set<UUID> frozen = new HashSet<>();

    public BossCinematic(Mob boss, CustodianBoss key, int fullTicks, int shortTicks, double radius) {
        this(boss, key.id, key, fullTicks, shortTicks, radius);
    }

    /** Script sem registro de visto: mesma duração sempre. */
    public BossCinematic(Mob boss, String scriptId, int ticks, double radius) {
        this(boss, scriptId, null, ticks, ticks, radius);
    }

    private BossCinematic(Mob boss, String scriptId, @Nullable CustodianBoss seenKey,
                          int fullTicks, int shortTicks, double radius) {
        this.boss = boss;
        this.scriptId = scriptId;
        this.seenKey = seenKey;
        this.fullTicks = fullTicks;
        this.shortTicks = shortTicks;
        this.radius = radius;
    }

    /** Troca o script usado no próximo start. */
    public void setScript(String scriptId) {
        this.scriptId = scriptId;
    }

    public BossCinematic freezing(Predicate<Mob> freezeMobs) {
        this.freezeMobs = freezeMobs;
        return this;
    }

    public boolean isActive() {
        return ticks >= 0 && ticks < length;
    }

    public boolean isFull() {
        return full;
    }

    public float yaw() {
        return yaw;
    }

    public Set<UUID> watchers() {
        return watchers;
    }

    /**
     * Inicia a cinemática para os jogadores dados: marca-a como vista e manda a cena a
     * cada um junto com o golem dele (solto da relíquia se não houver um por perto).
     */
    public void start(ServerLevel server, List<ServerPlayer> players, Vec3 center) {
        CustodianProgress progress = CustodianProgress.get(server.m_7654_());
        // qualquer watcher que ainda não viu faz a vinheta inteira rodar para todos
        full = seenKey == null || players.stream()
                .anyMatch(p -> !progress.hasSeenCinematic(p.m_20148_(), seenKey));
        length = full ? fullTicks : shortTicks;
        ticks = 0;
        this.center = center;
        yaw = facing(center, players, boss.m_146908_());
        watchers.clear();
        skipped.clear();
        anchors.clear();

        for (ServerPlayer player : players) {
            if (seenKey != null) progress.markCinematicSeen(player.m_20148_(), seenKey);
            watchers.add(player.m_20148_());
            FortressGolemEntity golem = golemOf(server, player);
            if (golem == null) golem = GolemReliquaryItem.releaseBeside(player);
            ModNetwork.sendTo(player, new CinematicPackets.Start(
                    scriptId, full,
                    boss.m_19879_(), center, yaw,
                    golem == null ? -1 : golem.m_19879_(),
                    golem == null ? Vec3.f_82478_ : golem.m_20182_()));
        }
    }

    /**
     * Tick autoritativo. Devolve o tick ANTES de avançar.
     */
    public int tick(ServerLevel server) {
        int t = ticks;
        freeze(server);
        // só encerra antes do fim quando todos os watchers pediram para pular
        ticks = skipped.containsAll(watchers) ? length : ticks + 1;
        if (ticks >= length) {
            finish(server);
        }
        return t;
    }

    /** Pedido de pulo de um watcher. */
    public void skip(ServerPlayer player) {
        if (isActive() && watchers.contains(player.m_20148_())) {
            skipped.add(player.m_20148_());
        }
    }

    /** Encerra a cinemática se ativa (fechando as câmeras) e a deixa inativa. */
    public void reset(ServerLevel server) {
        if (isActive()) {
            finish(server);
        }
        ticks = -1;
    }

    private void finish(ServerLevel server) {
        ticks = length;
        for (UUID playerId : watchers) {
            ServerPlayer player = server.m_7654_().m_6846_().m_11259_(playerId);
            if (player != null) {
                ModNetwork.sendTo(player, new CinematicPackets.Stop());
            }
        }
        anchors.clear();
        for (UUID mobId : frozen) {
            if (server.m_8791_(mobId) instanceof Mob other) {
                other.m_21557_(false);
            }
        }
        frozen.clear();
    }

    private void freeze(ServerLevel server) {
        for (UUID playerId : watchers) {
            if (server.m_46003_(playerId) instanceof ServerPlayer sp && sp.m_6084_()) {
                Vec3 anchor = anchors.computeIfAbsent(playerId, id -> sp.m_20182_());
                if (!sp.m_20159_() && sp.m_20182_().m_82557_(anchor) > 0.04) {
                    sp.f_8906_.m_9774_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_, sp.m_146908_(),
                            sp.m_146909_());
                }
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19597_, 5, 9, false, false, false));
                sp.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 5, 4, false, false, false));
            }
        }
        // golens na área ficam ancorados e sem alvo
        AABB area = new AABB(center, center).m_82400_(radius);
        for (FortressGolemEntity golem : server.m_6443_(
                FortressGolemEntity.class, area, Entity::m_6084_)) {
            Vec3 anchor = anchors.computeIfAbsent(golem.m_20148_(), id -> golem.m_20182_());
            golem.m_6710_(null);
            golem.m_21573_().m_26573_();
            if (golem.m_20182_().m_82557_(anchor) > 0.04) {
                golem.m_6021_(anchor.f_82479_, anchor.f_82480_, anchor.f_82481_);
            }
            golem.m_7292_(new MobEffectInstance(MobEffects.f_19606_, 5, 4, false, false, false));
        }
        // mobs extra escolhidos pelo dono: só congela (e depois solta) os que ainda tinham IA
        for (Mob other : server.m_6443_(Mob.class, area,
                mob -> mob != boss && mob.m_6084_() && freezeMobs.test(mob))) {
            if (!other.m_21525_()) {
                other.m_21557_(true);
                frozen.add(other.m_20148_());
            }
        }
        // o boss fica parado, sem alvo e virado para os jogadores
        boss.m_21573_().m_26573_();
        boss.m_6710_(null);
        boss.m_146922_(yaw);
        boss.m_5618_(yaw);
        boss.m_5616_(yaw);
    }

    /** Golem vivo do jogador perto do centro, o mais próximo dele. */
    @Nullable
    private FortressGolemEntity golemOf(ServerLevel server, ServerPlayer player) {
        AABB area = new AABB(center, center).m_82400_(radius + 8.0);
        return server.m_6443_(FortressGolemEntity.class, area,
                        golem -> golem.m_6084_() && golem.m_21830_(player))
                .stream().min(Comparator.comparingDouble(golem -> golem.m_20280_(player)))
                .orElse(null);
    }

    public static ListTag saveUuids(Set<UUID> uuids) {
        ListTag list = new ListTag();
        uuids.forEach(id -> list.add(NbtUtils.m_129226_(id)));
        return list;
    }

    public static void loadUuids(CompoundTag tag, String key, Set<UUID> into) {
        into.clear();
        for (Tag element : tag.m_128437_(key, 11)) {
            into.add(NbtUtils.m_129233_(element));
        }
    }

    public static void lightning(ServerLevel server, Vec3 at) {
        LightningBolt bolt = EntityType.f_20465_.m_20615_(server);
        if (bolt != null) {
            bolt.m_20219_(at);
            bolt.m_20874_(true);
            server.m_7967_(bolt);
        }
    }

    /** Direção do centro para a média dos jogadores; sem direção clara, o fallback. */
    private static float facing(Vec3 center, List<ServerPlayer> players, float fallback) {
        double x = 0.0;
        double z = 0.0;
        for (ServerPlayer player : players) {
            x += player.m_20185_() - center.f_82479_;
            z += player.m_20189_() - center.f_82481_;
        }
        if (x * x + z * z < 0.01) {
            return fallback;
        }
        return (float) (Mth.m_14136_(z, x) * 57.2957763671875) - 90.0f;
    }
}
