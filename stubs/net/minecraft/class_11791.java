// Stand-in for Minecraft's moving block render state (class_11791).
package net.minecraft;

public class class_11791 {
    public class_11791() {
    }
}
