// Stand-in for Minecraft's sprite (class_1058): its id and uv bounds in the atlas.
package net.minecraft;

public class class_1058 {
    public class_2960 id;
    public float minU;
    public float maxU = 1.0F;
    public float minV;
    public float maxV = 1.0F;

    public class_1058() {
    }
}
