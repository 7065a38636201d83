// Stand-in for Minecraft's render dispatcher (class_11684): an empty handle the GUI renderer is built with.
package net.minecraft;

public class class_11684 {
}
