// Stand-in for DataFixerUpper's DynamicOps: builds values of one format (JSON, NBT) and converts them to another.
package com.mojang.serialization;

import java.util.Map;
import java.util.stream.Stream;

public interface DynamicOps<T> {
    T empty();

    T createString(String value);

    T createNumeric(Number value);

    T createBoolean(boolean value);

    T createList(Stream<T> values);

    /** A map with string keys made by {@link #createString}; insertion order is kept. */
    T createMap(Map<T, T> map);

    /** Walks {@code input} (a value of this format) and rebuilds it with {@code outOps}. */
    <U> U convertTo(DynamicOps<U> outOps, T input);

    default T createInt(int value) { return createNumeric(value); }

    default T createFloat(float value) { return createNumeric(value); }
}
