// Stand-in for Forge's net.minecraftforge.common.crafting.conditions.IConditionSerializer, written from this mod's calls; not the real class.
package net.minecraftforge.common.crafting.conditions;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** Reads / writes one condition type from / to JSON. */
public interface IConditionSerializer<T extends ICondition> {
    void write(JsonObject json, T value);

    T read(JsonObject json);

    ResourceLocation getID();
}
