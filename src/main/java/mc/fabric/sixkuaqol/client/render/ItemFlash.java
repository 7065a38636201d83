/*
 * Draws a fading dark 16 by 16 square over the one slot given to trigger(), holding for 100 ms and
 * then fading over 350 ms. render places it by adding leftPos and topPos to the slot's field_7873
 * and field_7872. A new trigger replaces the previous slot and restarts the timer.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1735;
import net.minecraft.class_332;

@Environment(EnvType.CLIENT)
public final class ItemFlash {

    private static final long HOLD_MS = 100L;
    private static final long FADE_MS = 350L;

    private static volatile long startTime = Long.MIN_VALUE;
    private static volatile class_1735 slot = null;

    private ItemFlash() {}

    public static void trigger(class_1735 s) {
        slot = s;
        startTime = System.currentTimeMillis();
    }

    public static void render(class_332 ctx, int leftPos, int topPos) {
        if (slot == null) return;
        long elapsed = System.currentTimeMillis() - startTime;
        if (elapsed < 0L || elapsed > HOLD_MS + FADE_MS) return;

        float alpha = (elapsed <= HOLD_MS) ? 1.0f : 1.0f - (float)(elapsed - HOLD_MS) / FADE_MS;
        // Peak opacity is 0.7, so alphaValue is 178 during the hold.
        int alphaValue = (int)(alpha * 0.7f * 255);
        int x = leftPos + slot.field_7873;
        int y = topPos + slot.field_7872;
        ctx.method_25294(x, y, x + 16, y + 16, alphaValue << 24);
    }
}
