// Stand-in for Minecraft's global shader settings (class_11277): only set is called, and holds nothing here.
package net.minecraft;

public class class_11277 {

    /** set(width, height, glintStrength, time, tickCounter, menuBlurRadius, camera, flag) */
    public void method_71116(int width, int height, double glintStrength, long time, class_9779 tickCounter,
                             int menuBlurRadius, class_4184 camera, boolean flag) {
    }
}
