// Stand-in for Minecraft's NBT long value (class_2503).
package net.minecraft;

public record class_2503(long value) implements class_2514 {
    @Override public Number numberValue() { return value; }

    @Override public class_2503 method_10707() { return this; }

    @Override public String toString() { return value + "L"; }
}
