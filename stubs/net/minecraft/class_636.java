// Stand-in for Minecraft's client interaction manager (class_636): records the slot clicks the mod sends.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_636 {
    /** One slot click as the mod sent it. */
    public record SlotClick(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
    }

    public final List<SlotClick> slotClicks = new ArrayList<>();

    /** clickSlot */
    public void method_2906(int syncId, int slotId, int button, class_1713 actionType, class_1657 player) {
        // Only recorded in this stub; the game also applies the click to the open handler and
        // sends a packet.
        slotClicks.add(new SlotClick(syncId, slotId, button, actionType, player));
    }
}
