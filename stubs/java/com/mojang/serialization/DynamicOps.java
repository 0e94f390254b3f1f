// Stand-in for Mojang's DataFixerUpper class of this name (not the library): only the members Texture Mixer calls.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

/** Builds values of one serialized format. */
public interface DynamicOps<T> {
    T createString(String value);

    T createInt(int value);

    T createList(Stream<T> values);

    T createMap(Map<T, T> entries);
}
