// Stand-in for Minecraft's hovered-tooltip positioner (class_8001): 12 px right of and above the mouse, kept on screen.
package net.minecraft;

import org.joml.Vector2i;
import org.joml.Vector2ic;

public class class_8001 implements class_8000 {

    public static final class_8001 field_41687 = new class_8001();

    public class_8001() {
    }

    @Override
    public Vector2ic method_47944(int screenWidth, int screenHeight, int x, int y, int width, int height) {
        Vector2i pos = new Vector2i(x, y).add(12, -12);
        method_47945(screenWidth, screenHeight, pos, width, height);
        return pos;
    }

    /** Moves the box back inside the screen (the part the mod's mixin redirects). */
    private void method_47945(int screenWidth, int screenHeight, Vector2i pos, int width, int height) {
        if (pos.x + width > screenWidth) {
            pos.x = Math.max(pos.x - 24 - width, 4);
        }
        int h = height + 3;
        if (pos.y + h > screenHeight) {
            pos.y = screenHeight - h;
        }
    }
}
