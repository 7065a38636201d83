// Stand-in for Fabric API's ScreenKeyboardEvents: the per-screen allowKeyPress event (a handler returning false cancels the key press), kept in a WeakHashMap keyed by screen.
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_11908;
import net.minecraft.class_437;

public final class ScreenKeyboardEvents {
    private ScreenKeyboardEvents() {
    }

    static final Map<class_437, Event<AllowKeyPress>> ALLOW_KEY_PRESS = new WeakHashMap<>();

    /**
     * This stub accepts a null screen, because a WeakHashMap allows a null key, and gives it its
     * own event; Fabric rejects a null screen with a NullPointerException.
     */
    public static Event<AllowKeyPress> allowKeyPress(class_437 screen) {
        synchronized (ALLOW_KEY_PRESS) {
            return ALLOW_KEY_PRESS.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AllowKeyPress.class,
                    callbacks -> (scr, key) -> {
                        for (AllowKeyPress callback : callbacks) {
                            if (!callback.allowKeyPress(scr, key)) {
                                return false;
                            }
                        }
                        return true;
                    }));
        }
    }

    /**
     * Fabric API has no such method; only ScreenEvents.resetScreenEvents calls it.
     */
    static void reset(class_437 screen) {
        synchronized (ALLOW_KEY_PRESS) {
            ALLOW_KEY_PRESS.remove(screen);
        }
    }

    @FunctionalInterface
    public interface AllowKeyPress {
        boolean allowKeyPress(class_437 screen, class_11908 key);
    }
}
