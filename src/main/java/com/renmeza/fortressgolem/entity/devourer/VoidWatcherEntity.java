/*
 * Drives a hovering ranged mob from its server AI step. Each step it steers its velocity toward a
 * point above and beside a live target, or wanders slowly in place when there is none. It also
 * runs a two-stage shot. When the cooldown runs out and the target is visible, it fixes `aimDir`,
 * lays a ground line telegraph and sets `aiming` to 0. Later steps count `aiming` up to `WARN` and
 * then call `fire`, which raycasts, draws the beam and hurts living entities near the segment.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.boss.TelegraphEntity;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Monster;
import net.minecraft.world.level.ClipContext;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * A floating mob that hovers above and beside its target, keeping its
 * distance. It lays a telegraphed aim line, then fires a beam along it that
 * stops at the first solid block and hurts everything close to the ray.
 */
public class VoidWatcherEntity extends AbyssMob {

    /**
     * Ticks between laying the telegraph and firing. The same count is passed to the line
     * telegraph, so the warning and the beam share one timing.
     */
    private static final int WARN = 16;

    /**
     * Counts down only on steps with no shot pending and a live target, so the first shot needs at
     * least 50 such steps.
     */
    private int shotCooldown = 50;
    /**
     * -1 means idle; 0 or more is the number of steps since the telegraph was laid.
     */
    private int aiming = -1;
    /**
     * A unit vector fixed when the telegraph is laid. The beam follows it, not where the target
     * has moved since.
     */
    private Vec3 aimDir = Vec3.f_82478_;

    public VoidWatcherEntity(EntityType<? extends Monster> type, Level level) {
        super(type, level);
        this.m_20242_(true); // it hangs in the void
        this.f_21364_ = 6;
    }

    public static AttributeSupplier.Builder createAttributes() {
        return Monster.m_33035_()
                .m_22268_(Attributes.f_22276_, 30.0)
                .m_22268_(Attributes.f_22281_, 6.0)
                .m_22268_(Attributes.f_22279_, 0.25)
                .m_22268_(Attributes.f_22280_, 0.4)
                .m_22268_(Attributes.f_22277_, 40.0);
    }

    @Override protected double configHealth() { return GolemConfig.WATCHER_HEALTH.get(); }
    @Override protected double configDamage() { return GolemConfig.WATCHER_DAMAGE.get(); }

    @Override
    protected void m_8099_() { registerTargets(); }

    @Override
    protected void m_8024_() {
        super.m_8024_();
        ServerLevel server = (ServerLevel) m_9236_();
        LivingEntity target = m_5448_();

        // Drift: above and to the side, keeping its distance.
        Vec3 want;
        if (target != null && target.m_6084_()) {
            // This is the horizontal vector from the target to the watcher. When the watcher is
            // straight above the target it is near zero, so +x is used instead.
            Vec3 away = m_20182_().m_82546_(target.m_20182_()).m_82542_(1, 0, 1);
            Vec3 dir = away.m_82556_() < 0.01 ? new Vec3(1, 0, 0) : away.m_82541_();
            double dist = m_20270_(target);
            // Inside 6 blocks it backs off to a 13-block gap; otherwise it holds 11.
            double want_gap = dist < 6 ? 13 : 11;
            // strafe a little
            Vec3 side = new Vec3(-dir.f_82481_, 0, dir.f_82479_)
                    .m_82490_(Math.sin(f_19797_ * 0.03) * 3.0);
            // The goal is the target position plus the gap along `dir`, plus a sideways strafe of
            // up to 3 blocks, raised 6 blocks.
            want = target.m_20182_().m_82549_(dir.m_82490_(want_gap))
                    .m_82549_(side).m_82520_(0, 6, 0);
            m_21563_().m_24960_(target, 30f, 30f);
        } else {
            want = m_20182_().m_82520_(Math.sin(f_19797_ * 0.02) * 0.5, Math.sin(f_19797_ * 0.05) * 0.3,
                    Math.cos(f_19797_ * 0.02) * 0.5);
        }
        // Velocity is damped by 0.85 each step, then pushed toward the goal by at most 0.06. For
        // example, 10 blocks away gives 0.2, capped to 0.06; 2 blocks away gives 0.04, so it eases
        // in near the goal.
        Vec3 d = want.m_82546_(m_20182_());
        Vec3 v = m_20184_().m_82490_(0.85);
        if (d.m_82556_() > 1.0e-4) v = v.m_82549_(d.m_82541_().m_82490_(Math.min(0.06, d.m_82553_() * 0.02)));
        m_20256_(v);

        if (f_19797_ % 3 == 0) {
            server.m_8767_(new DustParticleOptions(new Vector3f(0.55f, 0.2f, 0.85f), 1.0f),
                    m_20185_(), m_20186_() + 0.3, m_20189_(), 1, 0.3, 0.2, 0.3, 0);
        }

        // While a shot is pending, the return skips the cooldown and any new aim, so shots never
        // overlap.
        if (aiming >= 0) {
            aiming++;
            if (aiming >= WARN) {
                fire(server);
                aiming = -1;
            }
            return;
        }
        // Short-circuiting means the cooldown only decrements when a live target exists.
        if (target != null && target.m_6084_() && --shotCooldown <= 0 && m_142582_(target)) {
            // The next cooldown is 60 to 89 steps.
            shotCooldown = 60 + f_19796_.m_188503_(30);
            aimDir = target.m_146892_().m_82546_(m_146892_()).m_82541_();
            // the aim line, laid flat on the ground
            Vec3 ground = new Vec3(m_20185_(), target.m_20186_() + 0.05, m_20189_());
            Vec3 flat = new Vec3(aimDir.f_82479_, 0, aimDir.f_82481_);
            // The aim is flattened to horizontal; aiming straight up or down falls back to +x. Its
            // length is the distance plus 4, capped at 24.
            TelegraphEntity.line(server, ground, flat.m_82556_() < 1.0e-4 ? new Vec3(1, 0, 0) : flat,
                    (float) Math.min(24.0, m_20270_(target) + 4.0), 1.4f, 0xB060FF, WARN);
            m_5496_(SoundEvents.f_12001_, 1.0f, 1.6f);
            aiming = 0;
        }
    }

