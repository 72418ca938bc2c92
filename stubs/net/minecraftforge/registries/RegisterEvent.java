// Stand-in for Forge's net.minecraftforge.registries.RegisterEvent, written from this mod's calls; not the real class.
package net.minecraftforge.registries;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.Registry;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

/**
 * Posted on the mod bus once per registry (the loader posts blocks first, then items, then the rest);
 * DeferredRegister listeners fill the matching store when it fires.
 */
public class RegisterEvent extends Event {
    private final ResourceKey<? extends Registry<?>> registryKey;
    private final ForgeRegistry<?> registry;

    public RegisterEvent(ResourceKey<? extends Registry<?>> registryKey) {
        this.registryKey = registryKey;
        this.registry = ForgeRegistry.forName(registryKey.location());
    }

    public ResourceKey<? extends Registry<?>> getRegistryKey() {
        return registryKey;
    }

    /** The order the loader fires the events in: blocks, items, then every other store by creation. */
    public static List<ResourceKey<? extends Registry<?>>> registryOrder() {
        List<ResourceKey<? extends Registry<?>>> order = new ArrayList<>();
        order.add(ForgeRegistries.Keys.BLOCKS);
        order.add(ForgeRegistries.Keys.ITEMS);
        for (ForgeRegistry<?> reg : ForgeRegistry.all()) {
            ResourceLocation name = reg.getRegistryName();
            if (!name.equals(ForgeRegistries.Keys.BLOCKS.location()) && !name.equals(ForgeRegistries.Keys.ITEMS.location())) {
                order.add(reg.getRegistryKey());
            }
        }
        return order;
    }
}
