// Stand-in for Minecraft's chat HUD (class_338): keeps the added messages and visible lines in lists.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import mc.fabric.sixkuaqol.mixin.client.accessor.ChatHudAccessor;

public class class_338 implements ChatHudAccessor {
    /** Every message added, oldest first (the record of what reached the chat HUD). */
    public final List<class_2561> addedMessages = new ArrayList<>();
    /** messages: newest first, as the game keeps them. */
    public final List<class_303> field_2061 = new ArrayList<>();
    /** visibleMessages: one line per message here (no wrapping), newest first. */
    public final List<class_303.class_7590> field_2064 = new ArrayList<>();
    /** scrolledLines */
    public int field_2066;
    public int currentTick;

    /** addMessage */
    public void method_1812(class_2561 message) {
        addedMessages.add(message);
        // Never trimmed here; Minecraft drops messages beyond 100.
        field_2061.add(0, new class_303(currentTick, message));
        field_2064.add(0, new class_303.class_7590(currentTick, message.method_30937(), true));
    }

    /** render: nothing is drawn by the stand-in. */
    public void method_75804(class_332 context, class_327 textRenderer, int mouseX, int mouseY, int ticks,
            boolean focused, boolean hasDraft) {
    }

    @Override
    public List<class_303.class_7590> getVisibleMessages() {
        return field_2064;
    }

    @Override
    public int getScrolledLines() {
        return field_2066;
    }

    /** The chat HUD's handler of the styles under the mouse. */
    public static class class_12235 {
        public final List<class_2583> styles = new ArrayList<>();

        public void method_75815(class_2583 style) {
            styles.add(style);
        }
    }
}
