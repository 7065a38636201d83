/*
 * Tracks a vertical offset, offsetY, that mouse scrolling over a class_465 screen changes. The
 * offset resets to 0 whenever the hovered slot changes, the feature is disabled, or such a screen
 * initializes. registerEvents attaches a fresh scroll listener to each such screen as it
 * initializes; the listener finds the slot under the cursor through HandledScreenAccessor and
 * calls onScroll.
 */
package mc.fabric.sixkuaqol.client.feature.tooltip;

import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.mixin.client.accessor.HandledScreenAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.screen.v1.ScreenEvents;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_1735;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public class TooltipScrollFeature implements Feature {

    private static final int STEP = 8;

    /**
     * Shared static state; volatile makes each write visible to other threads.
     */
    public static volatile int offsetY = 0;

    private static Object lastKnownSlot = null;

    public static void notifySlot(@Nullable Object slot) {
        // Slots are compared by identity, and null counts as a slot, so moving off all slots and
        // back onto the same one resets the offset twice.
        if (slot != lastKnownSlot) {
            lastKnownSlot = slot;
            offsetY = 0;
        }
    }

    public static void onScroll(@Nullable Object currentSlot, double vertical) {
        notifySlot(currentSlot);
        // One notch up (vertical 1.0) subtracts 8. Fractions are truncated, so 0.5 subtracts 4 and
        // 0.1 subtracts 0.
        offsetY -= (int) (vertical * STEP);
    }

    public static void resetOffset() {
        lastKnownSlot = null;
        offsetY = 0;
    }

    private boolean enabled = true;

    @Override
    public String getId() { return "tooltip_scroll"; }

    @Override
    public void onEnable() { enabled = true; }

    @Override
    public void onDisable() {
        enabled = false;
        resetOffset();
    }

    @Override
    public boolean isEnabled() { return enabled; }

    @Override
    public void registerEvents() {
        ScreenEvents.AFTER_INIT.register((client, screen, scaledWidth, scaledHeight) -> {
            if (!(screen instanceof class_465)) return;
            resetOffset();
            ScreenMouseEvents.allowMouseScroll(screen).register((handled, mouseX, mouseY, horizontal, vertical) -> {
                if (isEnabled()) {
                    HandledScreenAccessor accessor = (HandledScreenAccessor) handled;
                    class_1735 slot = accessor.sixkuaqol_getSlotAt(mouseX, mouseY);
                    onScroll(slot, vertical);
                }
                // Always true, so the scroll still reaches the screen's normal handling; a
                // disabled feature only skips the offset update.
                return true;
            });
        });
    }
}
