// Stand-in for DataFixerUpper: RecordCodecBuilder, a codec of a JSON object built from its fields.
package com.mojang.serialization.codecs;

import java.util.function.BiFunction;
import java.util.function.Function;

import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.MapCodec;

public final class RecordCodecBuilder<O, F> {
    private final MapCodec<F> codec;

    public RecordCodecBuilder(MapCodec<F> codec) { this.codec = codec; }

    /**
     * The codec built here only decodes; a DataFixerUpper RecordCodecBuilder codec also encodes,
     * using the field getters.
     */
    public static <O> Codec<O> create(Function<Instance<O>, RecordCodecBuilder<O, O>> builder) {
        MapCodec<O> codec = builder.apply(new Instance<>()).codec;
        return json -> json.isJsonObject() ? codec.decode(json.getAsJsonObject()) : DataResult.error(() -> "Not an object: " + json);
    }

    public static final class Instance<O> {
        public <T1, T2> P2<O, T1, T2> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2) {
            return new P2<>(t1.codec, t2.codec);
        }

        public <T1, T2, T3, T4> P4<O, T1, T2, T3, T4> group(RecordCodecBuilder<O, T1> t1, RecordCodecBuilder<O, T2> t2,
                                                             RecordCodecBuilder<O, T3> t3, RecordCodecBuilder<O, T4> t4) {
            return new P4<>(t1.codec, t2.codec, t3.codec, t4.codec);
        }
    }

    public record P2<O, T1, T2>(MapCodec<T1> t1, MapCodec<T2> t2) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, BiFunction<T1, T2, R> function) {
            return new RecordCodecBuilder<>(object -> t1.decode(object)
                    .flatMap(a -> t2.decode(object).flatMap(b -> DataResult.success(function.apply(a, b)))));
        }
    }

    public record P4<O, T1, T2, T3, T4>(MapCodec<T1> t1, MapCodec<T2> t2, MapCodec<T3> t3, MapCodec<T4> t4) {
        public <R> RecordCodecBuilder<O, R> apply(Instance<O> instance, Function4<T1, T2, T3, T4, R> function) {
            return new RecordCodecBuilder<>(object -> t1.decode(object)
                    .flatMap(a -> t2.decode(object)
                    .flatMap(b -> t3.decode(object)
                    .flatMap(c -> t4.decode(object)
                    .flatMap(d -> DataResult.success(function.apply(a, b, c, d)))))));
        }
    }

    public interface Function4<T1, T2, T3, T4, R> {
        R apply(T1 t1, T2 t2, T3 t3, T4 t4);
    }
}
