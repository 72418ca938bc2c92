// Stand-in for Minecraft's DamageSource, written from this mod's calls; not the real class.
package net.minecraft.world.damagesource;

import javax.annotation.Nullable;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.phys.Vec3;

/** One instance of damage: its type, the direct entity (arrow, bolt...) and the causing entity. */
public class DamageSource {
    private final ResourceKey<DamageType> key;
    private final DamageType type;
    @Nullable private final Entity directEntity;
    @Nullable private final Entity causingEntity;
    @Nullable private final Vec3 damageSourcePosition;

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity,
                        @Nullable Vec3 position) {
        this.key = key;
        this.type = DamageTypes.get(key);
        this.directEntity = directEntity;
        this.causingEntity = causingEntity;
        this.damageSourcePosition = position;
    }

    public DamageSource(ResourceKey<DamageType> key, @Nullable Entity directEntity, @Nullable Entity causingEntity) {
        this(key, directEntity, causingEntity, null);
    }

    public DamageSource(ResourceKey<DamageType> key) { this(key, null, null, null); }

    /** getEntity: who is responsible (the shooter / owner). */
    @Nullable public Entity m_7639_() { return causingEntity; }
    /** getDirectEntity: what actually hit (the projectile, or the attacker itself). */
    @Nullable public Entity m_7640_() { return directEntity; }
    /** is(tag). */
    public boolean m_269533_(TagKey<DamageType> tag) { return type.is(tag); }
    /** is(key). */
    public boolean m_276093_(ResourceKey<DamageType> key) { return this.key == key || this.key.equals(key); }

    @Nullable public Vec3 getSourcePosition() {
        if (damageSourcePosition != null) return damageSourcePosition;
        return directEntity != null ? directEntity.m_20182_() : null;
    }
    public boolean isBypassInvulnerability() { return type.is(DamageTypeTags.f_268738_); }
    public boolean isBypassArmor() { return type.bypassesArmor(); }
    public boolean isFire() { return type.fire(); }

    /** The death message shown in chat: "<victim> died" or "<victim> was slain by <killer>". */
    public Component getLocalizedDeathMessage(LivingEntity killed) {
        Entity by = causingEntity != null ? causingEntity : directEntity;
        String victim = killed.m_5446_().getString();
        if (by != null && by != killed) return Component.m_237113_(victim + " was slain by " + by.m_5446_().getString());
        return Component.m_237113_(victim + " died (" + type.msgId() + ")");
    }

    @Override public String toString() { return "DamageSource (" + type.msgId() + ")"; }
}
