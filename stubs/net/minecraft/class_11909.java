// Stand-in for Minecraft's mouse click input (class_11909, 1.21.9 Click): position plus button info.
package net.minecraft;

public record class_11909(double comp_4798, double comp_4799, class_11910 comp_4800) {

    /** A click at (x, y) with the given mouse button (0 = left, 1 = right) and no modifiers. */
    public class_11909(double x, double y, int button) {
        this(x, y, new class_11910(button, 0));
    }

    /** The mouse button (0 = left, 1 = right, 2 = middle). */
    public int method_74245() {
        return comp_4800.comp_4801();
    }

    /** The modifier bits (GLFW: 1 shift, 2 control, 4 alt). */
    public int method_74240() {
        return comp_4800.comp_4802();
    }
}
