// Stand-in for DataFixerUpper's Codec, written from this mod's calls; not the real class.
package com.mojang.serialization;

import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonParseException;
import com.google.gson.JsonPrimitive;

/** A two-way conversion between a value and Gson JSON (a minimal working codec). */
public interface Codec<A> {
    Codec<String> STRING = of(JsonElement::getAsString, JsonPrimitive::new);
    Codec<Integer> INT = of(JsonElement::getAsInt, JsonPrimitive::new);

    /** Reads a value; throws JsonParseException (or an unchecked JSON error) on bad input. */
    A parse(JsonElement json);

    /** Writes a value. */
    JsonElement encodeStart(A value);

    static <A> Codec<A> of(Function<JsonElement, A> decoder, Function<A, JsonElement> encoder) {
        return new Codec<>() {
            @Override public A parse(JsonElement json) {
                if (json == null || json.isJsonNull()) throw new JsonParseException("Missing value");
                return decoder.apply(json);
            }

            @Override public JsonElement encodeStart(A value) { return encoder.apply(value); }
        };
    }

    /** This value as a required field of a JSON object. */
    default MapCodec<A> fieldOf(String name) {
        Codec<A> self = this;
        return MapCodec.of(json -> {
            JsonElement e = json.get(name);
            if (e == null) throw new JsonParseException("No key " + name + " in " + json);
            return self.parse(e);
        }, (value, json) -> json.add(name, self.encodeStart(value)));
    }

    /** This value as an optional field, with a default when absent. */
    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        Codec<A> self = this;
        return MapCodec.of(json -> {
            JsonElement e = json.get(name);
            return e == null || e.isJsonNull() ? defaultValue : self.parse(e);
        }, (value, json) -> {
            if (value != null) json.add(name, self.encodeStart(value));
        });
    }
}
