// Stand-in for Minecraft's DimensionType, written from this mod's calls; not the real class.
package net.minecraft.world.level.dimension;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import net.minecraft.resources.ResourceLocation;

/**
 * The dimension-type facts used here: fixed time of day, sky light, ceiling, ambient light, the
 * build range and the effects id; read from data/<ns>/dimension_type/<path>.json.
 */
public class DimensionType {
    /** The overworld's: day/night cycle, sky light, y -64..320. */
    public static final DimensionType DEFAULT = new DimensionType(false, true, false, 0.0F, -64, 384,
            new ResourceLocation("overworld"));

    private final boolean fixedTime;
    private final boolean hasSkyLight;
    private final boolean hasCeiling;
    private final float ambientLight;
    private final int minY;
    private final int height;
    private final ResourceLocation effects;

    public DimensionType(boolean fixedTime, boolean hasSkyLight, boolean hasCeiling, float ambientLight,
                         int minY, int height, ResourceLocation effects) {
        this.fixedTime = fixedTime;
        this.hasSkyLight = hasSkyLight;
        this.hasCeiling = hasCeiling;
        this.ambientLight = ambientLight;
        this.minY = minY;
        this.height = height;
        this.effects = effects;
    }

    /** From a dimension_type JSON object (missing fields take the overworld's values). */
    public static DimensionType fromJson(JsonObject json) {
        return new DimensionType(
                json.has("fixed_time"),
                !json.has("has_skylight") || json.get("has_skylight").getAsBoolean(),
                json.has("has_ceiling") && json.get("has_ceiling").getAsBoolean(),
                json.has("ambient_light") ? json.get("ambient_light").getAsFloat() : 0.0F,
                json.has("min_y") ? json.get("min_y").getAsInt() : -64,
                json.has("height") ? json.get("height").getAsInt() : 384,
                json.has("effects") ? new ResourceLocation(json.get("effects").getAsString()) : new ResourceLocation("overworld"));
    }

    /** Reads data/<ns>/dimension_type/<path>.json from the classpath; DEFAULT when absent. */
    public static DimensionType fromClasspath(ResourceLocation id) {
        String path = "data/" + id.m_135827_() + "/dimension_type/" + id.m_135815_() + ".json";
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        if (cl == null) cl = DimensionType.class.getClassLoader();
        try (InputStream in = cl.getResourceAsStream(path)) {
            if (in == null) return DEFAULT;
            return fromJson(JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject());
        } catch (Exception e) {
            System.err.println("[dimension_type] cannot read " + path + ": " + e);
            return DEFAULT;
        }
    }

    /** Whether the day time is fixed (no day/night cycle). */
    public boolean m_63967_() { return fixedTime; }

    public int m_156031_() { return minY; }   // minY

    public int m_156033_() { return height; } // height

    public ResourceLocation effectsLocation() { return effects; }
}
