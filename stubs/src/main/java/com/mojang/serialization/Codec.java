// Stand-in for DataFixerUpper: Codec, decoding JSON; errors name the missing key or the bad value.
package com.mojang.serialization;

import com.google.gson.JsonElement;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Function;

/**
 * Decodes straight from Gson JSON and cannot encode, unlike DataFixerUpper, whose codecs both
 * encode and decode through any DynamicOps, so parse ignores its ops and comapFlatMap ignores its
 * from.
 */
public interface Codec<A> {
    Codec<Integer> INT = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isNumber()
            ? DataResult.success(json.getAsInt()) : DataResult.error(() -> "Not a number: " + json);
    Codec<String> STRING = json -> json.isJsonPrimitive() && json.getAsJsonPrimitive().isString()
            ? DataResult.success(json.getAsString()) : DataResult.error(() -> "Not a string: " + json);

    DataResult<A> decode(JsonElement json);

    default DataResult<A> parse(JsonOps ops, JsonElement input) { return decode(input); }

    default Codec<List<A>> listOf() {
        return json -> {
            if (!json.isJsonArray()) return DataResult.error(() -> "Not a list: " + json);
            DataResult<List<A>> list = DataResult.success(new ArrayList<>());
            for (JsonElement element : json.getAsJsonArray())
                list = list.flatMap(done -> decode(element).flatMap(a -> { done.add(a); return DataResult.success(done); }));
            return list;
        };
    }

    default MapCodec<A> fieldOf(String name) {
        return object -> object.has(name) ? decode(object.get(name)) : DataResult.error(() -> "No key " + name + " in " + object);
    }

    default MapCodec<A> optionalFieldOf(String name, A defaultValue) {
        return object -> object.has(name) ? decode(object.get(name)) : DataResult.success(defaultValue);
    }

    default Codec<A> validate(Function<A, DataResult<A>> checker) {
        return json -> decode(json).flatMap(checker);
    }

    default <S> Codec<S> comapFlatMap(Function<? super A, ? extends DataResult<? extends S>> to, Function<? super S, ? extends A> from) {
        return json -> decode(json).flatMap(to);
    }
}
