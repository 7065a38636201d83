/*
 * Draws a 50x20 "Scan" button beside container screens of the checked type while the feature is
 * enabled and debug mode "chest-scan" is on, and on a left click inside it writes each non-empty
 * slot's item id, count, data components and codec-encoded NBT to the log. renderOnScreen and
 * onMouseClick both place the button through buttonPos, so the drawn button and the hit test cover
 * the same rectangle. A scan reads only the handler's first rows*9 slots, then posts a chat
 * summary.
 */
package mc.fabric.sixkuaqol.client.feature.debug;

import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2509;
import net.minecraft.class_2520;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_6903;
import net.minecraft.class_7923;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Container slot-scout: adds a "Scan" button to chest-style container GUIs that logs
 * every slot's item ID, count, components, and NBT to the log file.
 *
 * Gated behind debug mode ({@code chest-scan}).
 * Writes only to the log file — no GUI screen opened.
 */
@Environment(EnvType.CLIENT)
public class ChestScanFeature implements Feature {

    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/ChestScan");

    /**
     * These sizes set both the widget's drawn size and the hit box in onMouseClick, so changing
     * them keeps the two in step.
     */
    private static final int BTN_W = 50;
    private static final int BTN_H = 20;

    /**
     * The press callback is empty: the widget is only drawn, and a press is detected by the bounds
     * check in onMouseClick instead.
     */
    private final class_4185 button = class_4185.method_46430(
            class_2561.method_43470("Scan"), b -> {}
    ).method_46437(BTN_W, BTN_H).method_46431();

    private boolean enabled = true;

    @Override public String getId() { return "chest_scan"; }

    @Override public void onEnable() { this.enabled = true; }

    @Override public void onDisable() { this.enabled = false; }

    @Override public boolean isEnabled() { return this.enabled; }

    // ── rendering ───────────────────────────────────────────────────────────

    public void renderOnScreen(class_437 screen, class_332 context, int mouseX, int mouseY) {
        // Both gates are checked every frame, so switching debug mode off hides the button at
        // once.
        if (!enabled || !DebugMode.isEnabled("chest-scan")) return;
        if (!(screen instanceof class_476 chestScreen)) return;

        int[] pos = buttonPos(chestScreen);
        button.method_46421(pos[0]);
        button.method_46419(pos[1]);
        button.method_25394(context, mouseX, mouseY, 0f);
    }

    // ── input ───────────────────────────────────────────────────────────────

    /**
     * @return true = let other handlers proceed, false = consumed
     */
    public boolean onMouseClick(class_437 screen, class_11909 click) {
        // Every early exit returns true, so a disabled feature or a different screen never
        // swallows the click.
        if (!enabled || !DebugMode.isEnabled("chest-scan")) return true;
        if (!(screen instanceof class_476 chestScreen)) return true;
        if (click.method_74245() != 0) return true; // left click only

        int[] pos = buttonPos(chestScreen);
        int bx = pos[0], by = pos[1];

        // The bounds are half-open: with bx=332 the hit range is x 332 to 381, and a click at
        // x=382 misses.
        if (click.comp_4798() >= bx && click.comp_4798() < bx + BTN_W
                && click.comp_4799() >= by && click.comp_4799() < by + BTN_H) {
            scan(chestScreen);
            return false; // consumed
        }
        return true;
    }

    // ── scan ────────────────────────────────────────────────────────────────

    private void scan(class_476 chestScreen) {
        var client = class_310.method_1551();
        class_1707 handler = chestScreen.method_17577();
        int rows = handler.method_17388(); // rows (3, 6, etc.)
        // Only slot indices 0 to rows*9-1 are read; for 3 rows that is slots 0 to 26, and any
        // handler slots past that are never logged.
        int containerSlots = rows * 9;

        StringBuilder log = new StringBuilder();
        log.append("\n========== [ChestScan] \"")
                .append(chestScreen.method_25440().getString())
                .append("\"  slots=").append(containerSlots)
                .append(" ==========\n");

        int occupied = 0;

        for (int i = 0; i < containerSlots; i++) {
            class_1735 slot = handler.method_7611(i);
            class_1799 stack = slot.method_7677();

            // Empty stacks are skipped before the count, so occupied counts only non-empty slots.
            if (stack.method_7960()) continue;
            occupied++;

            // Item ID (namespace:path)
            String itemId = class_7923.field_41178.method_10221(stack.method_7909()).toString();

            // %2d pads single-digit indices so slot numbers line up in the log.
            log.append("\n  [slot ").append(String.format("%2d", i)).append("] ")
               .append(itemId)
               .append(" x").append(stack.method_7947())
               .append('\n');

            // Data components
            stack.method_57353().forEach(entry ->
                log.append("    component : ").append(entry.comp_2443())
                   .append(" = ").append(entry.comp_2444())
                   .append('\n')
            );

            // Full NBT via codec encoding.
            if (client.field_1687 != null) {
                // Encoding uses the world's registry access, so it runs only when a world is
                // loaded; a failure is caught per slot, so one bad stack does not abort the rest
                // of the scan.
                try {
                    class_2520 nbt = class_1799.field_24671.encodeStart(
                            class_6903.method_46632(class_2509.field_11560, client.field_1687.method_30349()),
                            stack).getOrThrow();
                    log.append("    nbt       : ").append(nbt).append('\n');
                } catch (Exception e) {
                    log.append("    nbt       : encode failed — ").append(e.getMessage()).append('\n');
                }
            }
        }

        log.append("\n========== END  occupied=").append(occupied)
                .append("/").append(containerSlots).append(" ==========\n");

        // Write to the log file ONLY — never open a GUI screen.
        LOGGER.info("{}", log);

        // Chat hint so the user knows where to look
        if (client.field_1724 != null) {
            // The chat summary is skipped when there is no player, but the log entry above is
            // still written.
            client.field_1724.method_7353(
                    class_2561.method_43470(
                            "[6kua] Scanned " + containerSlots + " slots, "
                            + occupied + " occupied — see logs"),
                    false);
        }
    }

    // ── helper ──────────────────────────────────────────────────────────────

    /** Compute button screen position from screen dimensions. */
    private int[] buttonPos(class_476 screen) {
        int rows = screen.method_17577().method_17388();
        // The background is modelled as 176 wide and 18 px per row plus 114 tall; for 3 rows on a
        // 480x270 screen, bgX=152 and bgY=51, so the button lands at (332, 78), 4 px right of the
        // background and 27 px below its top.
        int bgWidth  = 176;
        int bgHeight = rows * 18 + 114;
        int bgX = (screen.field_22789 - bgWidth) / 2;
        int bgY = (screen.field_22790 - bgHeight) / 2;
        return new int[]{bgX + bgWidth + 4, bgY + 3 + 24};
    }
}
