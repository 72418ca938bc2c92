// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistries, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import net.minecraft.core.Registry;
import net.minecraft.core.particles.ParticleType;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Block;
import net.minecraft.world.level.block.entity.BlockEntityType;

/**
 * The stores by kind. Each field is the same object as the matching BuiltInRegistries field and as the store
 * DeferredRegister.create(<key>, ...) fills. Vanilla constants register themselves into them from their static
 * initialisers (register(ResourceLocation, value)).
 */
public final class ForgeRegistries {
    /**
     * These stores are plain maps, created empty on first use and filled by static initialisers
     * and DeferredRegister listeners. Forge takes its stores from its registry manager and freezes
     * them after registration; these accept register calls at any time.
     */
    public static final IForgeRegistry<Block> BLOCKS =
            ForgeRegistry.forKey(Keys.BLOCKS).setDefaultKey(new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<Item> ITEMS =
            ForgeRegistry.forKey(Keys.ITEMS).setDefaultKey(new ResourceLocation("minecraft", "air"));
    public static final IForgeRegistry<EntityType<?>> ENTITY_TYPES = ForgeRegistry.forKey(Keys.ENTITY_TYPES);
    public static final IForgeRegistry<BlockEntityType<?>> BLOCK_ENTITY_TYPES = ForgeRegistry.forKey(Keys.BLOCK_ENTITY_TYPES);
    public static final IForgeRegistry<SoundEvent> SOUND_EVENTS = ForgeRegistry.forKey(Keys.SOUND_EVENTS);
    public static final IForgeRegistry<Enchantment> ENCHANTMENTS = ForgeRegistry.forKey(Keys.ENCHANTMENTS);
    public static final IForgeRegistry<RecipeSerializer<?>> RECIPE_SERIALIZERS = ForgeRegistry.forKey(Keys.RECIPE_SERIALIZERS);
    public static final IForgeRegistry<ParticleType<?>> PARTICLE_TYPES = ForgeRegistry.forKey(Keys.PARTICLE_TYPES);

    /** Registry keys (minecraft:block, minecraft:item, ...). */
    public static final class Keys {
        public static final ResourceKey<Registry<Block>> BLOCKS = key("block");
        public static final ResourceKey<Registry<Item>> ITEMS = key("item");
        public static final ResourceKey<Registry<EntityType<?>>> ENTITY_TYPES = key("entity_type");
        public static final ResourceKey<Registry<BlockEntityType<?>>> BLOCK_ENTITY_TYPES = key("block_entity_type");
        public static final ResourceKey<Registry<SoundEvent>> SOUND_EVENTS = key("sound_event");
        public static final ResourceKey<Registry<Enchantment>> ENCHANTMENTS = key("enchantment");
        public static final ResourceKey<Registry<RecipeSerializer<?>>> RECIPE_SERIALIZERS = key("recipe_serializer");
        public static final ResourceKey<Registry<ParticleType<?>>> PARTICLE_TYPES = key("particle_type");

        private static <T> ResourceKey<Registry<T>> key(String name) {
            return ResourceKey.createRegistryKey(new ResourceLocation("minecraft", name));
        }
    }
}
