// Stand-in for Minecraft's world render state (class_12076), handed to world render events; holds the camera render state (field_63082) whose field_63078 is the camera position.
package net.minecraft;

public class class_12076 {
    /** The camera render state of the frame. */
    public class_12075 field_63082 = new class_12075();

    public class_12076() {
    }
}
