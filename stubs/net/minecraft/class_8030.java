// Stand-in for Minecraft's screen rectangle (class_8030, ScreenRect): a left/top position and a size in GUI pixels.
package net.minecraft;

public class class_8030 {

    public int x;
    public int y;
    public int width;
    public int height;

    public class_8030(int x, int y, int width, int height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public String toString() {
        return "ScreenRect[x=" + x + ", y=" + y + ", w=" + width + ", h=" + height + "]";
    }
}
