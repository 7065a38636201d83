/*
 * A single toast that draws TITLE and SUBTITLE on the system toast texture, queued through the
 * client's method_1566. The static current holds the toast last shown, so show() adds no second
 * one while that toast is still field_2210, and dismiss() can end it early. Visibility starts at
 * field_2210 and becomes field_2209 either through dismiss() or once the toast has lived at least
 * MIN_DISPLAY_MS with no loading screen up.
 */
package mc.fabric.sixkuaqol.client.render;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10799;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_368;
import net.minecraft.class_374;
import net.minecraft.class_3928;
import net.minecraft.class_412;
import net.minecraft.class_425;

import org.jetbrains.annotations.Nullable;

@Environment(EnvType.CLIENT)
public final class BrandingToast implements class_368 {

    private static final class_2960 TEXTURE = class_2960.method_60656("toast/system");
    private static final String TITLE = "Lumen Quality of Life";
    private static final String SUBTITLE = "Created by Lumen";
    private static final long MIN_DISPLAY_MS = 3000L;

    @Nullable
    private static BrandingToast current;

    private class_368.class_369 visibility = class_368.class_369.field_2210;
    private long firstShownTime = -1L;

    private BrandingToast() {}

    public static void show() {
        class_310 client = class_310.method_1551();
        // A toast that ended by its own timer stays in current, but its field_2209 state lets a
        // new one be created here.
        if (current != null && current.visibility == class_368.class_369.field_2210) return;
        current = new BrandingToast();
        client.method_1566().method_1999(current);
    }

    public static void dismiss() {
        if (current != null) {
            current.visibility = class_368.class_369.field_2209;
            current = null;
        }
    }

    @Override
    public class_368.class_369 method_61988() {
        return visibility;
    }

    @Override
    public void method_61989(class_374 manager, long startTime) {
        // Timing uses the wall clock rather than the passed startTime, so the 3-second minimum
        // counts from the first update this toast receives.
        if (firstShownTime < 0) firstShownTime = System.currentTimeMillis();
        boolean minTimeMet = (System.currentTimeMillis() - firstShownTime) >= MIN_DISPLAY_MS;
        // While a loading screen is up, the toast stays even past the minimum; it ends on the
        // first update after that screen is gone.
        if (minTimeMet && !isOnLoadingScreen(manager.method_1995())) {
            visibility = class_368.class_369.field_2209;
        }
    }

    @Override
    public void method_1986(class_332 ctx, class_327 tr, long startTime) {
        // The texture is stretched to the toast's own method_29049 by method_29050 size. The text
        // sits 16 px in, at rows 7 and 18, in opaque white and light gray ARGB.
        ctx.method_52706(class_10799.field_56883, TEXTURE, 0, 0, method_29049(), method_29050());
        ctx.method_25303(tr, TITLE, 16, 7, 0xFFFFFFFF);
        ctx.method_25303(tr, SUBTITLE, 16, 18, 0xFFAAAAAA);
    }

    /**
     * True if the client's field_1755 is a class_412 or class_3928, or if its method_18506 result
     * is a class_425.
     */
    private static boolean isOnLoadingScreen(class_310 client) {
        return client.field_1755 instanceof class_412
                || client.field_1755 instanceof class_3928
                || client.method_18506() instanceof class_425;
    }
}
