// Stand-in for Minecraft's player inventory (class_1661, PlayerInventory): 41 stacks and the selected hotbar slot.
package net.minecraft;

public class class_1661 {

    /** Slots: 0..8 hotbar, 9..35 main, 36..39 armor, 40 offhand. */
    public static final int SIZE = 41;

    /** selectedSlot */
    public int field_7545;
    /** The stacks by slot (null = empty). */
    public final class_1799[] stacks = new class_1799[SIZE];

    /** getStack */
    public class_1799 method_5438(int slot) {
        class_1799 s = slot >= 0 && slot < SIZE ? stacks[slot] : null;
        return s == null ? class_1799.field_8037 : s;
    }

    /** setStack */
    public void method_5447(int slot, class_1799 stack) {
        stacks[slot] = stack;
    }
}
