// Stand-in for Minecraft's mouse (class_312): the cursor position in window pixels as plain public fields.
package net.minecraft;

public class class_312 {
    public double x;
    public double y;

    /** getX (window pixels) */
    public double method_1603() {
        return x;
    }

    /** getY (window pixels) */
    public double method_1604() {
        return y;
    }

    /** getScaledX: cursor x in GUI units of the given window. */
    public double method_68879(class_1041 window) {
        return x * window.method_4486() / Math.max(1, window.method_4489());
    }

    /** getScaledY: cursor y in GUI units of the given window. */
    public double method_68883(class_1041 window) {
        return y * window.method_4502() / Math.max(1, window.method_4506());
    }
}
