// Stand-in for Fabric API's ScreenMouseEvents: per-screen allowMouseClick / allowMouseScroll events (a handler returning false cancels the click or scroll), kept in WeakHashMaps keyed by screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_11909;
import net.minecraft.class_437;

public final class ScreenMouseEvents {
    private ScreenMouseEvents() {
    }

    static final Map<class_437, Event<AllowMouseClick>> ALLOW_MOUSE_CLICK = new WeakHashMap<>();
    static final Map<class_437, Event<AllowMouseScroll>> ALLOW_MOUSE_SCROLL = new WeakHashMap<>();

    /**
     * This stub accepts a null screen and keys an event under it; Fabric rejects a null screen
     * with a NullPointerException. The same holds for allowMouseScroll below.
     */
    public static Event<AllowMouseClick> allowMouseClick(class_437 screen) {
        synchronized (ALLOW_MOUSE_CLICK) {
            return ALLOW_MOUSE_CLICK.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AllowMouseClick.class,
                    callbacks -> (scr, click) -> {
                        for (AllowMouseClick callback : callbacks) {
                            if (!callback.allowMouseClick(scr, click)) {
                                return false;
                            }
                        }
                        return true;
                    }));
        }
    }

    public static Event<AllowMouseScroll> allowMouseScroll(class_437 screen) {
        synchronized (ALLOW_MOUSE_SCROLL) {
            return ALLOW_MOUSE_SCROLL.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AllowMouseScroll.class,
                    callbacks -> (scr, mouseX, mouseY, horizontalAmount, verticalAmount) -> {
                        for (AllowMouseScroll callback : callbacks) {
                            if (!callback.allowMouseScroll(scr, mouseX, mouseY, horizontalAmount, verticalAmount)) {
                                return false;
                            }
                        }
                        return true;
                    }));
        }
    }

    /**
     * Fabric API has no such method; ScreenEvents.resetScreenEvents calls it to drop both of this
     * screen's mouse events.
     */
    static void reset(class_437 screen) {
        synchronized (ALLOW_MOUSE_CLICK) {
            ALLOW_MOUSE_CLICK.remove(screen);
        }
        synchronized (ALLOW_MOUSE_SCROLL) {
            ALLOW_MOUSE_SCROLL.remove(screen);
        }
    }

    @FunctionalInterface
    public interface AllowMouseClick {
        boolean allowMouseClick(class_437 screen, class_11909 click);
    }

    @FunctionalInterface
    public interface AllowMouseScroll {
        boolean allowMouseScroll(class_437 screen, double mouseX, double mouseY, double horizontalAmount, double verticalAmount);
    }
}
