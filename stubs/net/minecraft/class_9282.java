// Stand-in for Minecraft's DyedColorComponent (class_9282): an RGB dye colour.
package net.minecraft;

public record class_9282(int comp_2384) {
}
