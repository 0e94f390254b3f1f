// Stand-in for Mojang's DataFixerUpper class of this name (not the library): only the members Texture Mixer calls.
package com.mojang.serialization;

/** Turns a value into a serialized form. */
public interface Codec<A> {
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
