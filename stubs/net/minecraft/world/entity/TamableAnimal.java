// Stand-in for Minecraft's TamableAnimal, written from this mod's calls; not the real class.
package net.minecraft.world.entity;

import java.util.UUID;

import javax.annotation.Nullable;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.entity.animal.Animal;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.Level;

/** An animal that can be tamed: owner UUID, tame flag, ordered-to-sit and sitting pose. */
public abstract class TamableAnimal extends Animal implements OwnableEntity {
    @Nullable private UUID ownerUUID;
    private boolean tame;
    private boolean orderedToSit;
    private boolean inSittingPose;

    protected TamableAnimal(EntityType<? extends TamableAnimal> type, Level level) { super(type, level); }

    /** getOwnerUUID. */
    @Nullable @Override public UUID m_21805_() { return ownerUUID; }
    /** setOwnerUUID. */
    public void m_21816_(@Nullable UUID uuid) { this.ownerUUID = uuid; }
    public boolean isTame() { return tame; }
    /** setTame. */
    public void m_7105_(boolean tame) { this.tame = tame; }
    /** tame(player): becomes the player's. */
    public void m_21828_(Player player) {
        // The game's tame also fires the tame-animal advancement trigger for a server player; this
        // stub doesn't.
        m_7105_(true);
        m_21816_(player.m_20148_());
    }
    /** getOwner: the owning player, when in this level. */
    @Nullable @Override
    public LivingEntity m_269323_() {
        UUID id = m_21805_();
        return id == null || m_9236_() == null ? null : m_9236_().m_46003_(id);
    }
    /** isOwnedBy. */
    public boolean m_21830_(LivingEntity entity) { return entity != null && entity.m_20148_().equals(m_21805_()); }
    /** isOrderedToSit. */
    public boolean m_21827_() { return orderedToSit; }
    /** setOrderedToSit. */
    public void m_21839_(boolean sit) { this.orderedToSit = sit; }
    /** isInSittingPose. */
    public boolean m_21825_() { return inSittingPose; }
    /** setInSittingPose. */
    public void m_21837_(boolean sit) { this.inSittingPose = sit; }
    /** wantsToAttack(target, owner). */
    public boolean m_7757_(LivingEntity target, LivingEntity owner) { return true; }

    @Override
    public boolean m_6779_(LivingEntity target) { return !m_21830_(target) && super.m_6779_(target); }

    @Override
    public boolean m_7307_(Entity other) {
        if (tameFlag()) {
            LivingEntity owner = m_269323_();
            if (other == owner) return true;
            if (owner != null) return owner.m_7307_(other);
        }
        return super.m_7307_(other);
    }
    private boolean tameFlag() { return tame; }

    @Override
    public void m_7380_(CompoundTag tag) {
        super.m_7380_(tag);
        if (ownerUUID != null) tag.m_128362_("Owner", ownerUUID);
        tag.m_128379_("Sitting", orderedToSit);
    }

    @Override
    public void m_7378_(CompoundTag tag) {
        super.m_7378_(tag);
        // Only a UUID-typed Owner is read; the game also converts an older name-string Owner into
        // a UUID.
        if (tag.m_128403_("Owner")) {
            ownerUUID = tag.m_128342_("Owner");
            tame = true;
        }
        orderedToSit = tag.m_128471_("Sitting");
        inSittingPose = orderedToSit;
    }
}
