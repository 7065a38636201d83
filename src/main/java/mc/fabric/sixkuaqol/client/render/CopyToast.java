/*
 * Shows a short green label near the cursor and runs SOUND_BTN's method_25354 each time trigger()
 * is called. trigger() captures the cursor position once, so the label stays where it was
 * triggered even if the mouse moves. render draws the label at full strength for DISPLAY_MS, fades
 * it over FADE_MS, and draws nothing after that.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4185;

@Environment(EnvType.CLIENT)
public final class CopyToast {

    /**
     * A zero-size widget that is never drawn; trigger only runs its method_25354.
     */
    private static final class_4185 SOUND_BTN = class_4185.method_46430(
            class_2561.method_43473(), button -> {}
    ).method_46437(0, 0).method_46431();

    private static final long DISPLAY_MS = 300L;
    private static final long FADE_MS    = 300L;

    private static final class_2561 LABEL = class_2561.method_43470("✓ 已複製")
            .method_27692(class_124.field_1060); // GREEN

    private static volatile long triggerTime = Long.MIN_VALUE;
    private static volatile int toastX;
    private static volatile int toastY;

    private CopyToast() {}

    public static void trigger() {
        class_310 client = class_310.method_1551();
        double scale = client.method_22683().method_4495();
        // Raw cursor values are divided by method_4495: for example, 600 and 300 with a value of 3
        // become 200 and 100.
        toastX = (int) (client.field_1729.method_1603() / scale);
        toastY = (int) (client.field_1729.method_1604() / scale);
        triggerTime = System.currentTimeMillis();
        SOUND_BTN.method_25354(client.method_1483());
    }

    /**
     * The mouseX and mouseY arguments are not read; render uses the position captured by trigger.
     */
    public static void render(class_332 ctx, int mouseX, int mouseY) {
        long elapsed = System.currentTimeMillis() - triggerTime;
        if (elapsed < 0L || elapsed > DISPLAY_MS + FADE_MS) return;

        float alpha = (elapsed < DISPLAY_MS) ? 1.0f : 1.0f - (float)(elapsed - DISPLAY_MS) / FADE_MS;

        class_310 client = class_310.method_1551();
        class_327 tr = client.field_1772;
        int w = tr.method_27525(LABEL);
        int h = tr.field_2000;

        int x = toastX + 10;
        int y = toastY - 14;

        // 螢幕邊緣 clamp
        x = Math.min(x, client.method_22683().method_4486() - w - 8);
        // Max runs after min, so on a screen too narrow for the label, the 4-px left margin wins.
        x = Math.max(x, 4);
        y = Math.min(y, client.method_22683().method_4502() - h - 6);
        y = Math.max(y, 4);

        // At an elapsed time of 450 ms alpha is 0.5, giving a background alpha of 102 and a text
        // alpha of 127.
        int bgAlpha = (int)(alpha * 0.80f * 255);
        int bg = (bgAlpha << 24);
        int textColor = ((int)(alpha * 255) << 24) | 0x55FF55; // GREEN

        // 圓角背景（四個微小缺角模擬）
        int x0 = x - 4, y0 = y - 3, x1 = x + w + 4, y1 = y + h + 3;
        fillRounded(ctx, x0, y0, x1, y1, bg);

        ctx.method_27535(tr, LABEL, x, y, textColor);
    }

    /**
     * Fills a rectangle whose corners are cut in two steps. Rows y0 and y1 - 1 are inset 2 px,
     * rows y0 + 1 and y1 - 2 are inset 1 px, and the middle spans the full width.
     */
    private static void fillRounded(class_332 ctx, int x0, int y0, int x1, int y1, int color) {
        ctx.method_25294(x0 + 2, y0, x1 - 2, y0 + 1, color);
        ctx.method_25294(x0 + 1, y0 + 1, x1 - 1, y0 + 2, color);
        ctx.method_25294(x0, y0 + 2, x1, y1 - 2, color);
        ctx.method_25294(x0 + 1, y1 - 2, x1 - 1, y1 - 1, color);
        ctx.method_25294(x0 + 2, y1 - 1, x1 - 2, y1, color);
    }
}
