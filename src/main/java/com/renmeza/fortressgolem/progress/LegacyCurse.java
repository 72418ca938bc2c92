package com.renmeza.fortressgolem.progress;

import com.renmeza.fortressgolem.cinematic.BossCinematic;
import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemAbility;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.registry.ModItems;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import net.minecraft.ChatFormatting;
import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.network.protocol.game.ClientboundHurtAnimationPacket;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.item.BlockItem;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.joml.Vector3f;

/**
 * <h3>The legacy curse</h3>
 * When a Golem holds a tier or powers its owner has not earned through boss progress, a
 * cinematic plays that strikes it with lightning, strips the unearned tier and powers, and
 * leaves it kneeling. It then stands, roars and learns Roar and Pillar.
 *
 * The lost tier and powers are stored as "curse XP", paid to the owner together with a
 * Golem Guide when the scene completes.
 */
public final class LegacyCurse {
    /** Total scene length (ticks). */
    public static final int TICKS = 510;

    private static final int DEGRADE_TICK = 100, STAND_TICK = 402, GIFT_TICK = 424, STREAM_END = 175;

    /** Owners with a curse in progress, mapped to the game time before which no new one starts. */
    private static final Map<UUID, Long> CURSING = new HashMap<>();
    /** Golems whose fall has already been applied in the current scene. */
    private static final Set<UUID> DEGRADED = new HashSet<>();
    /** The listing of what each Golem lost, held between the fall and the reward. */
    private static final Map<UUID, Component> LOST = new HashMap<>();
    /** What each Golem lost, held from the fall until the scene ends for the rising streams. */
    private static final Map<UUID, Loss> RIPPED = new HashMap<>();

    /** What the curse takes: the earned tier to drop to (if over-tiered) and each unearned power. */
    private record Loss(@Nullable GolemTier tier, boolean lightning, boolean echo, boolean awaken) {
        boolean any() { return tier != null || lightning || echo || awaken; }
        boolean powers() { return lightning || echo || awaken; }
    }

    private static final DustParticleOptions VOID =
            new DustParticleOptions(new Vector3f(0.45F, 0.15F, 0.75F), 1.6F),
            GOLD = new DustParticleOptions(new Vector3f(1.0F, 0.8F, 0.3F), 1.4F),
            YELLOW = new DustParticleOptions(new Vector3f(1.0F, 0.95F, 0.4F), 1.2F),
            METAL = new DustParticleOptions(new Vector3f(0.75F, 0.78F, 0.82F), 1.5F);

    private LegacyCurse() {}

    /** Called from the Golem's server tick. Drives an active scene, else maybe starts one. */
    public static void tick(FortressGolemEntity golem, ServerLevel server) {
        BossCinematic scene = golem.curseScene();
        if (scene.isActive()) {
            int t = scene.tick(server);
            step(golem, server, t);
            if (!scene.isActive()) {
                finish(golem, server);
            }
            return;
        }
        if (golem.f_19797_ % 20 != 0) {
            return;
        }
        ServerPlayer owner = owner(golem);
        if (golem.getCurseXp() > 0 && owner != null) {
            reward(golem, owner);
            return;
        }
        if (golem.f_19797_ < 60 || owner == null) {
            return;
        }
        Loss loss = unearned(golem, owner);
        if (loss == null) {
            golem.setLegacyCandidate(false);
            return;
        }
        long now = server.m_46467_();
        if (owner.f_19797_ < 300 || owner.m_5833_() || !owner.m_6084_() || owner.m_20270_(golem) > 24.0F
                || CURSING.getOrDefault(owner.m_20148_(), 0L) > now) {
            return;
        }
        // Lock the owner for the whole scene plus a short margin.
        CURSING.put(owner.m_20148_(), now + TICKS + 100);
        DEGRADED.remove(golem.m_20148_());
        scene.setScript(loss.tier() != null && loss.powers() ? "curse_all"
                : loss.tier() != null ? "curse_tier" : "curse_powers");
        scene.start(server, List.of(owner), golem.m_20182_());
    }

