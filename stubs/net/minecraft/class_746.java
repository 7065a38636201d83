// Stand-in for Minecraft's ClientPlayerEntity (class_746): the local player, with its network handler.
package net.minecraft;

public class class_746 extends class_1657 {
    public class_634 field_3944;

    public class_746(String name) {
        super(name);
    }

    public class_746() {
        this("Player");
    }
}
