// Stand-in for Minecraft's global shader settings (class_11277): records the values last applied.
package net.minecraft;

public class class_11277 {
    public int width;
    public int height;
    public double glintStrength;
    public long time;
    public class_9779 tickCounter;
    public int menuBlurRadius;
    public class_4184 camera;
    public boolean flag;
    /** How many times the settings were applied. */
    public int applyCount;

    /** set(width, height, glintStrength, time, tickCounter, menuBlurRadius, camera, flag) */
    public void method_71116(int width, int height, double glintStrength, long time, class_9779 tickCounter,
                             int menuBlurRadius, class_4184 camera, boolean flag) {
        this.width = width;
        this.height = height;
        this.glintStrength = glintStrength;
        this.time = time;
        this.tickCounter = tickCounter;
        this.menuBlurRadius = menuBlurRadius;
        this.camera = camera;
        this.flag = flag;
        applyCount++;
    }
}
