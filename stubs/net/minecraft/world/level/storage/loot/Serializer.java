// Stand-in for Minecraft's (loot) Serializer, written from this mod's calls; not the real class.
package net.minecraft.world.level.storage.loot;

import com.google.gson.JsonDeserializationContext;
import com.google.gson.JsonObject;
import com.google.gson.JsonSerializationContext;

/** Reads and writes one kind of loot function or condition. */
public interface Serializer<T> {
    /** serialize. */
    void m_6170_(JsonObject json, T value, JsonSerializationContext context);

    /** deserialize. */
    T deserialize(JsonObject json, JsonDeserializationContext context);
}
