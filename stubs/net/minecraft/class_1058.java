// Stand-in for Minecraft's sprite (class_1058): its id.
package net.minecraft;

public class class_1058 {
    public class_2960 id;

    public class_1058() {
    }
}
