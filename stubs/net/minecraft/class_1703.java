// Stand-in for Minecraft's screen handler base (class_1703, ScreenHandler): sync id and the list of slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_1703 {

    /** syncId */
    public int field_7763;
    /** slots */
    public final List<class_1735> field_7761 = new ArrayList<>();

    protected class_1703(int syncId) {
        this.field_7763 = syncId;
    }

    /** addSlot: gives the slot its id (its index in field_7761). */
    protected class_1735 method_7621(class_1735 slot) {
        slot.field_7874 = field_7761.size();
        field_7761.add(slot);
        return slot;
    }

    /** getSlot */
    public class_1735 method_7611(int index) {
        return field_7761.get(index);
    }

    /** Puts a stack into the slot with that id (a test/host helper). */
    public void setStack(int slotId, class_1799 stack) {
        field_7761.get(slotId).method_7673(stack);
    }

    /** Adds the 27 main player inventory slots and 9 hotbar slots at the vanilla layout. */
    protected void addPlayerSlots(int left, int top) {
        for (int row = 0; row < 3; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(col + row * 9 + 9, left + col * 18, top + row * 18));
            }
        }
        for (int col = 0; col < 9; col++) {
            method_7621(new class_1735(col, left + col * 18, top + 58));
        }
    }
}
