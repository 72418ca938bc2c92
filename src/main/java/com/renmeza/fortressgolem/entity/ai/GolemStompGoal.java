/*
 * Decides when the golem stomps and plays each stomp as a fixed 28-tick action in which the golem
 * stands still and faces its target. At IMPACT_TICK, on a server level only, every entity that
 * victims returns is damaged, knocked back and lifted, with healing, fire and particles added by
 * tier. Starting needs a living target, m_21827_ false, combat not busy, no portal phase and level
 * time at or past readyAt; m_8041_ then sets readyAt from the configured cooldown. The static
 * victims and impact methods take a filter, so other code can run the same strike.
 */
package com.renmeza.fortressgolem.entity.ai;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.entity.GolemTier;
import com.renmeza.fortressgolem.entity.PortalPhase;
import com.renmeza.fortressgolem.registry.ModSounds;

import java.util.EnumSet;
import java.util.List;
import java.util.function.Predicate;

import net.minecraft.core.particles.BlockParticleOption;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.util.Mth;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.goal.Goal;
import net.minecraft.world.entity.monster.Enemy;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

/**
 * The stomp attack that crushes everything around the golem. Fires when at
 * least two enemies are within the tier's stomp radius, or as a rarer
 * opportunistic stomp on a lone one.
 *
 * <p>Knockback, impact damage, particles and sound are all applied at
 * {@link #IMPACT_TICK}.
 */
public class GolemStompGoal extends Goal {
    /** Wind-up length before the impact lands. */
    public static final int IMPACT_TICK = 14;
    /**
     * Total length of the action; with IMPACT_TICK at 14, the impact lands halfway through.
     */
    private static final int DURATION = 28;

    private final FortressGolemEntity golem;
    private int ticks;
    /**
     * Game time before which m_8036_ refuses to start; it starts at 0, so the first stomp is not
     * held back.
     */
    private long readyAt;

    public GolemStompGoal(FortressGolemEntity golem) {
        this.golem = golem;
        this.m_7021_(EnumSet.of(Flag.MOVE, Flag.LOOK, Flag.JUMP));
    }

    @Override
    public boolean m_8036_() {
        LivingEntity target = golem.m_5448_();
        if (target == null || !target.m_6084_()) {
            return false;
        }
        if (golem.m_21827_() || golem.combat().isBusy()
                || golem.getPortalPhase() != PortalPhase.NONE
                || golem.m_9236_().m_46467_() < this.readyAt) {
            return false;
        }
        // Two or more entities in range start the stomp at once; exactly one starts it only when
        // m_188503_(60) returns 0, about one check in 60; none never does.
        int close = this.victims().size();
        if (close >= 2) {
            return true;
        }
        return close == 1 && golem.m_217043_().m_188503_(60) == 0;
    }

    @Override
    public boolean m_8045_() {
        // If the goal ends before tick 14 because the golem died or entered a portal phase, no
        // impact happens at all.
        return this.ticks < DURATION && golem.m_6084_() && golem.getPortalPhase() == PortalPhase.NONE;
    }

    @Override
    public boolean m_183429_() {
        return true;
    }

    @Override
    public void m_8056_() {
        this.ticks = 0;
        golem.m_21573_().m_26573_();
        golem.triggerAnim("attack", "stomp");
        golem.m_5496_(ModSounds.GOLEM_KNEEL.get(), 1.2F, 0.8F);
    }

    @Override
    public void m_8041_() {
        // The cooldown runs from the end of the goal, whether the stomp finished or was cut short.
        this.readyAt = golem.m_9236_().m_46467_() + GolemConfig.seconds(GolemConfig.STOMP_AI_COOLDOWN);
    }

    @Override
    public void m_8037_() {
        this.ticks++;
        // Navigation is stopped on every tick, not only in m_8056_, so nothing can move the golem
        // during the wind-up.
        golem.m_21573_().m_26573_();
        LivingEntity target = golem.m_5448_();
        if (target != null) {
            golem.m_21563_().m_24960_(target, 30.0F, 30.0F);
        }
        // ticks equals IMPACT_TICK on exactly one tick, so each stomp lands once.
        if (this.ticks == IMPACT_TICK && golem.m_9236_() instanceof ServerLevel server) {
            this.impact(server);
        }
    }

    private List<LivingEntity> victims() {
        LivingEntity target = golem.m_5448_();
        // Counts anything that implements Enemy, plus the current target even when it does not.
        return victims(golem, e -> e instanceof Enemy || e == target);
    }

    private void impact(ServerLevel server) {
        LivingEntity target = golem.m_5448_();
        impact(golem, server, e -> e instanceof Enemy || e == target);
    }

    /** Living, reachable, horizontally-close entities around the golem that pass
     *  {@code filter}. */
    public static List<LivingEntity> victims(FortressGolemEntity golem, Predicate<LivingEntity> filter) {
        // The box reaches radius sideways and 2 up and down; the horizontal distance test then
        // trims its corners to a circle, e.g. with radius 3 an entity offset 2.5 by 2.5 is inside
        // the box but 3.54 away, so it is left out.
        double radius = golem.getTier().stompRadius();
        return golem.m_9236_()
                .m_6443_(
                        LivingEntity.class,
                        golem.m_20191_().m_82377_(radius, 2.0D, radius),
                        e -> e != golem
                                && e.m_6084_()
                                && !golem.m_20363_(e)
                                && filter.test(e)
                                && golem.m_6779_(e)
                                && GolemStompGoal.horizontalDistance(golem.m_20182_(), e.m_20182_()) <= radius);
    }

