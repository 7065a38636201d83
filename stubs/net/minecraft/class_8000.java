// Stand-in for Minecraft's tooltip positioner (class_8000, TooltipPositioner): places a tooltip box on the screen.
package net.minecraft;

import org.joml.Vector2ic;

public interface class_8000 {

    /** Where a width x height tooltip for the mouse at (x, y) goes on a screenWidth x screenHeight screen. */
    Vector2ic method_47944(int screenWidth, int screenHeight, int x, int y, int width, int height);
}
