// Stand-in for Minecraft's EulerAngle (class_2379): an armor stand part rotation in degrees.
package net.minecraft;

public class class_2379 {
    public float pitch;
    public float yaw;
    public float roll;

    public class_2379(float pitch, float yaw, float roll) {
        this.pitch = pitch;
        this.yaw = yaw;
        this.roll = roll;
    }

    @Override
    public String toString() { return "[" + pitch + ", " + yaw + ", " + roll + "]"; }
}
