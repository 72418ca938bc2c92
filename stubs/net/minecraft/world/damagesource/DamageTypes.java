// Stand-in for Minecraft's DamageTypes, written from this mod's calls; not the real class.
package net.minecraft.world.damagesource;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.tags.TagKey;

/**
 * Keys of the damage types, and the types behind them. Meanings inferred from the callers:
 * f_268724_ is falling out of the world (a golem lost there gives its core straight to the owner),
 * f_268612_ is suffocating inside a wall (bosses ignore it). The other keys are the ones
 * {@link DamageSources} hands out.
 */
public final class DamageTypes {
    public static final ResourceKey<Registry<DamageType>> REGISTRY =
            ResourceKey.m_135788_(new ResourceLocation("minecraft", "damage_type"));
    private static final Map<ResourceKey<DamageType>, DamageType> TYPES = new LinkedHashMap<>();

    public static final ResourceKey<DamageType> f_268724_ = register("f_268724_", "outOfWorld", true, false, DamageTypeTags.f_268738_);
    public static final ResourceKey<DamageType> f_268612_ = register("f_268612_", "inWall", true, false);
    public static final ResourceKey<DamageType> GENERIC = register("generic", "generic", false, false);
    public static final ResourceKey<DamageType> GENERIC_KILL = register("generic_kill", "genericKill", true, false, DamageTypeTags.f_268738_);
    public static final ResourceKey<DamageType> MAGIC = register("magic", "magic", true, false);
    public static final ResourceKey<DamageType> INDIRECT_MAGIC = register("indirect_magic", "indirectMagic", true, false);
    public static final ResourceKey<DamageType> PLAYER_ATTACK = register("player_attack", "player", false, false);
    public static final ResourceKey<DamageType> MOB_ATTACK = register("mob_attack", "mob", false, false);
    public static final ResourceKey<DamageType> ON_FIRE = register("on_fire", "onFire", true, true);
    public static final ResourceKey<DamageType> ARROW = register("arrow", "arrow", false, false);
    public static final ResourceKey<DamageType> LIGHTNING_BOLT = register("lightning_bolt", "lightningBolt", false, true);

    @SafeVarargs
    private static ResourceKey<DamageType> register(String name, String msgId, boolean bypassArmor, boolean fire,
                                                    TagKey<DamageType>... tags) {
        ResourceKey<DamageType> key = ResourceKey.m_135785_(REGISTRY, new ResourceLocation("minecraft", name));
        TYPES.put(key, new DamageType(msgId, 0.1F, Set.of(tags), bypassArmor, fire));
        return key;
    }

    public static DamageType get(ResourceKey<DamageType> key) {
        DamageType t = TYPES.get(key);
        if (t == null) throw new IllegalArgumentException("Unknown damage type " + key);
        return t;
    }
}
