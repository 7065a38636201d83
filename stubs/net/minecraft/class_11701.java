// Stand-in for Minecraft's atlas manager (class_11701): an empty handle passed on to GUI element renderers.
package net.minecraft;

public class class_11701 {
}
