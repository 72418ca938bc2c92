// Stand-in for Minecraft's net.minecraft.core.registries.BuiltInRegistries, written from this mod's calls; not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.world.entity.EntityType;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.ForgeRegistry;

/** Built-in registries; the same store objects as ForgeRegistries. */
public final class BuiltInRegistries {
    /** ENTITY_TYPE (same object as ForgeRegistries.ENTITY_TYPES). */
    public static final Registry<EntityType<?>> f_256780_ = ForgeRegistry.forKey(ForgeRegistries.Keys.ENTITY_TYPES);
}
