/*
 * Implements a projectile made by two factories: shoot gives a gold bolt dealing the configured
 * CHAMPION_BOLT_DAMAGE, shootCyan a cyan bolt carrying its own damage that may also strike
 * FortressGolemEntity targets. The cyan flag is synced through DATA_CYAN so both sides pick the
 * same particle colour, while damage lives only in a plain field. Each m_8119_ call checks for a
 * hit, handles it where f_46443_ is false, moves the bolt by its velocity and, where f_46443_ is
 * true, leaves a trail; past LIFE the bolt removes itself. Every impact spawns a burst, plays a
 * sound and removes the bolt.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.projectile.Projectile;
import net.minecraft.world.entity.projectile.ProjectileUtil;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/** Gravity-free runic bolt; gold by default, cyan when fired with its own damage. */
public class RuneBoltEntity extends Projectile {

    /**
     * Dust colours as RGB from 0 to 1 with size 1.4; color() chooses between them from DATA_CYAN.
     */
    private static final DustParticleOptions GOLD =
            new DustParticleOptions(new Vector3f(1.0F, 0.8F, 0.3F), 1.4F);
    private static final DustParticleOptions CYAN =
            new DustParticleOptions(new Vector3f(0.35F, 0.9F, 1.0F), 1.4F);
    /**
     * Synced so the trail drawn where f_46443_ is true matches the bolt's kind; starts false from
     * m_8097_.
     */
    private static final EntityDataAccessor<Boolean> DATA_CYAN =
            SynchedEntityData.m_135353_(RuneBoltEntity.class, EntityDataSerializers.f_135035_);
    /**
     * Compared against f_19797_; the bolt lasts until that count passes 60.
     */
    private static final int LIFE = 60;

    /**
     * A negative value means the configured champion damage is used; only shootCyan sets it, so
     * gold bolts keep -1. It is not synced.
     */
    private float damage = -1.0F;

    public RuneBoltEntity(EntityType<? extends RuneBoltEntity> type, Level level) {
        super(type, level);
        this.m_20242_(true);
    }

    /** Fires a gold bolt that deals the configured champion bolt damage. */
    public static RuneBoltEntity shoot(LivingEntity owner, Vec3 from, Vec3 dir, double speed) {
        RuneBoltEntity bolt = new RuneBoltEntity(ModEntities.RUNE_BOLT.get(), owner.m_9236_());
        bolt.m_5602_(owner);
        bolt.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        // Direction is normalised before scaling, so the distance moved per call is speed whatever
        // the length of dir.
        bolt.m_20256_(dir.m_82541_().m_82490_(speed));
        owner.m_9236_().m_7967_(bolt);
        return bolt;
    }

    /** Fires a cyan bolt with the given damage; cyan bolts can also hit Fortress Golems. */
    public static RuneBoltEntity shootCyan(LivingEntity owner, Vec3 from, Vec3 dir, double speed, float damage) {
        RuneBoltEntity bolt = new RuneBoltEntity(ModEntities.RUNE_BOLT.get(), owner.m_9236_());
        bolt.m_5602_(owner);
        bolt.m_6034_(from.f_82479_, from.f_82480_, from.f_82481_);
        bolt.m_20256_(dir.m_82541_().m_82490_(speed));
        bolt.f_19804_.m_135381_(DATA_CYAN, true);
        bolt.damage = damage;
        owner.m_9236_().m_7967_(bolt);
        return bolt;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_CYAN, false);
    }

    public boolean isCyan() {
        return this.f_19804_.m_135370_(DATA_CYAN);
    }

    private DustParticleOptions color() {
        return this.f_19804_.m_135370_(DATA_CYAN) ? CYAN : GOLD;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // Removal returns early, skipping collision and movement on that call.
        if (this.f_19797_ > LIFE) {
            this.m_146870_();
            return;
        }
        // Uses m_5603_ below as the filter, so excluded entities never register as hits.
        HitResult hit = ProjectileUtil.m_278158_(this, this::m_5603_);
        // Impact handling runs only where f_46443_ is false; the other side just moves and draws.
        if (hit.m_6662_() != HitResult.Type.MISS && !this.m_9236_().f_46443_) {
            this.m_6532_(hit);
        }
        Vec3 move = this.m_20184_();
        // Position advances by the velocity each call, with no drag or gravity applied here.
        this.m_6034_(this.m_20185_() + move.f_82479_, this.m_20186_() + move.f_82480_, this.m_20189_() + move.f_82481_);

        if (this.m_9236_().f_46443_) {
            this.m_9236_().m_7106_(color(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
            // This particle drifts against the flight direction at 5% of the velocity; a velocity
            // of (1, 0, 0) gives (-0.05, 0, 0).
            this.m_9236_().m_7106_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    -move.f_82479_ * 0.05, -move.f_82480_ * 0.05, -move.f_82481_ * 0.05);
            this.m_9236_().m_7106_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 0.0, 0.0, 0.0);
        }
    }

    /**
     * The inherited m_5603_ check runs first; the exclusions below only narrow its result.
     */
    @Override
    protected boolean m_5603_(Entity target) {
        // Passes through bosses, minions and other bolts; only cyan bolts hit Fortress Golems.
        return super.m_5603_(target)
                && !(target instanceof AureateChampionEntity)
                && !(target instanceof FirstCustodianEntity)
                && !(target instanceof RunicMinionEntity)
                && !(target instanceof FallenArchitectEntity)
                && !(target instanceof RuneBoltEntity)
                && (!(target instanceof FortressGolemEntity) || this.f_19804_.m_135370_(DATA_CYAN));
    }

    @Override
    protected void m_5790_(EntityHitResult result) {
        Entity owner = this.m_19749_();
        // The damage source names the bolt and its m_19749_ owner; damage >= 0 uses the field as
        // given, so a cyan bolt made with 0 deals 0, otherwise the config value is read at impact
        // time.
        result.m_82443_().m_6469_(this.m_269291_().m_269104_(this, owner),
                damage >= 0.0F ? damage : GolemConfig.CHAMPION_BOLT_DAMAGE.get().floatValue());
    }

    @Override
    protected void m_6532_(HitResult result) {
        // The bolt is removed after any hit that reaches here, blocks included, since m_8119_
        // forwards every result other than MISS.
        super.m_6532_(result);
        // The burst and sound go through ServerLevel; removal below happens regardless.
        if (this.m_9236_() instanceof ServerLevel level) {
            level.m_8767_(color(), this.m_20185_(), this.m_20186_(), this.m_20189_(), 15, 0.25, 0.25, 0.25, 0.0);
            level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_(), this.m_20189_(), 8, 0.1, 0.1, 0.1, 0.08);
            level.m_6263_(null, this.m_20185_(), this.m_20186_(), this.m_20189_(),
                    SoundEvents.f_144242_, this.m_5720_(), 1.0F, 0.7F);
        }
        this.m_146870_();
    }

    @Override
    public boolean m_6087_() {
        return false;
    }

    @Override
    public boolean m_6783_(double distance) {
        // Returns true for any distance under 64 * 64 = 4096, i.e. 64 blocks when the value is
        // squared.
        return distance < 64.0 * 64.0;
    }
}
