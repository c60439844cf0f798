package com.zenrovel.common.utils.google;

/**
 * A value that may be absent. Only the null-default form is kept: fromNullable(x).or(default).
 */
public final class Optional<T> {

    private final T reference;

    private Optional(T reference) {
        this.reference = reference;
    }

    public static <T> Optional<T> fromNullable(T nullableReference) {
        return new Optional<T>(nullableReference);
    }

    /**
     * The held value, or defaultValue when none is held.
     */
    public T or(T defaultValue) {
        return reference != null ? reference : defaultValue;
    }

}