    /** The tier and powers this Golem holds beyond the owner's progress. Null if there are
        none, or if the curse or boss requirement is disabled. */
    @Nullable
    private static Loss unearned(FortressGolemEntity golem, ServerPlayer owner) {
        if (!GolemConfig.LEGACY_CURSE.get() || !GolemConfig.REQUIRE_BOSSES.get()) {
            return null;
        }
        CustodianProgress progress = CustodianProgress.get(owner.f_8924_);
        UUID id = owner.m_20148_();
        GolemTier earned = earnedTier(progress, id);
        Loss loss = new Loss(
                golem.getTier().ordinal() > earned.ordinal() ? earned : null,
                golem.knowsLightning() && !progress.hasDefeated(id, CustodianBoss.ARCHITECT),
                golem.knowsAbility(GolemAbility.ECHO) && !progress.hasDefeated(id, CustodianBoss.SHADOW),
                golem.knowsAbility(GolemAbility.AWAKEN) && !progress.hasDefeated(id, CustodianBoss.CUSTODIAN));
        return loss.any() ? loss : null;
    }

    /** The highest tier, in order, whose required boss the owner has restored. */
    private static GolemTier earnedTier(CustodianProgress progress, UUID owner) {
        GolemTier earned = GolemTier.STONE;
        for (GolemTier tier : GolemTier.values()) {
            if (tier.requiredBoss == null) {
                continue;
            }
            if (!progress.isRestored(owner, tier.requiredBoss)) {
                break;
            }
            earned = tier;
        }
        return earned;
    }

