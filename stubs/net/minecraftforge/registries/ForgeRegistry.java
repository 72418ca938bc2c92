// Stand-in for Forge's net.minecraftforge.registries.ForgeRegistry, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.AbstractMap;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;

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

    /** Sets the id whose value getValue answers for unknown ids (items, blocks: minecraft:air). */
    public ForgeRegistry<V> setDefaultKey(ResourceLocation id) {
        this.defaultKey = id;
        return this;
    }

    // ---- Registry ----

    @Override
    public ResourceKey<? extends Registry<V>> key() {
        return key;
    }

    @Override
    @Nullable
    public ResourceLocation m_7981_(V value) {
        return getKey(value);
    }

    @Override
    @Nullable
    public V m_6246_(@Nullable ResourceKey<V> resourceKey) {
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
    public void register(String id, V value) {
        register(new ResourceLocation(id), value);
    }

    @Override
    public boolean containsKey(ResourceLocation id) {
        return byId.containsKey(id);
    }

    @Override
    public boolean containsValue(V value) {
        return byValue.containsKey(value);
    }

    @Override
    public boolean isEmpty() {
        return byId.isEmpty();
    }

    @Override
    @Nullable
    public V getValue(ResourceLocation id) {
        V v = byId.get(id);
        if (v == null && defaultKey != null) {
            v = byId.get(defaultKey);
        }
        return v;
    }

    @Override
    @Nullable
    public ResourceLocation getKey(V value) {
        return byValue.get(value);
    }

    @Override
    public Optional<ResourceKey<V>> getResourceKey(V value) {
        ResourceLocation id = getKey(value);
        return id == null ? Optional.empty() : Optional.of(ResourceKey.create(key, id));
    }

    @Override
    @Nullable
    public ResourceLocation getDefaultKey() {
        return defaultKey;
    }

    @Override
    public Set<ResourceLocation> getKeys() {
        return Collections.unmodifiableSet(new LinkedHashSet<>(byId.keySet()));
    }

    @Override
    public Collection<V> getValues() {
        return Collections.unmodifiableList(new ArrayList<>(byId.values()));
    }

    @Override
    public Set<Map.Entry<ResourceKey<V>, V>> getEntries() {
        Set<Map.Entry<ResourceKey<V>, V>> out = new LinkedHashSet<>();
        for (Map.Entry<ResourceLocation, V> e : byId.entrySet()) {
            out.add(new AbstractMap.SimpleImmutableEntry<>(ResourceKey.create(key, e.getKey()), e.getValue()));
        }
        return out;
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