    /** Stomp damage, knockback, iron heals and netherite fire at one impact point. */
    public static void impact(FortressGolemEntity golem, ServerLevel server, Predicate<LivingEntity> filter) {
        // Scales the golem's attack damage attribute, e.g. an attribute of 20 and a factor of 0.5
        // give 10 damage to each victim.
        float damage = (float) (golem.m_21133_(Attributes.f_22281_) * GolemConfig.STOMP_DAMAGE_FACTOR.get());
        double radius = golem.getTier().stompRadius();
        Vec3 center = golem.m_20182_();
        // Only netherite golems ignite victims; the configured seconds are rounded to whole
        // seconds, and 0 turns fire off.
        int fire = golem.getTier() == GolemTier.NETHERITE
                ? (int) Math.round(GolemConfig.STOMP_FIRE_SECONDS.get()) : 0;
        for (LivingEntity victim : victims(golem, filter)) {
            double dx = victim.m_20185_() - center.f_82479_;
            double dz = victim.m_20189_() - center.f_82481_;
            // Distance is floored at 0.5 so a victim standing on the center never causes a
            // division by zero in the direction below.
            double dist = Math.max(0.5D, Math.sqrt(dx * dx + dz * dz));
            victim.m_6469_(golem.m_269291_().m_269333_(golem), damage);
            // Strength is 0.6 plus up to 1.4 more by closeness: with radius 4, a victim at 0.5
            // gets 0.6 + 0.875 × 1.4 = 1.825, and one at the edge gets 0.6. The direction is the
            // unit vector from victim to center.
            victim.m_147240_(0.6D + Math.max(0.0D, 1.0D - dist / radius) * 1.4D, -dx / dist, -dz / dist);
            victim.m_20256_(victim.m_20184_().m_82520_(0.0D, 0.45D, 0.0D));
            victim.f_19864_ = true;
            if (fire > 0) {
                victim.m_20254_(fire);
            }
        }
        // Healing covers IRON and every tier declared after it in GolemTier.
        if (golem.getTier().ordinal() >= GolemTier.IRON.ordinal()) {
            golem.healAlliesByStomp(server);
        }
        GolemStompGoal.effects(golem, server, center);
    }

    private static void effects(FortressGolemEntity golem, ServerLevel server, Vec3 center) {
        golem.m_5496_(ModSounds.GOLEM_STOMP.get(), 2.0F, 0.6F + golem.m_217043_().m_188501_() * 0.15F);
        // Takes the block under the golem; when m_60795_ is true for it, only the sound plays.
        BlockState ground = golem.m_9236_().m_8055_(golem.m_20183_().m_7495_());
        if (ground.m_60795_()) {
            return;
        }
        BlockParticleOption dust = new BlockParticleOption(ParticleTypes.f_123794_, ground);
        server.m_8767_(ParticleTypes.f_123813_, center.f_82479_, center.f_82480_ + 0.3D, center.f_82481_, 2, 0.6D, 0.1D, 0.6D, 0.0D);
        // One dust ring per block of radius from 1 up to stompRadius, with r × 8 points each, e.g.
        // 8, 16 and 24 for radius 3.
        for (double r = 1.0D; r <= golem.getTier().stompRadius(); r += 1.0D) {
            int points = Mth.m_14165_(r * 8.0D);
            for (int i = 0; i < points; i++) {
                double a = i * 2.0D * Math.PI / points;
                server.m_8767_(dust, center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.15D, center.f_82481_ + Math.sin(a) * r, 2, 0.15D, 0.05D, 0.15D, 0.12D);
                // Iron and higher tiers add a particle at every fourth point, and netherite adds
                // another at every second point.
                if (golem.getTier().ordinal() >= GolemTier.IRON.ordinal() && i % 4 == 0) {
                    server.m_8767_(ParticleTypes.f_123750_, center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.5D, center.f_82481_ + Math.sin(a) * r, 1, 0.1D, 0.2D, 0.1D, 0.0D);
                }
                if (golem.getTier() == GolemTier.NETHERITE && i % 2 == 0) {
                    server.m_8767_(ParticleTypes.f_123744_, center.f_82479_ + Math.cos(a) * r, center.f_82480_ + 0.2D, center.f_82481_ + Math.sin(a) * r, 1, 0.1D, 0.1D, 0.1D, 0.02D);
                }
            }
        }
    }

    /**
     * Height is ignored, so the reach of the stomp is a flat circle.
     */
    private static double horizontalDistance(Vec3 a, Vec3 b) {
        double dx = a.f_82479_ - b.f_82479_;
        double dz = a.f_82481_ - b.f_82481_;
        return Math.sqrt(dx * dx + dz * dz);
    }
}
