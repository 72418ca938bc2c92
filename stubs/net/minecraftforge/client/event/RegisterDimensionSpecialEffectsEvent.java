// Stand-in for Forge's net.minecraftforge.client.event.RegisterDimensionSpecialEffectsEvent, written from this mod's calls; not the real class.
package net.minecraftforge.client.event;

import java.util.LinkedHashMap;
import java.util.Map;

import net.minecraft.client.renderer.DimensionSpecialEffects;
import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.eventbus.api.Event;

import org.jetbrains.annotations.Nullable;

/** Sky/fog effects by the id a dimension type names in its "effects" field (mod bus); listable. */
public class RegisterDimensionSpecialEffectsEvent extends Event {
    private static final Map<ResourceLocation, DimensionSpecialEffects> EFFECTS = new LinkedHashMap<>();

    public RegisterDimensionSpecialEffectsEvent() {}

    public void register(ResourceLocation dimensionType, DimensionSpecialEffects effects) {
        synchronized (EFFECTS) {
            EFFECTS.put(dimensionType, effects);
        }
    }

    @Nullable
    public static DimensionSpecialEffects get(ResourceLocation id) {
        synchronized (EFFECTS) {
            return EFFECTS.get(id);
        }
    }
}
