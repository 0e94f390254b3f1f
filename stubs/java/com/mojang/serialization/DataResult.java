// Stand-in for Mojang's DataFixerUpper class of this name (not the library): only the members Texture Mixer calls.
package com.mojang.serialization;

/** The result of encoding a value; the stand-in's codecs always succeed. */
public final class DataResult<R> {
    private final R result;

    private DataResult(R result) {
        this.result = result;
    }

    public static <R> DataResult<R> success(R result) {
        return new DataResult<>(result);
    }

    public R getOrThrow() {
        return result;
    }
}
