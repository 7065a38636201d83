// Stand-in for Fabric API's ScreenEvents: AFTER_INIT (global) and the per-screen afterRender event, kept in a WeakHashMap keyed by screen (the game keeps them on the screen).
package net.fabricmc.fabric.api.client.screen.v1;

import java.util.Map;
import java.util.WeakHashMap;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

public final class ScreenEvents {
    private ScreenEvents() {
    }

    static final Map<class_437, Event<AfterRender>> AFTER_RENDER = new WeakHashMap<>();

    /** Fired after a screen was initialised (the client calls it after the screen's init). */
    public static final Event<AfterInit> AFTER_INIT = EventFactory.createArrayBacked(AfterInit.class,
            callbacks -> (client, screen, scaledWidth, scaledHeight) -> {
                for (AfterInit callback : callbacks) {
                    callback.afterInit(client, screen, scaledWidth, scaledHeight);
                }
            });

    /** The screen's own event fired after it has been drawn. */
    public static Event<AfterRender> afterRender(class_437 screen) {
        synchronized (AFTER_RENDER) {
            return AFTER_RENDER.computeIfAbsent(screen, s -> EventFactory.createArrayBacked(AfterRender.class,
                    callbacks -> (scr, drawContext, mouseX, mouseY, tickDelta) -> {
                        for (AfterRender callback : callbacks) {
                            callback.afterRender(scr, drawContext, mouseX, mouseY, tickDelta);
                        }
                    }));
        }
    }

    /**
     * Host-side helper (not Fabric API): drops every per-screen event of this screen (render, mouse,
     * keyboard). Fabric does this when a screen is initialised again, so its handlers are registered
     * anew by AFTER_INIT instead of twice.
     */
    public static void resetScreenEvents(class_437 screen) {
        synchronized (AFTER_RENDER) {
            AFTER_RENDER.remove(screen);
        }
        ScreenMouseEvents.reset(screen);
        ScreenKeyboardEvents.reset(screen);
    }

    @FunctionalInterface
    public interface AfterInit {
        void afterInit(class_310 client, class_437 screen, int scaledWidth, int scaledHeight);
    }

    @FunctionalInterface
    public interface AfterRender {
        void afterRender(class_437 screen, class_332 drawContext, int mouseX, int mouseY, float tickDelta);
    }
}
