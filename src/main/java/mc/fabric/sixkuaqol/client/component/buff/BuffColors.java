package mc.fabric.sixkuaqol.client.component.buff;

import mc.fabric.sixkuaqol.client.render.util.ModernUi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Text colours for buff timers.
 */
@Environment(EnvType.CLIENT)
public final class BuffColors {

    /**
     * NEUTRAL is for unknown times; the other three are the end and middle stops of the red,
     * yellow, green blend.
     */
    private static final int NEUTRAL = 0xFFFFFFFF;
    private static final int FULL = 0xFF55FF55;
    private static final int HALF = 0xFFFFFF55;
    private static final int EMPTY = 0xFFFF5555;

    private BuffColors() {}

    /**
     * Opaque ARGB colour for a timer by the share of time left of the longest time seen: green
     * when full, yellow at half, red near zero, blended in between. A value of -1 (unknown) for
     * either argument, or a maximum of 0, gives the neutral white.
     */
    public static int cooldown(int seconds, int maxSeconds) {
        if (seconds < 0 || maxSeconds <= 0) return NEUTRAL;
        // A time above the recorded maximum counts as full.
        float share = Math.min(1f, (float) seconds / maxSeconds);
        // The upper half maps onto yellow to green, so a share of 0.75 blends halfway: (0.75 -
        // 0.5) * 2 = 0.5.
        if (share >= 0.5f) return ModernUi.lerpColor(HALF, FULL, (share - 0.5f) * 2f);
        // The lower half maps onto red to yellow, so a share of 0.25 gives a factor of 0.25 * 2 =
        // 0.5.
        return ModernUi.lerpColor(EMPTY, HALF, share * 2f);
    }
}
