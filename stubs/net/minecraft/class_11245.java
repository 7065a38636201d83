// Stand-in for Minecraft's GUI item element render state (class_11245): the item state, its pose and position, and the scissor area.
package net.minecraft;

import org.joml.Matrix3x2f;

public final class class_11245 {
    public final String name;
    public final Matrix3x2f pose;
    public final class_11540 state;
    public final int x;
    public final int y;
    public final class_8030 scissorArea;

    public class_11245(String name, Matrix3x2f pose, class_11540 state, int x, int y, class_8030 scissorArea) {
        this.name = name;
        this.pose = pose;
        this.state = state;
        this.x = x;
        this.y = y;
        this.scissorArea = scissorArea;
    }
}