    private void fire(ServerLevel server) {
        Vec3 from = m_146892_();
        Vec3 to = from.m_82549_(aimDir.m_82490_(26.0));
        var hit = server.m_45547_(new ClipContext(from, to,
                ClipContext.Block.COLLIDER,
                ClipContext.Fluid.NONE, this));
        // The beam is cut short at the first colliding block; fluids are ignored.
        if (hit.m_6662_() != HitResult.Type.MISS) to = hit.m_82450_();
        TelegraphEntity.beam(server, from, to.m_82546_(from), (float) from.m_82554_(to), 0.25f, 0xB060FF);
        m_5496_(SoundEvents.f_12049_, 1.2f, 1.4f);
        // The segment's box grown by 1 is only a coarse filter; the distance test below decides
        // hits.
        for (var e : server.m_6443_(LivingEntity.class, new AABB(from, to).m_82400_(1.0),
                en -> en.m_6084_() && en != this && m_6779_(en))) {
            Vec3 c = e.m_20182_().m_82520_(0, e.m_20206_() * 0.5, 0);
            Vec3 seg = to.m_82546_(from);
            double len2 = seg.m_82556_();
            // The body centre is projected onto the segment and `t` is clamped to [0,1]. A
            // zero-length beam uses `from`.
            double t = len2 < 1.0e-4 ? 0 : Math.max(0, Math.min(1, c.m_82546_(from).m_82526_(seg) / len2));
            // An entity is hit when its centre lies within 1 plus half its width of the nearest
            // point; a width of 0.6 gives 1.3.
            if (c.m_82554_(from.m_82549_(seg.m_82490_(t))) < 1.0 + e.m_20205_() * 0.5) {
                // Damage is the current attack-damage attribute value.
                e.m_6469_(m_269291_().m_269104_(this, this), (float) m_21133_(Attributes.f_22281_));
            }
        }
        server.m_8767_(ParticleTypes.f_123789_, to.f_82479_, to.f_82480_, to.f_82481_, 20, 0.3, 0.3, 0.3, 0.1);
    }

    // --- sounds ---
    @Override protected SoundEvent m_7515_() { return SoundEvents.f_12227_; }
    @Override protected SoundEvent m_7975_(DamageSource s) { return SoundEvents.f_12231_; }
    @Override protected SoundEvent m_5592_() { return SoundEvents.f_12229_; }

    // floating mob: no fall handling
    @Override protected void m_7840_(double y, boolean g, BlockState s, BlockPos p) { }
}
