// Stand-in for Minecraft's item display context (class_811).
package net.minecraft;

public enum class_811 {
    /** NONE */
    field_4315,
    /** GUI */
    field_4317
}
