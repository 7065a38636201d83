// Stand-in for Minecraft's generic container (chest) screen handler (class_1707): rows x 9 container slots, then 36 player slots.
package net.minecraft;

import java.util.List;

public class class_1707 extends class_1703 {

    /** rows */
    public int field_18254;

    /** A chest of the given rows (1..6): slots 0..rows*9-1 are the container, then 27 main + 9 hotbar player slots. */
    public class_1707(int syncId, int rows) {
        super(syncId);
        this.field_18254 = rows;
        for (int row = 0; row < rows; row++) {
            for (int col = 0; col < 9; col++) {
                method_7621(new class_1735(col + row * 9, 8 + col * 18, 18 + row * 18));
            }
        }
        int offset = (rows - 4) * 18;
        addPlayerSlots(8, 103 + offset);
    }

    /** Same, with the container's stacks filled from the list (slot i gets stacks.get(i); null or missing = empty). */
    public class_1707(int syncId, int rows, List<class_1799> containerStacks) {
        this(syncId, rows);
        for (int i = 0; i < containerStacks.size() && i < rows * 9; i++) {
            setStack(i, containerStacks.get(i));
        }
    }

    /** getRows */
    public int method_17388() {
        return field_18254;
    }
}
