// Stand-in for Minecraft's NBT float value (class_2494).
package net.minecraft;

public record class_2494(float value) implements class_2514 {
    @Override public Number numberValue() { return value; }

    @Override public class_2494 method_10707() { return this; }

    @Override public String toString() { return value + "f"; }
}
