// Stand-in for DataFixerUpper's MapCodec, written from this mod's calls; not the real class.
package com.mojang.serialization;

import java.util.function.BiConsumer;
import java.util.function.Function;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.mojang.serialization.codecs.RecordCodecBuilder;

/** A codec over the fields of a JSON object. */
public abstract class MapCodec<A> {
    /** Reads this codec's fields of the object. */
    public abstract A decode(JsonObject json);

    /** Writes this codec's fields into the object. */
    public abstract void encode(A value, JsonObject json);

    public static <A> MapCodec<A> of(Function<JsonObject, A> decoder, BiConsumer<A, JsonObject> encoder) {
        return new MapCodec<>() {
            @Override public A decode(JsonObject json) { return decoder.apply(json); }
            @Override public void encode(A value, JsonObject json) { encoder.accept(value, json); }
        };
    }

    /** This field of a record, read back from the record with the getter. */
    public <O> RecordCodecBuilder<O, A> forGetter(Function<O, A> getter) {
        return RecordCodecBuilder.of(getter, this);
    }

    /** The whole object as a codec. */
    public Codec<A> codec() {
        MapCodec<A> self = this;
        return Codec.of(json -> {
            if (!json.isJsonObject()) throw new JsonParseException("Not a JSON object: " + json);
            return self.decode(json.getAsJsonObject());
        }, value -> {
            JsonObject o = new JsonObject();
            self.encode(value, o);
            return (JsonElement) o;
        });
    }
}
