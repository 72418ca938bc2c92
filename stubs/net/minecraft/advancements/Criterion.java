// Stand-in for Minecraft's Criterion, written from this mod's calls; not the real class.
package net.minecraft.advancements;

import com.google.gson.JsonObject;

import net.minecraft.resources.ResourceLocation;

/** One criterion of an advancement: its trigger id and raw conditions (triggers never fire here; criteria are awarded). */
public class Criterion {
    private final ResourceLocation trigger;
    private final JsonObject conditions;

    public Criterion(ResourceLocation trigger, JsonObject conditions) {
        this.trigger = trigger;
        this.conditions = conditions;
    }

    /** criterionFromJson */
    public static Criterion m_11417_(JsonObject json) {
        String trig = json.has("trigger") ? json.get("trigger").getAsString() : "minecraft:impossible";
        JsonObject cond = json.has("conditions") && json.get("conditions").isJsonObject()
                ? json.getAsJsonObject("conditions") : new JsonObject();
        return new Criterion(new ResourceLocation(trig), cond);
    }
}
