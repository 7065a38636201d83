// Stand-in for Minecraft's NBT byte value (class_2481).
package net.minecraft;

public record class_2481(byte value) implements class_2514 {
    @Override public Number numberValue() { return value; }

    @Override public class_2481 method_10707() { return this; }

    @Override public String toString() { return value + "b"; }
}
