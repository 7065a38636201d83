// Stand-in for Minecraft's camera render state (class_12075): the camera position of the frame.
package net.minecraft;

public class class_12075 {
    /** pos */
    public class_243 field_63078 = new class_243(0.0, 0.0, 0.0);

    public class_12075() {
    }
}
