// Stand-in for Minecraft's DamageType, written from this mod's calls; not the real class.
package net.minecraft.world.damagesource;

import java.util.Set;

import net.minecraft.tags.TagKey;

/** A kind of damage: its message id, the damage-type tags it carries, and a few plain flags. */
public record DamageType(String msgId, float exhaustion, Set<TagKey<DamageType>> tags,
                         boolean bypassesArmor, boolean fire) {
    public DamageType(String msgId, float exhaustion) { this(msgId, exhaustion, Set.of(), false, false); }
    public boolean is(TagKey<DamageType> tag) { return tags.contains(tag); }
}
