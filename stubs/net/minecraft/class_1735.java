// Stand-in for Minecraft's inventory slot (class_1735, Slot): its index, position in the GUI and the stack it holds.
package net.minecraft;

public class class_1735 {

    /** index of this slot in the screen handler's slot list (id) */
    public int field_7874;
    /** x inside the GUI background */
    public int field_7873;
    /** y inside the GUI background */
    public int field_7872;
    /** The stack held (the game keeps it in the backing inventory). */
    public class_1799 stack;

    /**
     * The index argument is ignored here; the game's Slot keeps it as the slot's index in its
     * inventory.
     */
    public class_1735(int index, int x, int y) {
        this.field_7873 = x;
        this.field_7872 = y;
        this.stack = class_1799.field_8037;
    }

    /** getStack */
    public class_1799 method_7677() {
        return stack == null ? class_1799.field_8037 : stack;
    }

    /** hasStack */
    public boolean method_7681() {
        return !method_7677().method_7960();
    }

    /** setStack */
    public void method_7673(class_1799 stack) {
        this.stack = stack == null ? class_1799.field_8037 : stack;
    }
}
