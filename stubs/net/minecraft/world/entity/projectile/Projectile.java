// Stand-in for Minecraft's Projectile, written from this mod's calls; not the real class.
package net.minecraft.world.entity.projectile;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.BlockHitResult;
import net.minecraft.world.phys.EntityHitResult;
import net.minecraft.world.phys.HitResult;
import net.minecraft.world.phys.Vec3;

/** Something shot by an owner: owner tracking, shoot(), and hit dispatch to entity / block hits. */
public abstract class Projectile extends Entity {
    @Nullable private UUID ownerUUID;
    @Nullable private Entity cachedOwner;
    private boolean leftOwner;

    protected Projectile(EntityType<? extends Projectile> type, Level level) { super(type, level); }

    /** setOwner. */
    public void m_5602_(@Nullable Entity owner) {
        this.cachedOwner = owner;
        this.ownerUUID = owner == null ? null : owner.m_20148_();
    }

    /** getOwner. */
    @Nullable
    public Entity m_19749_() {
        if (cachedOwner != null && !cachedOwner.m_213877_()) return cachedOwner;
        // Only a server level resolves the owner by UUID here, so on the client this stub gives
        // null once the cached owner is gone; the game falls back to the owner's network id
        // instead.
        if (ownerUUID != null && m_9236_() instanceof ServerLevel server) {
            cachedOwner = server.m_8791_(ownerUUID);
            return cachedOwner;
        }
        return null;
    }

    @Override
    public void m_8119_() {
        if (!leftOwner) {
            Entity owner = m_19749_();
            leftOwner = owner == null || !owner.m_20191_().m_82381_(m_20191_().m_82400_(1.0));
        }
        super.m_8119_();
    }

    /** shoot(x, y, z, velocity, inaccuracy). */
    public void m_6686_(double x, double y, double z, float velocity, float inaccuracy) {
        Vec3 dir = new Vec3(x, y, z);
        if (dir.m_82556_() < 1.0E-12) dir = new Vec3(0, -1, 0);
        dir = dir.m_82541_().m_82520_(f_19796_.m_188583_() * 0.0075 * inaccuracy,
                f_19796_.m_188583_() * 0.0075 * inaccuracy, f_19796_.m_188583_() * 0.0075 * inaccuracy).m_82490_(velocity);
        m_20256_(dir);
        double h = Math.sqrt(dir.f_82479_ * dir.f_82479_ + dir.f_82481_ * dir.f_82481_);
        m_146922_((float) Math.toDegrees(Math.atan2(dir.f_82479_, dir.f_82481_)));
        m_146926_((float) Math.toDegrees(Math.atan2(dir.f_82480_, h)));
        f_19859_ = m_146908_();
        f_19860_ = m_146909_();
    }

    /** canHitEntity: alive, pickable, not a spectator, and not its owner's mount-mate until it left the owner. */
    protected boolean m_5603_(Entity target) {
        if (target.m_5833_() || !target.m_6084_() || !target.m_6087_()) return false;
        Entity owner = m_19749_();
        return owner == null || leftOwner || !owner.isPassengerOfSameVehicle(target);
    }

    /** onHit: dispatches to the entity or block hit. */
    protected void m_6532_(HitResult result) {
        HitResult.Type type = result.m_6662_();
        if (type == HitResult.Type.ENTITY) m_5790_((EntityHitResult) result);
        else if (type == HitResult.Type.BLOCK) onHitBlock((BlockHitResult) result);
    }

    /** onHitEntity. */
    protected void m_5790_(EntityHitResult result) {}
    protected void onHitBlock(BlockHitResult result) {}

    @Override
    protected void m_7380_(CompoundTag tag) {
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        if (leftOwner) tag.m_128379_("LeftOwner", true);
    }

    @Override
    protected void m_7378_(CompoundTag tag) {
        if (tag.m_128403_("Owner")) { ownerUUID = tag.m_128342_("Owner"); cachedOwner = null; }
        leftOwner = tag.m_128471_("LeftOwner");
    }
}
