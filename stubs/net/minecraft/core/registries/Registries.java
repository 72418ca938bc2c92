// Stand-in for Minecraft's net.minecraft.core.registries.Registries, written from this mod's calls; not the real class.
package net.minecraft.core.registries;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.crafting.RecipeType;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureType;
import net.minecraft.world.level.storage.loot.functions.LootItemFunctionType;

/** Keys of registries (the meaning of each SRG field read from how the mod uses it). */
public final class Registries {
    /** DIMENSION: keys of levels. */
    public static final ResourceKey<Registry<Level>> f_256858_ = key("dimension");
    public static final ResourceKey<Registry<Level>> DIMENSION = f_256858_;
    /** STRUCTURE. */
    public static final ResourceKey<Registry<Structure>> f_256944_ = key("worldgen/structure");
    /** RECIPE_TYPE. */
    public static final ResourceKey<Registry<RecipeType<?>>> f_256954_ = key("recipe_type");
    /** STRUCTURE_TYPE. */
    public static final ResourceKey<Registry<StructureType<?>>> f_256938_ = key("worldgen/structure_type");
    /** LOOT_FUNCTION_TYPE. */
    public static final ResourceKey<Registry<LootItemFunctionType>> f_257015_ = key("loot_function_type");

    private static <T> ResourceKey<Registry<T>> key(String name) {
        return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
    }
}
