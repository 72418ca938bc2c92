// Stand-in for Forge's net.minecraftforge.registries.RegistryObject, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.Objects;
import java.util.function.Supplier;

import org.jetbrains.annotations.Nullable;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;

/** A handle to a registry entry by id; get() works once the store holds the id (after the register event). */
public final class RegistryObject<T> implements Supplier<T> {
    private final ResourceLocation name;
    private final ResourceKey<? extends Registry<?>> registryKey;
    @Nullable
    private T value;

    private RegistryObject(ResourceLocation name, ResourceKey<? extends Registry<?>> registryKey) {
        this.name = name;
        this.registryKey = registryKey;
    }

    public static <T, U extends T> RegistryObject<U> create(ResourceLocation name, ResourceKey<? extends Registry<T>> registryKey,
                                                            String modid) {
        return new RegistryObject<>(name, registryKey);
    }

    @SuppressWarnings("unchecked")
    private T lookup() {
        // A handle not filled by a DeferredRegister reads the store by id on the first get and
        // keeps the first value it finds. A later replacement under that id reaches it only
        // through updateReference.
        if (value == null) {
            ForgeRegistry<Object> store = ForgeRegistry.forName(registryKey.location());
            if (store.containsKey(name)) {
                value = (T) store.getValue(name);
            }
        }
        return value;
    }

    void updateReference(T newValue) {
        this.value = newValue;
    }

    @Override
    public T get() {
        T v = lookup();
        Objects.requireNonNull(v, () -> "Registry Object not present: " + this.name);
        return v;
    }

    public ResourceLocation getId() {
        return name;
    }

    @Override
    public boolean equals(Object obj) {
        return obj instanceof RegistryObject<?> other && other.name.equals(name)
                && other.registryKey.location().equals(registryKey.location());
    }

    @Override
    public int hashCode() {
        return name.hashCode();
    }

    @Override
    public String toString() {
        return "RegistryObject[" + name + "]";
    }
}
