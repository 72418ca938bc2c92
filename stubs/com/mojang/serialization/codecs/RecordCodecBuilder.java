// Stand-in for DataFixerUpper's RecordCodecBuilder, written from this mod's calls; not the real class.
package com.mojang.serialization.codecs;

import java.util.function.BiConsumer;
import java.util.function.BiFunction;
import java.util.function.Function;

import com.google.gson.JsonObject;
import com.mojang.serialization.Codec;
import com.mojang.serialization.MapCodec;

/**
 * One field of a record type O (a map codec plus the getter that reads it from O), or, after
 * {@code group(...).apply(instance, constructor)}, the whole record. {@link #create} turns the latter into a Codec.
 */
public final class RecordCodecBuilder<O, F> {
    private final Function<JsonObject, F> decoder;
    private final BiConsumer<O, JsonObject> encoder;

    private RecordCodecBuilder(Function<JsonObject, F> decoder, BiConsumer<O, JsonObject> encoder) {
        this.decoder = decoder;
        this.encoder = encoder;
    }

    /** A field: read with the map codec, written from the getter's value. */
    public static <O, F> RecordCodecBuilder<O, F> of(Function<O, F> getter, MapCodec<F> codec) {
        return new RecordCodecBuilder<>(codec::decode, (o, json) -> codec.encode(getter.apply(o), json));
    }

    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        return mapCodec(builder).codec();
    }

    public static <O> MapCodec<O> mapCodec(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        RecordCodecBuilder<O, O> record = builder.apply(new Instance<>());
        return MapCodec.of(record.decoder, (value, json) -> record.encoder.accept(value, json));
    }

    /** Decodes this field (or record) from an object. */
    public F decode(JsonObject json) { return decoder.apply(json); }

    private static <O> BiConsumer<O, JsonObject> all(RecordCodecBuilder<O, ?>... fields) {
        return (o, json) -> {
            for (RecordCodecBuilder<O, ?> f : fields) f.encoder.accept(o, json);
        };
    }

    /** The record-building context handed to create's function. */
    public static final class Instance<O> {
        Instance() {}

        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1, t2);
        }

        public <T1, T2, T3, T4, T5, T6> P6<O, T1, T2, T3, T4, T5, T6> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                                            RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                                                                            RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
            return new P6<>(t1, t2, t3, t4, t5, t6);
        }
    }

    public interface Function6<A, B, C, D, E, G, R> { R apply(A a, B b, C c, D d, E e, G g); }

    public record P2<O, T1, T2>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, BiFunction<T1, T2, O> f) {
            return new RecordCodecBuilder<>(json -> f.apply(t1.decode(json), t2.decode(json)), all(t1, t2));
        }
    }

    public record P6<O, T1, T2, T3, T4, T5, T6>(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4,
                                                RecordCodecBuilder<O, T5> t5, RecordCodecBuilder<O, T6> t6) {
        public RecordCodecBuilder<O, O> apply(Instance<O> instance, Function6<T1, T2, T3, T4, T5, T6, O> f) {
            return new RecordCodecBuilder<>(json -> f.apply(t1.decode(json), t2.decode(json), t3.decode(json), t4.decode(json),
                    t5.decode(json), t6.decode(json)), all(t1, t2, t3, t4, t5, t6));
        }
    }
}
