// Stand-in for Minecraft's net.minecraft.client.renderer.item.ItemProperties, written from this mod's calls; not the real class.
package net.minecraft.client.renderer.item;

import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;

/** Item model properties by item and name, as registered (read back with getProperty). */
public class ItemProperties {
    private static final Map<Item, Map<ResourceLocation, ItemPropertyFunction>> PROPERTIES = new HashMap<>();

    public static ItemPropertyFunction register(Item item, ResourceLocation name, ClampedItemPropertyFunction function) {
        PROPERTIES.computeIfAbsent(item, i -> new LinkedHashMap<>()).put(name, function);
        return function;
    }

    public static ItemPropertyFunction getProperty(Item item, ResourceLocation name) {
        Map<ResourceLocation, ItemPropertyFunction> m = PROPERTIES.get(item);
        return m == null ? null : m.get(name);
    }
}
