/*
 * Spawns and moves a falling block-shaped entity in two forms. drop releases plain debris with a
 * slight random drift, and meteor launches a fragment from 22 blocks above a point near a target
 * and aims it at the target. Each tick adds gravity, lighter for meteors, and moves the entity. On
 * the server the entity bursts into particles of its block state and is removed when m_20096_ or
 * f_19862_ holds, it is older than 160 ticks, or it falls below m_141937_. A meteor that ends
 * within 160 ticks also plays a sound and hurts nearby living entities other than its source and
 * VoidMinion instances. Only the block state and the meteor flag are synced; damage, radius and
 * source exist only on the server instance, and the save and load methods store nothing.
 */
package com.renmeza.fortressgolem.abyss;

import com.renmeza.fortressgolem.entity.devourer.VoidMinion;
import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.core.BlockPos;
import net.minecraft.core.particles.BlockParticleOption;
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
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;

/**
 * Falling void debris.
 *
 * <p>Plain debris has {@link #damage} {@code <= 0}: it falls and breaks into
 * block particles when it lands. A void meteor has damage &gt; 0: on impact it
 * explodes and deals {@link #damage} to living entities within {@link #radius}.
 */
public class VoidDebrisEntity extends Entity {
    /**
     * The block state shown for the debris and used for its break particles, kept in synced data
     * so clients see the server's value.
     */
    private static final EntityDataAccessor<BlockState> DATA_STATE = SynchedEntityData.m_135353_(
            VoidDebrisEntity.class, EntityDataSerializers.f_135034_);
    /**
     * Whether this debris is a meteor, kept in synced data so clients apply the same gravity and
     * trail as the server.
     */
    private static final EntityDataAccessor<Boolean> DATA_METEOR = SynchedEntityData.m_135353_(
            VoidDebrisEntity.class, EntityDataSerializers.f_135035_);

    /**
     * A value above zero marks a meteor (DATA_METEOR carries that to clients): lighter gravity, a
     * particle on every client tick and the impact blast. drop leaves it at zero.
     */
    private float damage;
    /**
     * How far the bounding box is grown, on every side, to find entities to hurt.
     */
    private float radius;
    @Nullable
    private Entity source;

    public VoidDebrisEntity(EntityType<? extends VoidDebrisEntity> type, Level level) {
        super(type, level);
    }

    public static void drop(ServerLevel level, BlockPos pos, BlockState state) {
        VoidDebrisEntity e = new VoidDebrisEntity(ModEntities.VOID_DEBRIS.get(), level);
        e.m_6034_(pos.m_123341_() + 0.5, pos.m_123342_(), pos.m_123343_() + 0.5);
        e.f_19804_.m_135381_(DATA_STATE, state);
        // Sideways speed is random from -0.05 to 0.05 on each axis, with a slow 0.05 start
        // downward.
        e.m_20334_((level.f_46441_.m_188500_() - 0.5) * 0.1, -0.05, (level.f_46441_.m_188500_() - 0.5) * 0.1);
        level.m_7967_(e);
    }

    /** A void fragment hurtling at a fixed ground position. */
    public static void meteor(ServerLevel level, Vec3 target, float damage, float radius, @Nullable Entity source) {
        VoidDebrisEntity e = new VoidDebrisEntity(ModEntities.VOID_DEBRIS.get(), level);
        // The start point is up to 3 blocks off the target in x and z and 22 blocks above it.
        e.m_6034_(target.f_82479_ + (level.f_46441_.m_188500_() - 0.5) * 6,
                target.f_82480_ + 22,
                target.f_82481_ + (level.f_46441_.m_188500_() - 0.5) * 6);
        e.f_19804_.m_135381_(DATA_STATE, Blocks.f_50723_.m_49966_());
        // The velocity points from the start to the target at 1.1 blocks per tick; the 0.02
        // gravity per tick then adds to its downward part.
        Vec3 v = target.m_82546_(e.m_20182_()).m_82541_().m_82490_(1.1);
        e.m_20256_(v);
        e.damage = damage;
        e.f_19804_.m_135381_(DATA_METEOR, damage > 0);
        e.radius = radius;
        e.source = source;
        level.m_7967_(e);
    }

    public BlockState getBlockState() {
        return f_19804_.m_135370_(DATA_STATE);
    }

    @Override
    protected void m_8097_() {
        f_19804_.m_135372_(DATA_STATE, Blocks.f_50069_.m_49966_());
        f_19804_.m_135372_(DATA_METEOR, false);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!m_20068_()) {
            // Unless m_20068_ holds, meteors gain 0.02 downward speed per tick and plain debris
            // 0.04.
            m_20256_(m_20184_().m_82520_(0, f_19804_.m_135370_(DATA_METEOR) ? -0.02 : -0.04, 0));
        }
        m_6478_(MoverType.SELF, m_20184_());

        if (m_9236_().f_46443_) {
            // Meteors trail a particle every client tick, plain debris every other tick; the
            // client returns before any impact handling.
            if (f_19804_.m_135370_(DATA_METEOR) || f_19797_ % 2 == 0) {
                m_9236_().m_7106_(ParticleTypes.f_123789_, m_20185_(), m_20186_() + 0.5, m_20189_(), 0, 0, 0);
            }
            return;
        }

        ServerLevel server = (ServerLevel) m_9236_();
        // The age limit of 160 ticks also ends debris that never meets the ground.
        if (m_20096_() || f_19862_ || f_19797_ > 160 || m_20186_() < m_9236_().m_141937_()) {
            server.m_8767_(new BlockParticleOption(ParticleTypes.f_123794_, getBlockState()),
                    m_20185_(), m_20186_() + 0.5, m_20189_(), 20, 0.4, 0.4, 0.4, 0.1);
            // The age check means a meteor removed only for passing 160 ticks breaks into
            // particles but neither explodes nor deals damage.
            if (damage > 0 && f_19797_ <= 160) {
                server.m_8767_(ParticleTypes.f_123813_, m_20185_(), m_20186_() + 0.5, m_20189_(), 2, 0.5, 0.3, 0.5, 0);
                server.m_6263_(null, m_20185_(), m_20186_(), m_20189_(), SoundEvents.f_11913_, SoundSource.HOSTILE, 1f, 0.7f);
                // The search uses the bounding box grown by radius, so the reach is box-shaped
                // rather than a sphere around the center.
                for (LivingEntity e : server.m_6443_(LivingEntity.class,
                        m_20191_().m_82400_(radius),
                        e -> e != source && !(e instanceof VoidMinion))) {
                    e.m_6469_(m_269291_().m_269104_(this, source), damage);
                }
            }
            m_146870_();
        }
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
    }

    @Override
    protected void m_7380_(CompoundTag tag) {
    }

    @Override
    public boolean m_142391_() {
        return false;
    }

    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
