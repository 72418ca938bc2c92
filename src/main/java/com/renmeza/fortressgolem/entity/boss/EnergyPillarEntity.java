/*
 * Models a fixed pillar tied by UUID to one FallenArchitectEntity, counting down a synced hit
 * total as Player or FortressGolemEntity attackers strike it. setup must follow construction to
 * record the owner UUID, sync the architect's numeric id into DATA_OWNER and load the configured
 * hit count; otherwise the defaults of 6 hits and owner id -1 stand. On a ServerLevel, m_8119_
 * resolves the owner by UUID and keeps DATA_OWNER current, removing the pillar after a run of
 * calls with no live owner; elsewhere it draws a particle beam to the entity whose id DATA_OWNER
 * holds. At zero hits the pillar calls onPillarDestroyed on the architect and removes itself.
 */
package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.config.GolemConfig;
import com.renmeza.fortressgolem.entity.FortressGolemEntity;

import java.util.UUID;

import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/** Energy pillar bound to a Fallen Architect; shatters after enough hits from players or Fortress Golems. */
public class EnergyPillarEntity extends Entity {

    /**
     * Remaining hits before shattering, synced so both sides can read getHits; lowered by exactly
     * one per accepted hit in m_6469_.
     */
    private static final EntityDataAccessor<Integer> DATA_HITS =
            SynchedEntityData.m_135353_(EnergyPillarEntity.class, EntityDataSerializers.f_135028_);
    /**
     * Numeric entity id of the owning architect, which beamParticles resolves through m_6815_;
     * stays -1 until setup or the ServerLevel branch of m_8119_ fills it.
     */
    private static final EntityDataAccessor<Integer> DATA_OWNER =
            SynchedEntityData.m_135353_(EnergyPillarEntity.class, EntityDataSerializers.f_135028_);

    /**
     * Link to the architect, saved as "Owner"; while null, the ServerLevel branch of m_8119_
     * counts orphanTicks on every call.
     */
    @Nullable private UUID owner;
    /**
     * Consecutive server-side m_8119_ calls without a live FallenArchitectEntity owner; reset to 0
     * as soon as one is found, and not saved.
     */
    private int orphanTicks;
    /**
     * Set to 8 after each accepted hit and lowered once per m_8119_ call; while positive, m_6469_
     * refuses damage, so several blows inside that window cost one hit.
     */
    private int hurtCooldown;

    public EnergyPillarEntity(EntityType<? extends EnergyPillarEntity> type, Level level) {
        super(type, level);
        this.f_19850_ = true;
    }

    /**
     * Without this call owner stays null and the pillar removes itself after 100 orphan calls; it
     * also replaces the default of 6 hits with the configured value.
     */
    public void setup(FallenArchitectEntity architect) {
        this.owner = architect.m_20148_();
        this.f_19804_.m_135381_(DATA_OWNER, architect.m_19879_());
        this.f_19804_.m_135381_(DATA_HITS, GolemConfig.ARCHITECT_PILLAR_HITS.get());
    }

    @Override
    protected void m_8097_() {
        // Placeholders until setup or a saved tag supplies real values.
        this.f_19804_.m_135372_(DATA_HITS, 6);
        this.f_19804_.m_135372_(DATA_OWNER, -1);
    }

    public int getHits() {
        return this.f_19804_.m_135370_(DATA_HITS);
    }

    @Nullable
    public UUID getOwnerUUID() {
        return owner;
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (hurtCooldown > 0) hurtCooldown--;

        if (this.m_9236_() instanceof ServerLevel level) {
            // A dead, missing or non-architect entity counts as no owner.
            Entity architect = owner == null ? null : level.m_8791_(owner);
            if (architect instanceof FallenArchitectEntity && architect.m_6084_()) {
                orphanTicks = 0;
                // Rewrites DATA_OWNER only when the architect's id differs from the synced one, so
                // the beam follows the current instance without resending an unchanged value.
                if (this.f_19804_.m_135370_(DATA_OWNER) != architect.m_19879_()) {
                    this.f_19804_.m_135381_(DATA_OWNER, architect.m_19879_());
                }
            } else if (++orphanTicks > 100) {
                // Removes itself once its architect has been gone for a while.
                this.m_146870_();
            }
        } else if (f_19797_ % 3 == 0) {
            // The beam is drawn on every third call, when f_19797_ is divisible by 3.
            beamParticles();
        }
    }

