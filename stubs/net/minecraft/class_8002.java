// Stand-in for Minecraft's tooltip background drawer (class_8002): records the background box as a fill on the draw context.
package net.minecraft;

public final class class_8002 {

    /** Background color used for the recorded fill. */
    public static final int BACKGROUND_COLOR = 0xF0100010;

    private class_8002() {
    }

    /** Draws the tooltip background around the content box (x, y, width, height), 3 px padding. */
    public static void method_47946(class_332 context, int x, int y, int width, int height, class_2960 texture) {
        // The texture is ignored: one flat fill stands in for the sprites the game draws.
        context.method_25294(x - 3, y - 3, x + width + 3, y + height + 3, BACKGROUND_COLOR);
    }
}
