// Stand-in for Minecraft's generic container (chest) screen (class_476): a class_465 over a class_1707, 176 x (114 + rows*18).
package net.minecraft;

public class class_476 extends class_465<class_1707> {

    public class_476(class_1707 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2779 = 114 + handler.method_17388() * 18;
    }

    /** A chest screen with an empty player inventory. */
    public class_476(class_1707 handler, class_2561 title) {
        // The game's screen has no constructor without the inventory.
        this(handler, new class_1661(), title);
    }
}