    /** Plays one tick of the scene: lightning, collapse, kneeling, and the roar. */
    private static void step(FortressGolemEntity golem, ServerLevel server, int t) {
        Vec3 c = golem.m_20182_();
        if (t == 0) {
            golem.m_5496_(SoundEvents.f_12090_, 1.0F, 0.5F);
        }
        if (t < 64 && t % 3 == 0) {
            // A ring of particles closing in above the Golem.
            for (int i = 0; i < 8; i++) {
                double a = i * (Math.PI / 4) + t * 0.05;
                double r = 4.0 - t * 0.04;
                server.m_8767_(ParticleTypes.f_123755_, c.f_82479_ + Math.cos(a) * r,
                        c.f_82480_ + 7.5, c.f_82481_ + Math.sin(a) * r, 2, 0.4, 0.2, 0.4, 0.01);
                server.m_8767_(ParticleTypes.f_123765_, c.f_82479_ + Math.cos(a) * r,
                        c.f_82480_ + 7.0, c.f_82481_ + Math.sin(a) * r, 1, 0.3, 0.2, 0.3, 0.01);
            }
        }
        if (t >= 30 && t < 110 && t % 2 == 0) {
            // Violet dust and a second particle circling at the Golem's feet in opposite phase.
            for (int k = 0; k < 3; k++) {
                double a = t * 0.3 + k * Math.PI * 2 / 3;
                server.m_8767_(VOID, c.f_82479_ + Math.cos(a) * 2.6, c.f_82480_ + 0.2,
                        c.f_82481_ + Math.sin(a) * 2.6, 1, 0, 0, 0, 0);
                server.m_8767_(ParticleTypes.f_123771_, c.f_82479_ - Math.cos(a) * 2.2,
                        c.f_82480_ + 0.4, c.f_82481_ - Math.sin(a) * 2.2, 1, 0, 0.1, 0, 0);
            }
        }
        if (t == 56) {
            golem.triggerAnim("attack", "suffer");
        }
        if (t == 60 || t == 78 || t == 92) {
            // Three lightning strikes before the Golem goes down.
            BossCinematic.lightning(server, c);
            golem.m_5496_(SoundEvents.f_12058_, 2f, 0.5f);
            hurtFlash(golem, server);
        }
        if (t > 56 && t < 100 && t % 7 == 0) {
            // Tremors with a hurt flash while it suffers.
            golem.m_5496_(SoundEvents.f_12008_, 1.6f, 0.4f + golem.m_217043_().m_188501_() * 0.2f);
            hurtFlash(golem, server);
        }
        if (t >= 60 && t < 140) {
            // Sparks around the upper body, with debris flung downward.
            server.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + 2.4, c.f_82481_,
                    10, 1.0, 1.6, 1.0, 0.25);
            if (t % 4 == 0) {
                server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 3.0, c.f_82481_,
                        0, golem.m_217043_().m_188583_(), -0.6, golem.m_217043_().m_188583_(), 0.6);
            }
        }
        if (t == 100) {
            degrade(golem, server);
            golem.triggerAnim("attack", "kneel");
            golem.m_5496_(SoundEvents.f_12059_, 1.6F, 0.5F);
        }
        if (t > 100 && t < STREAM_END) {
            streams(golem, server, t);
        }
        if (t > 100 && t < 200) {
            // Sparks and debris continue while it kneels, with periodic tremors.
            server.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_ + 1.6, c.f_82481_,
                    8, 1.0, 1.0, 1.0, 0.3);
            if (t % 3 == 0) {
                server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 2.2, c.f_82481_,
                        0, golem.m_217043_().m_188583_(), -0.4, golem.m_217043_().m_188583_(), 0.5);
            }
            if (t % 9 == 0) {
                golem.m_5496_(SoundEvents.f_12008_, 1.2f, 0.35f + golem.m_217043_().m_188501_() * 0.15f);
                hurtFlash(golem, server);
            }
        }
        if (t == 112 || t == 134 || t == 158 || t == 185) {
            // Further strikes while it kneels.
            BossCinematic.lightning(server, c);
        }
        if (t == STAND_TICK) {
            golem.triggerAnim("attack", "stand_up");
        }
        if (t == GIFT_TICK) {
            golem.triggerAnim("attack", "roar");
            golem.learnAbility(GolemAbility.ROAR);
            golem.learnAbility(GolemAbility.PILLAR);
            golem.m_5496_(SoundEvents.f_12363_, 2.5F, 0.6F);
            golem.m_5496_(SoundEvents.f_12009_, 2.0F, 0.5F);
            server.m_8767_(ParticleTypes.f_123767_, c.f_82479_, c.f_82480_ + 2.5, c.f_82481_,
                    80, 1.2, 1.6, 1.2, 0.5);
            // A ring of particles bursting outward along the ground with the roar.
            for (int i = 0; i < 40; i++) {
                double a = i * Math.PI * 2 / 40;
                server.m_8767_(ParticleTypes.f_123810_, c.f_82479_, c.f_82480_ + 0.8, c.f_82481_,
                        0, Math.cos(a), 0.05, Math.sin(a), 0.6);
            }
        }
        if (t == GIFT_TICK + 22) {
            golem.m_5496_(SoundEvents.f_12363_, 1.5F, 0.8F);
        }
    }

    /** Shows the hurt animation on every client tracking the Golem. */
    private static void hurtFlash(FortressGolemEntity golem, ServerLevel server) {
        server.m_7726_().m_8445_(golem, new ClientboundHurtAnimationPacket(golem));
    }

    /** Particle streams rising from the Golem, one per lost tier or power: metal for the tier,
        yellow for lightning, echo particles for echo, gold for awaken. */
    private static void streams(FortressGolemEntity golem, ServerLevel server, int t) {
        Loss loss = RIPPED.get(golem.m_20148_());
        if (loss == null) return;
        Vec3 c = golem.m_20182_();
        int k = 0;
        for (int kind = 0; kind < 4; kind++) {
            boolean has = switch (kind) {
                case 0 -> loss.tier() != null;
                case 1 -> loss.lightning();
                case 2 -> loss.echo();
                default -> loss.awaken();
            };
            if (!has) continue;
            double a = t * 0.25 + k++ * Math.PI / 2; // each stream a quarter turn from the last
            double x = c.f_82479_ + Math.cos(a) * 1.2, z = c.f_82481_ + Math.sin(a) * 1.2;
            for (int i = 0; i < 3; i++) {
                double y = c.f_82480_ + 2.0 + i * 1.8 + (t % 6) * 0.3; // three stacked points drifting upward
                switch (kind) {
                    case 0 -> {
                        server.m_8767_(METAL, x, y, z, 2, 0.1, 0.1, 0.1, 0);
                        server.m_8767_(ParticleTypes.f_123797_, x, y, z, 0, 0, 1.0, 0, 0.6);
                    }
                    case 1 -> {
                        server.m_8767_(YELLOW, x, y, z, 2, 0.1, 0.1, 0.1, 0);
                        server.m_8767_(ParticleTypes.f_175830_, x, y, z, 0, 0, 1.0, 0, 0.7);
                    }
                    case 2 -> {
                        server.m_8767_(ParticleTypes.f_235898_, x, y, z, 0, 0, 1.0, 0, 0.25);
                        server.m_8767_(ParticleTypes.f_123765_, x, y, z, 1, 0.1, 0.1, 0.1, 0);
                    }
                    default -> {
                        server.m_8767_(GOLD, x, y, z, 2, 0.1, 0.1, 0.1, 0);
                        server.m_8767_(ParticleTypes.f_123810_, x, y, z, 0, 0, 1.0, 0, 0.4);
                    }
                }
            }
        }
        if (t % 10 == 0) {
            golem.m_5496_(SoundEvents.f_11738_, 1.0F, 0.6F + (t - 100) * 0.01F);
        }
    }

    /** The fall: drops the over-tier and strips unearned powers, once per scene, and stores
        the curse XP and the listing of what was lost. Needs the owner in the same level. */
    private static void degrade(FortressGolemEntity golem, ServerLevel server) {
        ServerPlayer owner = owner(golem);
        if (owner == null || !DEGRADED.add(golem.m_20148_())) {
            return;
        }
        Loss loss = unearned(golem, owner);
        if (loss == null) return;
        GolemTier old = golem.getTier();
        List<Component> lost = new ArrayList<>();
        int xp = 0;
        Vec3 c = golem.m_20182_().m_82520_(0, 2.4, 0);
        if (loss.tier() != null) {
            xp += tierXp(old) - tierXp(loss.tier());
            lost.add(Component.m_237110_("message.fortressgolem.curse.lost.tier", old.displayName()));
            if (old.upgradeItem instanceof BlockItem block) {
                server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                                block.m_40614_().m_49966_()),
                        c.f_82479_, c.f_82480_, c.f_82481_, 160, 1.0, 1.6, 1.0, 0.3);
            }
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_,
                            Blocks.f_50069_.m_49966_()),
                    c.f_82479_, c.f_82480_, c.f_82481_, 60, 1.0, 1.6, 1.0, 0.2);
            golem.m_5496_(SoundEvents.f_11665_, 1.5F, 0.5F);
            golem.setTier(loss.tier());
            golem.m_21153_(golem.m_21233_());
        }
        if (loss.lightning()) {
            xp += 5; lost.add(Component.m_237115_("message.fortressgolem.curse.lost.lightning"));
            golem.forgetLightning();
        }
        if (loss.echo()) {
            xp += 5; lost.add(Component.m_237115_("message.fortressgolem.curse.lost.echo"));
            golem.forgetAbility(GolemAbility.ECHO);
        }
        if (loss.awaken()) {
            xp += 5; lost.add(Component.m_237115_("message.fortressgolem.curse.lost.awaken"));
            golem.forgetAbility(GolemAbility.AWAKEN);
        }
        server.m_8767_(ParticleTypes.f_123755_, c.f_82479_, c.f_82480_, c.f_82481_,
                60, 1.0, 1.6, 1.0, 0.05);
        server.m_8767_(ParticleTypes.f_123747_, c.f_82479_, c.f_82480_, c.f_82481_, 1, 0, 0, 0, 0);
        golem.m_5496_(SoundEvents.f_12557_, 1.0F, 0.5F);
        golem.setLegacyCandidate(false);
        golem.setCurseXp(Math.max(1, xp));
        LOST.put(golem.m_20148_(), list(lost));
        RIPPED.put(golem.m_20148_(), loss);
        server.m_8767_(ParticleTypes.f_123813_, c.f_82479_, c.f_82480_, c.f_82481_, 3, 0.6, 0.8, 0.6, 0);
        server.m_8767_(ParticleTypes.f_123789_, c.f_82479_, c.f_82480_, c.f_82481_, 120, 1.0, 1.6, 1.0, 0.3);
        if (loss.lightning()) {
            server.m_8767_(ParticleTypes.f_175830_, c.f_82479_, c.f_82480_, c.f_82481_,
                    80, 1.2, 1.6, 1.2, 0.6);
        }
        if (loss.echo()) {
            server.m_8767_(ParticleTypes.f_235898_, c.f_82479_, c.f_82480_, c.f_82481_,
                    40, 1, 1.4, 1, 0.1);
        }
        if (loss.awaken()) {
            server.m_8767_(GOLD, c.f_82479_, c.f_82480_, c.f_82481_, 80, 1.2, 1.6, 1.2, 0);
        }
    }

    private static int tierXp(GolemTier tier) {
        return switch (tier) {
            case IRON -> 5; case DIAMOND -> 10; case NETHERITE -> 15; default -> 0;
        };
    }

    /** Joins the parts with commas and a translated "and" before the last one. */
    private static Component list(java.util.List<Component> parts) {
        MutableComponent out = Component.m_237119_();
        for (int i = 0; i < parts.size(); i++) {
            if (i > 0) out.m_7220_(i == parts.size() - 1
                    ? Component.m_237115_("message.fortressgolem.curse.and")
                    : Component.m_237113_(", "));
            out.m_7220_(parts.get(i));
        }
        return out;
    }

    /** The scene's end: applies any pending fall, teaches Roar and Pillar, and pays the owner. */
    private static void finish(FortressGolemEntity golem, ServerLevel server) {
        degrade(golem, server);
        golem.learnAbility(GolemAbility.ROAR);
        golem.learnAbility(GolemAbility.PILLAR);
        golem.triggerAnim("attack", "stand_up");
        DEGRADED.remove(golem.m_20148_());
        RIPPED.remove(golem.m_20148_());
        ServerPlayer owner = owner(golem);
        if (owner != null) {
            CURSING.remove(owner.m_20148_());
            reward(golem, owner);
        }
    }

    /** Pays out the stored curse XP, gives a Golem Guide if the owner has none, and reports what
        was lost. Called at the scene's end and from the tick while XP is pending; it pays once. */
    private static void reward(FortressGolemEntity golem, ServerPlayer owner) {
        int xp = golem.getCurseXp();
        if (xp <= 0) return;
        golem.setCurseXp(0);
        owner.m_6749_(xp);
        ItemStack guide = new ItemStack(ModItems.GOLEM_GUIDE.get());
        if (!owner.m_150109_().m_36063_(guide) && !owner.m_150109_().m_36054_(guide)) {
            owner.m_36176_(guide, false);
        }
        Component lost = LOST.remove(golem.m_20148_());
        if (lost != null) {
            owner.m_213846_(Component.m_237110_("message.fortressgolem.curse.lost",
                    golem.m_5446_(), lost).m_130940_(ChatFormatting.DARK_PURPLE));
        }
        owner.m_213846_(Component.m_237115_("message.fortressgolem.curse.done")
                .m_130940_(ChatFormatting.LIGHT_PURPLE));
        owner.m_213846_(Component.m_237110_("message.fortressgolem.curse.gifts", xp)
                .m_130940_(ChatFormatting.GOLD));
        GolemVoice.sayLine(golem, "voice.fortressgolem.curse");
        golem.m_5496_(SoundEvents.f_12275_, 1.0F, 0.8F);
    }

    @Nullable
    private static ServerPlayer owner(FortressGolemEntity golem) {
        return golem.m_269323_() instanceof ServerPlayer player
                && player.m_9236_() == golem.m_9236_() ? player : null;
    }
}
