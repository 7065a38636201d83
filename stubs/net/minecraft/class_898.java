// Stand-in for Minecraft's entity render dispatcher (class_898): an empty handle passed on to GUI renderers.
package net.minecraft;

public class class_898 {
}
