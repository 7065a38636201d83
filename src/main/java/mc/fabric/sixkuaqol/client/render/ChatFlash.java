/*
 * Briefly darkens the span of chat lines that trigger() records, then fades it out. render is
 * called with the chat hud and draws nothing once 450 ms (HOLD_MS + FADE_MS) have passed. Line
 * indices count up from the bottom and are shifted by the hud's scrolled lines, so the band
 * follows the text while the chat is scrolled.
 */
package mc.fabric.sixkuaqol.client.render;

import mc.fabric.sixkuaqol.mixin.client.accessor.ChatHudAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;

@Environment(EnvType.CLIENT)
public final class ChatFlash {

    private static final long HOLD_MS = 100L;
    private static final long FADE_MS = 350L;

    private static volatile long startTime = Long.MIN_VALUE;
    /**
     * Stays -1 until the first trigger, so render returns at once before then.
     */
    private static volatile int idxBottom = -1;
    private static volatile int idxTop    = -1;
    private static volatile int maxLineWidthPx = 0;

    private ChatFlash() {}

    public static void trigger(int bottom, int top, int maxLineWidth) {
        idxBottom = bottom;
        idxTop = top;
        maxLineWidthPx = maxLineWidth;
        startTime = System.currentTimeMillis();
    }

    public static void render(class_332 ctx, class_338 hud, boolean focused) {
        if (!focused || idxBottom < 0) return;
        long elapsed = System.currentTimeMillis() - startTime;
        // A negative elapsed, e.g. after the wall clock steps back, is also skipped.
        if (elapsed < 0L || elapsed > HOLD_MS + FADE_MS) return;

        class_310 client = class_310.method_1551();
        int scrolled = ((ChatHudAccessor) hud).getScrolledLines();
        int ixBottom = idxBottom - scrolled;
        int ixTop = idxTop - scrolled;
        if (ixBottom < 0) return; // 已捲出可見範圍，不繪製

        float chatScale = (float) client.field_1690.method_42554().method_41753().doubleValue();
        int lineH = (int)(9 * (client.field_1690.method_42546().method_41753() + 1.0));
        int screenH = client.method_22683().method_4502();

        // Example: screen height 240, chatScale 1.0, lineH 9, ixBottom 0 and ixTop 1 give yBottom
        // 200 and yTop 240 - 40 - 2 * 9 = 182, a band two lines tall.
        int yBottom = (int)(screenH - 40 - ixBottom * chatScale * lineH);
        int yTop = (int)(screenH - 40 - (ixTop + 1) * chatScale * lineH);
        int w = (int)((maxLineWidthPx + 4) * chatScale);

        // Full strength for 100 ms, then a linear fade; at 275 ms alpha is 0.5, which gives a
        // black fill with alphaValue 70.
        float alpha = (elapsed <= HOLD_MS) ? 1.0f : 1.0f - (float)(elapsed - HOLD_MS) / FADE_MS;
        int alphaValue = (int)(alpha * 0.55f * 255);
        ctx.method_25294(2, yTop, 2 + w, yBottom, alphaValue << 24);
    }
}
