/*
 * Keeps a per-thread item alpha and a per-thread quad-alpha flag, and two weakly keyed maps that
 * attach an alpha to individual objects. runWithItemAlpha sets both per-thread values for one
 * action and restores them afterwards. The push methods return the previous value, which the
 * caller must hand back to the matching pop to restore it. GUI states are tagged with
 * captureGuiItemAlpha and read with getGuiItemAlpha. Queued commands are tagged by
 * registerQueuedItemCommand and read once by takeCommandAlpha, and any object without an entry
 * reads as 1F.
 */
package mc.fabric.sixkuaqol.client.feature.hud;

import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11245;
import net.minecraft.class_11661;
import net.minecraft.class_11788;

@Environment(EnvType.CLIENT)
public final class SkillHudItemAlphaState {
    /**
     * Starts at 1F on every thread, so code that reads it outside any push or run sees 1F.
     */
    private static final ThreadLocal<Float> CURRENT_ITEM_ALPHA = ThreadLocal.withInitial(() -> 1F);
    private static final ThreadLocal<Boolean> APPLY_QUAD_ALPHA = ThreadLocal.withInitial(() -> false);
    /**
     * Weak keys let an entry disappear once its key object is no longer reachable elsewhere, and
     * the synchronized wrapper makes each single put, get or remove atomic.
     */
    private static final Map<class_11245, Float> GUI_ITEM_ALPHA = Collections.synchronizedMap(new WeakHashMap<>());
    private static final Map<Object, Float> COMMAND_ALPHA = Collections.synchronizedMap(new WeakHashMap<>());

    private SkillHudItemAlphaState() {
    }

    /**
     * Nested calls unwind in order because each call saves and restores its own values: an inner
     * call with 0.5 inside an outer call with 0.8 sees 0.5, and the outer action sees 0.8 again
     * once the inner call returns. The finally block restores the values even if the action
     * throws.
     */
    public static void runWithItemAlpha(float alpha, Runnable action) {
        float previous = CURRENT_ITEM_ALPHA.get();
        boolean previousQuadAlpha = APPLY_QUAD_ALPHA.get();
        CURRENT_ITEM_ALPHA.set(alpha);
        APPLY_QUAD_ALPHA.set(true);

        try {
            action.run();
        } finally {
            CURRENT_ITEM_ALPHA.set(previous);
            APPLY_QUAD_ALPHA.set(previousQuadAlpha);
        }
    }

    public static float pushItemAlpha(float alpha) {
        return pushItemAlpha(alpha, false);
    }

    /**
     * Only the previous alpha is returned, and popItemAlpha restores only the alpha, so the flag
     * keeps the value set here unless the caller also uses pushQuadAlphaFlag and popQuadAlphaFlag.
     */
    public static float pushItemAlpha(float alpha, boolean applyQuadAlpha) {
        float previous = CURRENT_ITEM_ALPHA.get();
        CURRENT_ITEM_ALPHA.set(alpha);
        APPLY_QUAD_ALPHA.set(applyQuadAlpha);
        return previous;
    }

    public static boolean pushQuadAlphaFlag(boolean applyQuadAlpha) {
        boolean previous = APPLY_QUAD_ALPHA.get();
        APPLY_QUAD_ALPHA.set(applyQuadAlpha);
        return previous;
    }

    public static void popQuadAlphaFlag(boolean previous) {
        APPLY_QUAD_ALPHA.set(previous);
    }

    public static void popItemAlpha(float previous) {
        CURRENT_ITEM_ALPHA.set(previous);
    }

    public static boolean shouldApplyQuadAlpha() {
        return APPLY_QUAD_ALPHA.get();
    }

    public static float getCurrentItemAlpha() {
        return CURRENT_ITEM_ALPHA.get();
    }

    public static void captureGuiItemAlpha(class_11245 state, float alpha) {
        GUI_ITEM_ALPHA.put(state, alpha);
    }

    public static float getGuiItemAlpha(class_11245 state) {
        Float alpha = GUI_ITEM_ALPHA.get(state);
        return alpha == null ? 1F : alpha;
    }

    public static void registerQueuedItemCommand(class_11788 batchingQueue, float alpha) {
        // Any alpha of 0.999 or more stores no entry, so takeCommandAlpha returns the default 1F
        // for that command.
        if (alpha >= 0.999F) {
            return;
        }

        List<class_11661.class_11668> commands = batchingQueue.method_73522();
        // With nothing queued there is no command to tag, so the alpha is dropped.
        if (commands.isEmpty()) {
            return;
        }

        // The most recently queued command is the one just submitted
        Object command = commands.get(commands.size() - 1);
        COMMAND_ALPHA.put(command, alpha);
    }

    /**
     * remove makes each tag readable once, so a second call for the same command returns 1F.
     */
    public static float takeCommandAlpha(Object command) {
        Float alpha = COMMAND_ALPHA.remove(command);
        return alpha == null ? 1F : alpha;
    }
}
