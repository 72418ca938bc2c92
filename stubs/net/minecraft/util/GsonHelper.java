// Stand-in for Minecraft's GsonHelper, written from this mod's calls; not the real class.
package net.minecraft.util;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;

/** Typed JSON member access that throws JsonSyntaxException on a missing or mistyped member. */
public final class GsonHelper {
    private static JsonElement require(JsonObject json, String key) {
        JsonElement e = json.get(key);
        // Every missing member gets the same message here, whereas Minecraft names the type it
        // expected to find.
        if (e == null) throw new JsonSyntaxException("Missing " + key + ", expected to find a member");
        return e;
    }

    /** getAsString(obj, key) */
    public static String m_13906_(JsonObject json, String key) {
        JsonElement e = require(json, key);
        // The message embeds the element's JSON text, whereas Minecraft describes the element's
        // kind instead.
        if (!e.isJsonPrimitive()) throw new JsonSyntaxException("Expected " + key + " to be a string, was " + e);
        return e.getAsString();
    }

    /** getAsInt(obj, key) */
    public static int m_13927_(JsonObject json, String key) {
        JsonElement e = require(json, key);
        if (!e.isJsonPrimitive() || !e.getAsJsonPrimitive().isNumber()) {
            throw new JsonSyntaxException("Expected " + key + " to be a Int, was " + e);
        }
        return e.getAsInt();
    }

    /** getAsInt(obj, key, fallback) */
    public static int m_13824_(JsonObject json, String key, int fallback) {
        return json.has(key) ? m_13927_(json, key) : fallback;
    }

    /** getAsJsonObject(obj, key) */
    public static JsonObject m_13930_(JsonObject json, String key) {
        JsonElement e = require(json, key);
        if (!e.isJsonObject()) throw new JsonSyntaxException("Expected " + key + " to be a JsonObject, was " + e);
        return e.getAsJsonObject();
    }

    /** getAsJsonArray(obj, key) */
    public static JsonArray m_13933_(JsonObject json, String key) {
        JsonElement e = require(json, key);
        if (!e.isJsonArray()) throw new JsonSyntaxException("Expected " + key + " to be a JsonArray, was " + e);
        return e.getAsJsonArray();
    }
}
