// Stand-in for a Minecraft option enum (class_12393) read through class_315.method_76747().
package net.minecraft;

public enum class_12393 {
    field_64663,
    field_64664
}
