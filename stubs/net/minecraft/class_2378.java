// Stand-in for Minecraft's Registry (class_2378): the identifier of a value.
package net.minecraft;

public interface class_2378<T> {
    /** getId: the value's identifier (the default id for an unregistered value in a defaulted registry). */
    class_2960 method_10221(T value);
}
