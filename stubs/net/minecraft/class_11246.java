// Stand-in for Minecraft's GUI render state (class_11246): what a frame's draw context adds to; holds nothing here.
package net.minecraft;

public class class_11246 {
}
