// Stand-in for Minecraft's mouse input (class_11910, 1.21.9 MouseInput): button and modifier bits.
package net.minecraft;

public record class_11910(int comp_4801, int comp_4802) {
}
