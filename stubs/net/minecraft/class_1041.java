// Stand-in for Minecraft's window (class_1041): framebuffer size and GUI scale as plain public fields.
package net.minecraft;

import org.lwjgl.glfw.GLFW;

public class class_1041 {
    /**
     * Fixed starting size; the game's window takes these from the actual framebuffer.
     */
    public int framebufferWidth = 1920;
    public int framebufferHeight = 1080;
    public int scaleFactor = 3;
    public long handle = 0L;

    /** getFramebufferWidth */
    public int method_4489() {
        return framebufferWidth;
    }

    /** getFramebufferHeight */
    public int method_4506() {
        return framebufferHeight;
    }

    /** getScaledWidth: framebuffer width / scale factor, rounded up. */
    public int method_4486() {
        int scale = Math.max(1, scaleFactor);
        return (framebufferWidth + scale - 1) / scale;
    }

    /** getScaledHeight: framebuffer height / scale factor, rounded up. */
    public int method_4502() {
        int scale = Math.max(1, scaleFactor);
        return (framebufferHeight + scale - 1) / scale;
    }

    /** getScaleFactor */
    public int method_4495() {
        return scaleFactor;
    }

    /** getHandle: a hidden GLFW window with no client API, created on first use (GLFW refuses handle 0). */
    public long method_4490() {
        if (handle == 0L && GLFW.glfwInit()) {
            GLFW.glfwWindowHint(GLFW.GLFW_VISIBLE, GLFW.GLFW_FALSE);
            GLFW.glfwWindowHint(GLFW.GLFW_CLIENT_API, GLFW.GLFW_NO_API);
            handle = GLFW.glfwCreateWindow(framebufferWidth, framebufferHeight, "", 0L, 0L);
        }
        return handle;
    }
}
