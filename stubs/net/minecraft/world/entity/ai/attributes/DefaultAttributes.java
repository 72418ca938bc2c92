// Stand-in for Minecraft's DefaultAttributes, written from this mod's calls; not the real class.
package net.minecraft.world.entity.ai.attributes;

import java.util.HashMap;
import java.util.Map;

import javax.annotation.Nullable;

import net.minecraft.world.entity.EntityType;

/**
 * The attribute suppliers registered per entity type (Forge's EntityAttributeCreationEvent puts the
 * mod's suppliers here). LivingEntity builds its attribute map from {@link #getSupplier}.
 */
public class DefaultAttributes {
    private static final Map<EntityType<?>, AttributeSupplier> SUPPLIERS = new HashMap<>();

    public static synchronized void put(EntityType<?> type, AttributeSupplier supplier) { SUPPLIERS.put(type, supplier); }

    @Nullable public static synchronized AttributeSupplier getSupplier(EntityType<?> type) { return SUPPLIERS.get(type); }
}
