// Stand-in for Minecraft's HeightProvider, written from this mod's calls; not the real class.
package net.minecraft.world.level.levelgen.heightproviders;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.levelgen.VerticalAnchor;
import net.minecraft.world.level.levelgen.WorldGenerationContext;

/**
 * A y sampled for a structure start. JSON: a bare anchor ({"absolute": y}) or
 * {"type":"minecraft:constant","value":anchor} or {"type":"minecraft:uniform","min_inclusive":a,"max_inclusive":b}
 * (other range types are sampled uniformly too).
 */
public abstract class HeightProvider {
    public static final Codec<HeightProvider> f_161970_ = Codec.of(HeightProvider::fromJson, HeightProvider::toJson);

    /** sample. */
    public abstract int m_213859_(RandomSource random, WorldGenerationContext context);

    protected abstract JsonElement toJson();

    public static HeightProvider constant(VerticalAnchor anchor) {
        return new HeightProvider() {
            @Override public int m_213859_(RandomSource random, WorldGenerationContext context) {
                return anchor.resolveY(context);
            }

            @Override protected JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("type", "minecraft:constant");
                o.add("value", anchor.toJson());
                return o;
            }
        };
    }

    public static HeightProvider uniform(VerticalAnchor min, VerticalAnchor max) {
        return new HeightProvider() {
            @Override public int m_213859_(RandomSource random, WorldGenerationContext context) {
                int a = min.resolveY(context);
                int b = max.resolveY(context);
                return a >= b ? a : a + random.m_188503_(b - a + 1);
            }

            @Override protected JsonElement toJson() {
                JsonObject o = new JsonObject();
                o.addProperty("type", "minecraft:uniform");
                o.add("min_inclusive", min.toJson());
                o.add("max_inclusive", max.toJson());
                return o;
            }
        };
    }

    static HeightProvider fromJson(JsonElement json) {
        if (json.isJsonObject() && json.getAsJsonObject().has("type")) {
            JsonObject o = json.getAsJsonObject();
            String type = new ResourceLocation(o.get("type").getAsString()).toString();
            if (type.equals("minecraft:constant")) return constant(VerticalAnchor.fromJson(o.get("value")));
            // Every type other than minecraft:constant is read here from only min_inclusive and
            // max_inclusive and sampled uniformly. Extra fields such as plateau or inner are
            // ignored, while Minecraft samples types like trapezoid or biased_to_bottom with their
            // own distributions.
            return uniform(VerticalAnchor.fromJson(o.get("min_inclusive")), VerticalAnchor.fromJson(o.get("max_inclusive")));
        }
        return constant(VerticalAnchor.fromJson(json));
    }
}
