// Stand-in for Minecraft's VerticalAnchor, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

/** A y level: absolute, above the bottom or below the top of the generation range. */
public final class VerticalAnchor {
    private final String kind;
    private final int value;

    private VerticalAnchor(String kind, int value) {
        this.kind = kind;
        this.value = value;
    }

    public static VerticalAnchor absolute(int y) {
        return new VerticalAnchor("absolute", y);
    }

    public int resolveY(WorldGenerationContext context) {
        switch (kind) {
            case "above_bottom": return context.getMinGenY() + value;
            case "below_top": return context.getGenDepth() - 1 + context.getMinGenY() - value;
            default: return value;
        }
    }

    public static VerticalAnchor fromJson(JsonElement json) {
        if (json.isJsonPrimitive()) return absolute(json.getAsInt());
        JsonObject o = json.getAsJsonObject();
        for (String k : new String[]{"absolute", "above_bottom", "below_top"}) {
            if (o.has(k)) return new VerticalAnchor(k, o.get(k).getAsInt());
        }
        throw new JsonParseException("Not a vertical anchor: " + json);
    }

    public JsonElement toJson() {
        JsonObject o = new JsonObject();
        o.addProperty(kind, value);
        return o;
    }
}
