// Stand-in for Minecraft's outline vertex consumer provider (class_4618): records the outline colour and the outline vertices per layer.
package net.minecraft;

public class class_4618 extends class_4597.class_4598 {
    /** The outline colour last set (ARGB). */
    public int outlineColor = 0xFFFFFFFF;

    public class_4618() {
    }

    /** setColor */
    public void method_23286(int color) {
        // Only stored in this stub; the game tints outline vertices with this colour.
        this.outlineColor = color;
    }
}
