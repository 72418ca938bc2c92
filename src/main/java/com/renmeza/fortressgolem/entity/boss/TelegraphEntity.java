package com.renmeza.fortressgolem.entity.boss;

import com.renmeza.fortressgolem.registry.ModEntities;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.protocol.Packet;
import net.minecraft.network.protocol.game.ClientGamePacketListener;
import net.minecraft.network.protocol.game.ClientboundAddEntityPacket;
import net.minecraft.network.syncher.EntityDataAccessor;
import net.minecraft.network.syncher.EntityDataSerializers;
import net.minecraft.network.syncher.SynchedEntityData;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.Vec3;

/**
 * Danger telegraph painted on the zone an attack will hit.
 * <p>
 * The spec is synced once as data (shape + geometry + color + when it fires);
 * the renderer draws the shape locally. It is intangible, never saved, and
 * despawns on its own.
 */
public class TelegraphEntity extends Entity {
    public static final int CIRCLE = 0; // filled disc
    public static final int LINE   = 1; // straight corridor out from a point
    public static final int ARC    = 2; // fan / sector in a direction
    public static final int BAND   = 3; // sweeping crescent
    public static final int WALL   = 4; // standing front
    public static final int BEAM   = 5; // beam from a muzzle
    public static final int FLASH  = 7;

    // Palette
    public static final int CYAN   = 0x5AE6F0;
    public static final int PURPLE = 0xB060FF; // shockwave stomp
    public static final int GOLD   = 0xFFC040;
    public static final int RED    = 0xFF3A2A;
    public static final int EMBER  = 0xFF7A20;

    private static final EntityDataAccessor<Integer> DATA_SHAPE = SynchedEntityData.m_135353_(TelegraphEntity.class, EntityDataSerializers.f_135028_);
    /** Primary geometry: circle radius, line length, arc radius, band start, wall half-width, beam length. */
    private static final EntityDataAccessor<Float> DATA_SIZE = SynchedEntityData.m_135353_(TelegraphEntity.class, EntityDataSerializers.f_135029_);
    /** Width params: line width, arc/band angle (degrees), wall forming ticks, beam thickness. */
    private static final EntityDataAccessor<Float> DATA_WIDTH = SynchedEntityData.m_135353_(TelegraphEntity.class, EntityDataSerializers.f_135029_);
    /** Secondary geometry: band speed, wall gap. */
    private static final EntityDataAccessor<Float> DATA_EXTRA = SynchedEntityData.m_135353_(TelegraphEntity.class, EntityDataSerializers.f_135029_);
    private static final EntityDataAccessor<Integer> DATA_COLOR = SynchedEntityData.m_135353_(TelegraphEntity.class, EntityDataSerializers.f_135028_);
    /** Entity tick at which this fires. */
    private static final EntityDataAccessor<Integer> DATA_WARN = SynchedEntityData.m_135353_(TelegraphEntity.class, EntityDataSerializers.f_135028_);

    public TelegraphEntity(EntityType<? extends TelegraphEntity> type, Level level) {
        super(type, level);
        this.f_19794_ = true;
        this.m_20242_(true);
    }

    private static TelegraphEntity spawn(ServerLevel level, Vec3 pos, Vec3 dir, int shape,
                                         float size, float width, float extra, int color, int warn) {
        TelegraphEntity t = new TelegraphEntity(ModEntities.TELEGRAPH.get(), level);
        t.m_6034_(pos.f_82479_, pos.f_82480_, pos.f_82481_);
        t.face(dir);
        t.f_19804_.m_135381_(DATA_SHAPE, shape);
        t.f_19804_.m_135381_(DATA_SIZE, size);
        t.f_19804_.m_135381_(DATA_WIDTH, width);
        t.f_19804_.m_135381_(DATA_EXTRA, extra);
        t.f_19804_.m_135381_(DATA_COLOR, color);
        t.f_19804_.m_135381_(DATA_WARN, Math.max(0, warn));
        level.m_7967_(t);
        return t;
    }

