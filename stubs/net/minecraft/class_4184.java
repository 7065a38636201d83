// Stand-in for Minecraft's camera (class_4184): position and rotation, set by tests and the start.
package net.minecraft;

import org.joml.Quaternionf;

public class class_4184 {
    public class_243 pos = new class_243(0.0, 0.0, 0.0);
    /** Rotation from camera space to world space (identity looks along -Z). */
    public Quaternionf rotation = new Quaternionf();
}
