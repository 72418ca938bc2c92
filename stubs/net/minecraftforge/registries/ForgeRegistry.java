// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.registries.tags.ITagManager;

/**
 * The one store class behind every registry: ForgeRegistries.X, BuiltInRegistries.f_... and the stores
 * DeferredRegister.create(ResourceKey, ...) uses are all instances of it, one per registry id, created on
 * demand (forKey). Insertion-ordered; ids both ways; tags through tags().
 */
public class ForgeRegistry<V> implements IForgeRegistry<V>, Registry<V> {
    private static final Map<ResourceLocation, ForgeRegistry<?>> BY_NAME = new LinkedHashMap<>();

    private final ResourceKey<Registry<V>> key;
    private final Map<ResourceLocation, V> byId = new LinkedHashMap<>();
    private final Map<V, ResourceLocation> byValue = new IdentityHashMap<>();
    private final ForgeRegistryTags<V> tags;
    @Nullable
    private ResourceLocation defaultKey;

    /** Classes whose static initialisers register the vanilla values of a store (the game's bootstrap). */
    private static final Map<String, String> VANILLA_HOLDERS = Map.ofEntries(
            Map.entry("minecraft:item", "net.minecraft.world.item.Items"),
            Map.entry("minecraft:block", "net.minecraft.world.level.block.Blocks"),
            Map.entry("minecraft:entity_type", "net.minecraft.world.entity.EntityType"),
            Map.entry("minecraft:block_entity_type", "net.minecraft.world.level.block.entity.BlockEntityType"),
            Map.entry("minecraft:sound_event", "net.minecraft.sounds.SoundEvents"),
            Map.entry("minecraft:mob_effect", "net.minecraft.world.effect.MobEffects"),
            Map.entry("minecraft:enchantment", "net.minecraft.world.item.enchantment.Enchantments"),
            Map.entry("minecraft:particle_type", "net.minecraft.core.particles.ParticleTypes"),
            Map.entry("minecraft:attribute", "net.minecraft.world.entity.ai.attributes.Attributes"),
            Map.entry("minecraft:recipe_serializer", "net.minecraft.world.item.crafting.RecipeSerializer"),
            Map.entry("minecraft:recipe_type", "net.minecraft.world.item.crafting.RecipeType"));

    private volatile boolean bootstrapped;

    private ForgeRegistry(ResourceKey<Registry<V>> key) {
        this.key = key;
        this.tags = new ForgeRegistryTags<>(this);
    }

    /** The store for a registry key (created empty the first time). */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> forKey(ResourceKey<? extends Registry<V>> registryKey) {
        ResourceLocation name = registryKey.location();
        ForgeRegistry<?> reg = BY_NAME.get(name);
        if (reg == null) {
            reg = new ForgeRegistry<>((ResourceKey<Registry<V>>) registryKey);
            BY_NAME.put(name, reg);
        }
        return (ForgeRegistry<V>) reg;
    }

    /** The store for a registry id such as minecraft:item (created empty the first time). */
    @SuppressWarnings("unchecked")
    public static synchronized <V> ForgeRegistry<V> forName(ResourceLocation registryName) {
        ForgeRegistry<?> reg = BY_NAME.get(registryName);
        if (reg != null) return (ForgeRegistry<V>) reg;
        return forKey(ResourceKey.<V>createRegistryKey(registryName));
    }

    /** Every store created so far, in creation order. */
    public static synchronized List<ForgeRegistry<?>> all() {
        return new ArrayList<>(BY_NAME.values());
    }

    /**
     * Before the first lookup, initialise the vanilla class that fills this store (as the game bootstraps its
     * registries at start), so "minecraft:" ids resolve whichever class was touched first.
     */
    private void bootstrap() {
        if (bootstrapped) return;
        bootstrapped = true;
        String holder = VANILLA_HOLDERS.get(getRegistryName().toString());
        if (holder == null) return;
        try {
            Class.forName(holder, true, ForgeRegistry.class.getClassLoader());
        } catch (ClassNotFoundException e) {
            // no vanilla constants of this kind exist here
        }
    }

    /** Sets the id whose value getValue answers for unknown ids (items, blocks: minecraft:air). */
    public ForgeRegistry<V> setDefaultKey(ResourceLocation id) {
        this.defaultKey = id;
        return this;
    }

    // ---- Registry ----

    @Override
    @Nullable
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    @Nullable
    public V m_6246_(@Nullable ResourceKey<V> resourceKey) {
        bootstrap();
        return resourceKey == null ? null : byId.get(resourceKey.location());
    }

    // ---- IForgeRegistry ----

    @Override
    public ResourceKey<Registry<V>> getRegistryKey() {
        return key;
    }

    @Override
    public ResourceLocation getRegistryName() {
        return key.location();
    }

    @Override
    public synchronized void register(ResourceLocation id, V value) {
        if (id == null || value == null) {
            throw new IllegalArgumentException("Cannot register null id or value in " + getRegistryName() + ": " + id);
        }
        V old = byId.put(id, value);
        if (old != null && old != value) {
            byValue.remove(old);
        }
        byValue.put(value, id);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        bootstrap();
        return byId.containsKey(id);
    }

    @Override
    @Nullable
    public V getValue(ResourceLocation id) {
        bootstrap();
        V v = byId.get(id);
        if (v == null && defaultKey != null) {
            v = byId.get(defaultKey);
        }
        return v;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(V value) {
        bootstrap();
        return byValue.get(value);
    }

    @Override
    public Collection<V> getValues() {
        bootstrap();
        return Collections.unmodifiableList(new ArrayList<>(byId.values()));
    }

    @Override
    public ITagManager<V> tags() {
        return tags;
    }

    @Override
    public Iterator<V> iterator() {
        return getValues().iterator();
    }

    @Override
    public String toString() {
        return "Registry[" + getRegistryName() + ", " + byId.size() + " entries]";
    }
}
