// Stand-in for Forge's net.minecraftforge.common.crafting.CraftingHelper, written from this mod's calls; not the real class.
package net.minecraftforge.common.crafting;

import java.util.LinkedHashMap;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import org.jetbrains.annotations.Nullable;

import net.minecraft.resources.ResourceLocation;
import net.minecraftforge.common.crafting.conditions.ICondition;
import net.minecraftforge.common.crafting.conditions.IConditionSerializer;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.registries.ForgeRegistries;

/**
 * Condition serializers by id, and the test of a JSON "conditions" array. Forge's own forge:true, forge:false,
 * forge:not, forge:and, forge:or, forge:mod_loaded and forge:item_exists are understood as well.
 */
public final class CraftingHelper {
    /**
     * Starts empty, unlike Forge, which registers serializers for its own conditions; forge:true,
     * forge:and and the other built-ins are never entries here, so getConditionSerializer gives
     * null and getCondition throws for them, and only test() answers them, by name.
     */
    private static final Map<ResourceLocation, IConditionSerializer<?>> CONDITIONS = new LinkedHashMap<>();

    public static synchronized <T extends ICondition> IConditionSerializer<T> register(IConditionSerializer<T> serializer) {
        ResourceLocation key = serializer.getID();
        if (CONDITIONS.containsKey(key)) {
            throw new IllegalStateException("Duplicate recipe condition serializer: " + key);
        }
        CONDITIONS.put(key, serializer);
        return serializer;
    }

    @Nullable
    public static synchronized IConditionSerializer<?> getConditionSerializer(ResourceLocation id) {
        return CONDITIONS.get(id);
    }

    /** True when json has no member memberName, or every condition in that array holds. */
    public static boolean processConditions(JsonObject json, String memberName, ICondition.IContext context) {
        if (json == null || !json.has(memberName)) return true;
        JsonElement conditions = json.get(memberName);
        if (!conditions.isJsonArray()) throw new JsonParseException(memberName + " must be an array of conditions");
        return processConditions(conditions.getAsJsonArray(), context);
    }

    public static boolean processConditions(JsonArray conditions, ICondition.IContext context) {
        for (JsonElement element : conditions) {
            if (!element.isJsonObject()) throw new JsonParseException("Conditions must be an array of JsonObjects");
            if (!test(element.getAsJsonObject(), context)) return false;
        }
        return true;
    }

    /** Reads one registered condition from its JSON ({"type": id, ...}). */
    public static ICondition getCondition(JsonObject json) {
        ResourceLocation type = new ResourceLocation(json.get("type").getAsString());
        IConditionSerializer<?> serializer = getConditionSerializer(type);
        if (serializer == null) throw new JsonParseException("Unknown condition type: " + type);
        return serializer.read(json);
    }

    private static boolean test(JsonObject json, ICondition.IContext context) {
        if (!json.has("type")) throw new JsonParseException("Condition without a type: " + json);
        String type = json.get("type").getAsString();
        switch (type) {
            case "forge:true":
                return true;
            case "forge:false":
                return false;
            case "forge:not":
                return !test(json.getAsJsonObject("value"), context);
            case "forge:and":
                return processConditions(json.getAsJsonArray("values"), context);
            case "forge:or":
                for (JsonElement e : json.getAsJsonArray("values")) {
                    if (test(e.getAsJsonObject(), context)) return true;
                }
                return false;
            case "forge:mod_loaded":
                return ModLoadingContext.forMod(json.get("modid").getAsString()).isPresent()
                        || "minecraft".equals(json.get("modid").getAsString())
                        || "forge".equals(json.get("modid").getAsString());
            case "forge:item_exists":
                return ForgeRegistries.ITEMS.containsKey(new ResourceLocation(json.get("item").getAsString()));
            // Every other type, Forge's forge:tag_empty among them, must have a registered
            // serializer here or getCondition throws, whereas Forge reads tag_empty itself.
            default:
                return getCondition(json).test(context);
        }
    }
}
