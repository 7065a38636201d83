// Stand-in for Minecraft's overlay (class_4071), e.g. the splash overlay class_425; shown over screens while loading.
package net.minecraft;

public abstract class class_4071 {
}