    private void beamParticles() {
        // Looks the architect up by the synced id, not the UUID; with the default -1 or no
        // matching entity, nothing is drawn.
        Entity architect = this.m_9236_().m_6815_(this.f_19804_.m_135370_(DATA_OWNER));
        if (architect == null) return;

        // The beam runs from 3.2 blocks above the pillar to 60% of the architect's m_20206_ above
        // the architect.
        Vec3 from = m_20182_().m_82520_(0.0, 3.2, 0.0);
        Vec3 to = architect.m_20182_().m_82520_(0.0, architect.m_20206_() * 0.6, 0.0);
        Vec3 step = to.m_82546_(from);
        // Point count is 1.5 per block of beam length, capped at 40; a 10-block beam gives 15
        // points, and since the loop steps by 2 it spawns 8 particles (i = 0, 2, ..., 14).
        int points = (int) Math.min(40, step.m_82553_() * 1.5);
        for (int i = 0; i < points; i += 2) {
            // Each particle gets a random offset within its slot, so t spans from 0 to just under
            // 1; a beam shorter than about 0.67 blocks gives 0 points and the loop does not run.
            double t = (i + this.f_19796_.m_188500_()) / points;
            Vec3 p = from.m_82549_(step.m_82490_(t));
            this.m_9236_().m_7106_(ParticleTypes.f_123810_, p.f_82479_, p.f_82480_, p.f_82481_, 0.0, 0.0, 0.0);
        }
        // Marks the beam origin at the pillar's top.
        this.m_9236_().m_7106_(ParticleTypes.f_175830_, from.f_82479_, from.f_82480_, from.f_82481_, 0.0, 0.05, 0.0);
    }

    @Override
    public boolean m_6087_() {
        return true;
    }

    @Override
    public boolean m_6094_() {
        return false;
    }

    @Override
    public boolean m_5829_() {
        return true;
    }

    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // Returning false here reports the hit as not taken, leaving DATA_HITS and the cooldown
        // unchanged.
        if (this.m_9236_().f_46443_ || this.m_213877_() || hurtCooldown > 0) return false;

        Entity attacker = source.m_7639_();
        // Only the entity from m_7639_ counts, and only if it is a Player or FortressGolemEntity;
        // the damage amount itself is never used.
        boolean byPlayer = attacker instanceof Player || attacker instanceof FortressGolemEntity;
        if (!byPlayer) return false;

        hurtCooldown = 8;
        int hits = getHits() - 1;
        this.f_19804_.m_135381_(DATA_HITS, hits);

        ServerLevel level = (ServerLevel) this.m_9236_();
        level.m_8767_(ParticleTypes.f_175830_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                20, 0.4, 0.8, 0.4, 0.2);
        this.m_5496_(SoundEvents.f_144245_, 1.5F, 0.6F);

        // Uses <= so a saved Hits of zero or below still shatters on the next accepted hit.
        if (hits <= 0) shatter(level);
        return true;
    }

    private void shatter(ServerLevel level) {
        level.m_8767_(ParticleTypes.f_123813_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                3, 0.4, 0.8, 0.4, 0.0);
        level.m_8767_(ParticleTypes.f_123810_, this.m_20185_(), this.m_20186_() + 1.5, this.m_20189_(),
                60, 0.6, 1.2, 0.6, 0.2);
        this.m_5496_(SoundEvents.f_144242_, 2.0F, 0.5F);
        this.m_5496_(SoundEvents.f_11738_, 2.0F, 0.8F);

        // The architect is told only if it can still be resolved by UUID; the pillar is removed
        // either way.
        Entity architect = owner == null ? null : level.m_8791_(owner);
        if (architect instanceof FallenArchitectEntity boss) boss.onPillarDestroyed();
        this.m_146870_();
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        // DATA_OWNER is not saved; after loading it is refilled by the ServerLevel branch of
        // m_8119_ once the owner is found.
        if (tag.m_128403_("Owner")) owner = tag.m_128342_("Owner");
        this.f_19804_.m_135381_(DATA_HITS, tag.m_128451_("Hits"));
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (owner != null) tag.m_128362_("Owner", owner);
        tag.m_128405_("Hits", getHits());
    }
}
