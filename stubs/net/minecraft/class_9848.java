// Stand-in for Minecraft's ColorHelper (class_9848): ARGB packing and unpacking.
package net.minecraft;

public final class class_9848 {
    private class_9848() {
    }

    /** getAlpha */
    public static int method_27762(int argb) {
        return argb >>> 24;
    }

    /** getRed */
    public static int method_27765(int argb) {
        return (argb >> 16) & 0xFF;
    }

    /** getGreen */
    public static int method_27766(int argb) {
        return (argb >> 8) & 0xFF;
    }

    /** getBlue */
    public static int method_27767(int argb) {
        return argb & 0xFF;
    }

    /** getArgb(alpha, red, green, blue) */
    public static int method_27764(int alpha, int red, int green, int blue) {
        return (alpha & 0xFF) << 24 | (red & 0xFF) << 16 | (green & 0xFF) << 8 | (blue & 0xFF);
    }

    /** toAbgr / fromAbgr: swaps the red and blue channels (the same operation both ways). */
    public static int method_61338(int color) {
        return color & 0xFF00FF00 | (color & 0xFF0000) >> 16 | (color & 0xFF) << 16;
    }
}