    /** Filled disc on the ground under {@code pos}. */
    public static TelegraphEntity circle(ServerLevel level, Vec3 pos, float radius, int color, int warn) {
        return spawn(level, pos, new Vec3(0, 0, 1), CIRCLE, radius, 0, 0, color, warn);
    }

    /** A corridor reaching {@code length} out from {@code pos} in {@code dir}. */
    public static TelegraphEntity line(ServerLevel level, Vec3 pos, Vec3 dir, float length, float width, int color, int warn) {
        return spawn(level, pos, dir, LINE, length, width, 0, color, warn);
    }

    /** A sector of {@code radius} spanning {@code degrees} around {@code dir}. */
    public static TelegraphEntity arc(ServerLevel level, Vec3 pos, Vec3 dir, float radius, float degrees, int color, int warn) {
        return spawn(level, pos, dir, ARC, radius, degrees, 0, color, warn);
    }

    /** A band starting at {@code start}, {@code degrees} wide, moving at {@code speed}, lasting {@code ticks}. */
    public static TelegraphEntity band(ServerLevel level, Vec3 pos, Vec3 dir, float start, float degrees, float speed, int color, int ticks) {
        return spawn(level, pos, dir, BAND, start, degrees, speed, color, ticks);
    }

    /** A standing front at {@code pos} facing {@code dir}, with a {@code gap}, forming over {@code forming} ticks. */
    public static TelegraphEntity wall(ServerLevel level, Vec3 pos, Vec3 dir, float half, float gap, int color, int forming, int ticks) {
        return spawn(level, pos, dir, WALL, half, forming, gap, color, ticks);
    }

    /** A beam from a muzzle along {@code dir}. */
    public static TelegraphEntity beam(ServerLevel level, Vec3 from, Vec3 dir, float length, float thickness, int color) {
        return spawn(level, from, dir, BEAM, length, thickness, 0, color, 0);
    }

    /** Point the telegraph along {@code dir}. */
    public void face(Vec3 dir) {
        double h = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        if (h > 1.0E-4) {
            this.m_146922_((float) (Math.atan2(-dir.f_82479_, dir.f_82481_) * (180.0 / Math.PI)));
        }
        this.m_146926_((float) (-Math.atan2(dir.f_82480_, Math.max(h, 1.0E-4)) * (180.0 / Math.PI)));
    }

    public void setColor(int color) {
        this.f_19804_.m_135381_(DATA_COLOR, color);
    }

    public void fire() {
        this.f_19804_.m_135381_(DATA_WARN, this.f_19797_); // fire now
    }

    // — read side (renderer) —
    public int getShape() { return this.f_19804_.m_135370_(DATA_SHAPE); }
    public float getSize() { return this.f_19804_.m_135370_(DATA_SIZE); }
    public float getWidthParam() { return this.f_19804_.m_135370_(DATA_WIDTH); }
    public float getExtra() { return this.f_19804_.m_135370_(DATA_EXTRA); }
    public int getColor() { return this.f_19804_.m_135370_(DATA_COLOR); }
    public int getWarn() { return this.f_19804_.m_135370_(DATA_WARN); }

    protected void m_8097_() {
        this.f_19804_.m_135372_(DATA_SHAPE, CIRCLE);
        this.f_19804_.m_135372_(DATA_SIZE, 1f);
        this.f_19804_.m_135372_(DATA_WIDTH, 1f);
        this.f_19804_.m_135372_(DATA_EXTRA, 0f);
        this.f_19804_.m_135372_(DATA_COLOR, CYAN);
        this.f_19804_.m_135372_(DATA_WARN, 20);
    }

    @Override
    public void m_8119_() {
        super.m_8119_();
        if (!this.m_9236_().f_46443_ && this.f_19797_ > this.getWarn() + 7) {
            this.m_146870_(); // gone a few ticks after it fires
        }
    }

    protected void m_7378_(CompoundTag tag) { }
    protected void m_7380_(CompoundTag tag) { }
    public boolean m_142391_() { return false; }
    public boolean m_6087_() { return false; }
    public boolean m_6094_() { return false; }

    public Packet<ClientGamePacketListener> m_5654_() {
        return new ClientboundAddEntityPacket(this);
    }
}
