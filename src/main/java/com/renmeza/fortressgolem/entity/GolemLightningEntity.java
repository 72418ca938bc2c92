/*
 * A short-lived entity that plays a delayed strike at its own position and deals the damage on the
 * server. The spawner calls aim to set caster, target and damage; without it the impact still
 * plays sound and flash but hurts nothing. On the f_46443_ side only runes draws particles. The
 * other side runs impact when f_19797_ equals CIRCLE_TICKS and removes the entity at LIFETIME. The
 * colour lives in synced entity data, and the save methods write and read nothing.
 */
package com.renmeza.fortressgolem.entity;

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
import net.minecraft.world.level.Level;

import org.jetbrains.annotations.Nullable;

/**
 * Der Golem-Blitz: ein Partikelkreis steht 16 Blöcke über dem Einschlagpunkt
 * und schwebt fünf Ticks lang. Danach schlägt der Blitz ein, das Ziel brennt
 * und der Schaden trifft erst beim Einschlag.
 */
public class GolemLightningEntity extends Entity {
    /**
     * This is the height of the rune ring above the entity and also the length of the particle
     * column.
     */
    public static final float HEIGHT = 16.0f;
    /**
     * impact runs at this tick. LIFETIME is 5 + 11 = 16, so removal comes eleven ticks after the
     * strike.
     */
    public static final int CIRCLE_TICKS = 5;
    /** Gesamtlebensdauer in Ticks. */
    public static final int LIFETIME = CIRCLE_TICKS + 11;

    /**
     * Only COLORS[0] is used in this class, as the initial synced value; setColor accepts any int.
     */
    public static final int[] COLORS = {0xB314EF, 0x6EEBFF, 0xFFC850};
    /**
     * getColor and setColor read and write this one slot registered for this class.
     */
    private static final EntityDataAccessor<Integer> DATA_COLOR =
            SynchedEntityData.m_135353_(GolemLightningEntity.class, EntityDataSerializers.f_135028_);

    /**
     * These fields are set only through aim and are never saved, so after a reload they are null
     * and impact deals no damage.
     */
    @Nullable
    private FortressGolemEntity caster;
    @Nullable
    private LivingEntity target;
    private float damage;

    public GolemLightningEntity(EntityType<? extends GolemLightningEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.f_19811_ = true;
    }

    public int getColor() {
        return this.f_19804_.m_135370_(DATA_COLOR);
    }

    public void setColor(int color) {
        this.f_19804_.m_135381_(DATA_COLOR, color);
    }

    /**
     * Damage is applied later, at impact, so the target can change in between and is checked again
     * then.
     */
    public void aim(FortressGolemEntity caster, LivingEntity target, float damage) {
        this.caster = caster;
        this.target = target;
        this.damage = damage;
    }

    @Override
    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_COLOR, COLORS[0]);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        // On this side the method returns after runes, so impact and removal never run here.
        if (this.m_9236_().f_46443_) {
            runes();
            return;
        }
        // The equality test fires impact once. The cast holds because the f_46443_ side has
        // already returned.
        if (this.f_19797_ == CIRCLE_TICKS) {
            impact((ServerLevel) this.m_9236_());
        }
        if (this.f_19797_ >= LIFETIME) {
            this.m_146870_();
        }
    }

    /** Der verzögerte Blitz: Bild, Knall und der eigentliche Schaden. */
    private void impact(ServerLevel level) {
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();
        // Each sound gets a random pitch: the first is 0.9 plus up to 0.4, the second 1.4 plus up
        // to 0.3.
        level.m_6263_(null, x, y, z, SoundEvents.f_12089_, SoundSource.HOSTILE,
                1.2f, 0.9f + this.f_19796_.m_188501_() * 0.4f);
        level.m_6263_(null, x, y, z, SoundEvents.f_12090_, SoundSource.WEATHER,
                0.35f, 1.4f + this.f_19796_.m_188501_() * 0.3f);
        // Lichtblitz am Einschlagpunkt.
        level.m_8767_(ParticleTypes.f_123747_, x, y + 0.5, z, 1, 0.0, 0.0, 0.0, 0.0);

        // Damage needs a target that passes m_6084_ and a caster. The source names the caster as
        // the direct cause and its m_269323_ result as the second cause, falling back to the
        // caster when that is null.
        if (this.target != null && this.target.m_6084_() && this.caster != null) {
            LivingEntity owner = this.caster.m_269323_();
            this.target.m_6469_(this.caster.m_269291_().m_269104_(this.caster, owner != null ? owner : this.caster), this.damage);
            this.target.m_20254_(2);
            level.m_8767_(ParticleTypes.f_175830_, this.target.m_20185_(),
                    this.target.m_20186_() + this.target.m_20206_() * 0.5, this.target.m_20189_(), 25, 0.4, 0.6, 0.4, 0.4);
        }
    }

    /** Clientseitige Partikel: erst der Kreis in der Höhe, dann die Säule bis zum Boden. */
    private void runes() {
        // Nothing is drawn after tick 13 (CIRCLE_TICKS + 8), so the last ticks before removal are
        // empty.
        if (this.f_19797_ > CIRCLE_TICKS + 8) {
            return;
        }
        double x = this.m_20185_(), y = this.m_20186_(), z = this.m_20189_();

        // Up to tick 5, eight particles per tick appear at random angles on a ring of radius 1.4
        // at HEIGHT. Each is pushed outward at 1.2, with a random vertical speed between -0.5 and
        // 0.5.
        if (this.f_19797_ <= CIRCLE_TICKS) {
            // Partikelkreis in Höhe HEIGHT über dem Einschlagpunkt.
            for (int i = 0; i < 8; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                double r = 1.4;
                double px = x + Math.cos(angle) * r;
                double pz = z + Math.sin(angle) * r;
                double py = y + HEIGHT;
                this.m_9236_().m_7106_(ParticleTypes.f_123809_, px, py, pz,
                        Math.cos(angle) * 1.2, (this.f_19796_.m_188500_() - 0.5) * 1.0, Math.sin(angle) * 1.2);
            }
        } else {
            // Partikel entlang der ganzen Säule, die seitlich wegfliegen.
            for (int i = 0; i < 10; i++) {
                double angle = this.f_19796_.m_188500_() * Math.PI * 2;
                double py = y + this.f_19796_.m_188500_() * HEIGHT;
                this.m_9236_().m_7106_(ParticleTypes.f_123809_, x, py, z,
                        Math.cos(angle) * (1.2 + this.f_19796_.m_188500_()),
                        (this.f_19796_.m_188500_() - 0.3) * 1.5,
                        Math.sin(angle) * (1.2 + this.f_19796_.m_188500_()));
            }
        }
    }

    /**
     * Nothing is saved or loaded, so the aim data and colour do not survive a reload.
     */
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

    /**
     * Builds the standard add-entity packet so clients create this entity.
     */
    @Override
    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
