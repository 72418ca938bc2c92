// Stand-in for Minecraft's DamageTypeTags, written from this mod's calls; not the real class.
package net.minecraft.tags;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.damagesource.DamageType;

/** Damage type tag keys; which damage types carry them is the entity area's (DamageSource.m_269533_). */
public final class DamageTypeTags {
    static final ResourceKey<Registry<DamageType>> REGISTRY = ResourceKey.m_135788_(new ResourceLocation("minecraft", "damage_type"));

    public static final TagKey<DamageType> f_268415_ = vanilla("f_268415_");
    public static final TagKey<DamageType> f_268549_ = vanilla("f_268549_");
    public static final TagKey<DamageType> f_268738_ = vanilla("f_268738_");
    public static final TagKey<DamageType> f_268745_ = vanilla("f_268745_");

    private static TagKey<DamageType> vanilla(String name) {
        return TagKey.m_203882_(REGISTRY, new ResourceLocation("minecraft", name));
    }
}
