// Stand-in for DataFixerUpper: DataResult, a decoded value or an error message.
package com.mojang.serialization;

import java.util.Optional;
import java.util.function.Function;
import java.util.function.Supplier;

public final class DataResult<R> {
    private final R value;
    private final Error<R> error;

    private DataResult(R value, Error<R> error) {
        this.value = value;
        this.error = error;
    }

    public static <R> DataResult<R> success(R result) { return new DataResult<>(result, null); }

    /**
     * Errors carry no partial result here, while DataFixerUpper errors may also hold one.
     */
    public static <R> DataResult<R> error(Supplier<String> message) { return new DataResult<>(null, new Error<>(message)); }

    public Optional<R> result() { return error == null ? Optional.ofNullable(value) : Optional.empty(); }

    public Optional<Error<R>> error() { return Optional.ofNullable(error); }

    @SuppressWarnings("unchecked")
    public <S> DataResult<S> flatMap(Function<? super R, ? extends DataResult<? extends S>> next) {
        return error == null ? (DataResult<S>) next.apply(value) : error(error.messageSupplier());
    }

    public record Error<R>(Supplier<String> messageSupplier) {
        public String message() { return messageSupplier.get(); }
    }
}
