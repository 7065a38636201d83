// Stand-in for Minecraft's Registry (class_2378): values by identifier and back.
package net.minecraft;

public interface class_2378<T> {
    /** getId: the value's identifier (the default id for an unregistered value in a defaulted registry). */
    class_2960 method_10221(T value);

    /** get(Identifier): the value, or null (the default value in a defaulted registry). */
    T method_10223(class_2960 id);
}
