// Stand-in for Minecraft's moving block render state (class_11791): the block state being moved.
package net.minecraft;

public class class_11791 {
    public class_2680 blockState;

    public class_11791() {
    }
}
