// Stand-in for Jade's snownee.jade.api.Identifiers, written from this mod's calls; not the real class.
package snownee.jade.api;

import net.minecraft.resources.ResourceLocation;

/** Ids of Jade's own tooltip rows. */
public final class Identifiers {
    public static final ResourceLocation MC_ENTITY_HEALTH = new ResourceLocation("minecraft", "entity_health");
    public static final ResourceLocation MC_ENTITY_ARMOR = new ResourceLocation("minecraft", "entity_armor");
}
