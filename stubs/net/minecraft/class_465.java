// Stand-in for Minecraft's handled (container) screen base (class_465, HandledScreen): GUI position/size, handler slots, hovered slot.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import mc.fabric.sixkuaqol.mixin.client.accessor.HandledScreenAccessor;

public abstract class class_465<T extends class_1703> extends class_437 implements HandledScreenAccessor {

    /** handler */
    public T field_2797;
    /** backgroundWidth */
    public int field_2792 = 176;
    /** backgroundHeight */
    public int field_2779 = 166;
    /** x: left of the GUI background (set by init) */
    public int field_2776;
    /** y: top of the GUI background (set by init) */
    public int field_2800;
    /** focusedSlot: the slot under the mouse as of the last render */
    public class_1735 field_2787;

    public class_465(T handler, class_1661 inventory, class_2561 title) {
        super(title);
        this.field_2797 = handler;
    }

    /** getScreenHandler */
    public T method_17577() {
        return field_2797;
    }

    /** init: centers the background on the screen. */
    @Override
    protected void method_25426() {
        this.field_2776 = (field_22789 - field_2792) / 2;
        this.field_2800 = (field_22790 - field_2779) / 2;
    }

    /** render: the main part, then the hovered slot's tooltip. */
    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        method_71085(context, mouseX, mouseY, delta);
        method_2380(context, mouseX, mouseY);
    }

    /** renderMain: buttons, the hovered slot, and each slot's stack drawn at its GUI position. */
    public void method_71085(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
        field_2787 = method_64240(mouseX, mouseY);
        for (class_1735 slot : field_2797.field_7761) {
            if (slot.method_7681()) {
                context.method_51427(slot.method_7677(), field_2776 + slot.field_7873, field_2800 + slot.field_7872);
            }
        }
    }

    /** drawMouseoverTooltip: the hovered stack's tooltip lines at the mouse. */
    protected void method_2380(class_332 context, int mouseX, int mouseY) {
        if (field_2787 != null && field_2787.method_7681()) {
            context.method_51434(field_22793, method_51454(field_2787.method_7677()), mouseX, mouseY);
        }
    }

    /** getTooltipFromItem: the stack's name, then its lore lines. */
    protected List<class_2561> method_51454(class_1799 stack) {
        // Only the name and lore lines in this stub; the game uses the stack's full tooltip, which
        // can hold more lines.
        List<class_2561> lines = new ArrayList<>();
        lines.add(stack.method_7964());
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore != null) {
            lines.addAll(lore.comp_2401());
        }
        return lines;
    }

    /** getSlotAt: the slot whose 16x16 square (1 px margin) holds the point, or null. */
    public class_1735 method_64240(double x, double y) {
        for (class_1735 slot : field_2797.field_7761) {
            // Disabled slots match in this stub; the game skips slots that are not enabled.
            if (method_2378(slot.field_7873, slot.field_7872, 16, 16, x, y)) {
                return slot;
            }
        }
        return null;
    }

    @Override
    public class_1735 sixkuaqol_getSlotAt(double x, double y) {
        return method_64240(x, y);
    }

    /** isPointWithinBounds (relative to the GUI background, 1 px margin). */
    protected boolean method_2378(int left, int top, int width, int height, double pointX, double pointY) {
        double px = pointX - field_2776;
        double py = pointY - field_2800;
        return px >= left - 1 && px < left + width + 1 && py >= top - 1 && py < top + height + 1;
    }
}
