/*
 * Tracks a synched charge counter that each server-side m_8119_ call raises by one while a
 * qualifying Player is near, and otherwise lowers by one but never below zero. At CHARGE_TICKS the
 * counter stops changing, because later calls return early and only sparkle, so a full charge is
 * latched. spawn creates and announces a pillar, and getCharge and isCharged read the synched
 * value.
 */
package com.renmeza.fortressgolem.entity.devourer;

import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.core.particles.DustParticleOptions;
import net.minecraft.core.particles.ParticleTypes;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.sounds.SoundEvents;
import net.minecraft.sounds.SoundSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

import org.joml.Vector3f;

/**
 * Pillar of lunar energy. It charges while a living, non-spectator player stands close to it
 * and drains again when nobody is near; once fully charged it flashes and keeps sparkling.
 */
public class LunarPillarEntity extends Entity {

    /**
     * Full-charge threshold; it also scales the ring height, while the chime pitch divides by its
     * own literal 60.
     */
    public static final int CHARGE_TICKS = 60;

    /**
     * Synched integer so clients see the server's charge; it starts at 0 in m_8097_ and is written
     * only in m_8119_.
     */
    private static final EntityDataAccessor<Integer> DATA_CHARGE =
            SynchedEntityData.m_135353_(LunarPillarEntity.class, EntityDataSerializers.f_135028_);

    public LunarPillarEntity(EntityType<? extends LunarPillarEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    /**
     * Returns the pillar already added to the level, after the particle burst and sound have been
     * sent at its position.
     */
    public static LunarPillarEntity spawn(ServerLevel level, Vec3 at) {
        LunarPillarEntity pillar = new LunarPillarEntity(ModEntities.LUNAR_PILLAR.get(), level);
        pillar.m_6034_(at.f_82479_, at.f_82480_, at.f_82481_);
        level.m_7967_(pillar);
        level.m_8767_(ParticleTypes.f_123810_, at.f_82479_, at.f_82480_ + 1.5, at.f_82481_, 40, 0.4, 1.5, 0.4, 0.05);
        level.m_6263_(null, at.f_82479_, at.f_82480_, at.f_82481_, SoundEvents.f_276532_, SoundSource.HOSTILE, 2.0F, 0.6F);
        return pillar;
    }

    public int getCharge() {
        return this.f_19804_.m_135370_(DATA_CHARGE);
    }

    public boolean isCharged() {
        return getCharge() >= CHARGE_TICKS;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_CHARGE, 0);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!(m_9236_() instanceof ServerLevel server)) return;

        int charge = getCharge();
        if (charge >= CHARGE_TICKS) {
            // Fully charged: only a light idle sparkle from now on.
            if (this.f_19797_ % 4 == 0) {
                server.m_8767_(ParticleTypes.f_123810_, m_20185_(), m_20186_() + 3.2, m_20189_(), 2, 0.2, 0.2, 0.2, 0.02);
            }
            return;
        }

        // One Player passing the filter inside the m_20191_ region grown by 2.2, 1.0, 2.2 is
        // enough; more players do not charge it faster.
        boolean hasTarget = !server.m_6443_(Player.class,
                m_20191_().m_82377_(2.2, 1.0, 2.2), p -> p.m_6084_() && !p.m_5833_()).isEmpty();
        // Charge climbs while a player is close and drains otherwise.
        int next = hasTarget ? charge + 1 : Math.max(0, charge - 1);
        // Example: charge 59 with a player gives next 60, which also fires the completion cue
        // below on this same call; charge 0 with nobody near stays 0.
        this.f_19804_.m_135381_(DATA_CHARGE, next);

        if (hasTarget) {
            // Charging visuals: a rising ring of motes and a chime that climbs in pitch.
            if (next % 5 == 0) {
                double ang = next * 0.3;
                server.m_8767_(new DustParticleOptions(new Vector3f(0.85F, 0.92F, 1.0F), 1.4F),
                        m_20185_() + Math.cos(ang) * 1.4, m_20186_() + (next / (double) CHARGE_TICKS) * 3.0,
                        m_20189_() + Math.sin(ang) * 1.4, 3, 0.05, 0.05, 0.05, 0.0);
                server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_144243_,
                        SoundSource.HOSTILE, 1.0F, 0.6F + next / 60.0F);
            }
        }

        // Reached only when charge was 59 with a player near, so this plays once; every later call
        // takes the early return above.
        if (next >= CHARGE_TICKS) {
            // Charge completed: a flash and a loud cue.
            server.m_8767_(ParticleTypes.f_123747_, m_20185_(), m_20186_() + 2, m_20189_(), 1, 0, 0, 0, 0);
            server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11736_,
                    SoundSource.HOSTILE, 2.0F, 1.4F);
        }
    }

    @Override public boolean m_6087_() { return false; }
    @Override public boolean m_6094_() { return false; }
    @Override public void m_7334_(Entity entity) {}
    @Override protected void m_7378_(CompoundTag tag) {}
    @Override protected void m_7380_(CompoundTag tag) {}
    @Override public boolean m_142391_() { return false; }
    @Override public Packet<ClientGamePacketListener> m_5654_() { return new ClientboundAddEntityPacket(this); }
}
