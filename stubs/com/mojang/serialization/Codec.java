// Stand-in for DataFixerUpper's Codec: only encoding (encodeStart) is provided, which is all the mod calls.
package com.mojang.serialization;

public interface Codec<A> {
    /** Encodes {@code input} into the format of {@code ops}. */
    <T> DataResult<T> encodeStart(DynamicOps<T> ops, A input);
}
