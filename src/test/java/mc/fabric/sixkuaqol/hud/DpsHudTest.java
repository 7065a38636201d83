/*
 * Checks the DPS tracker and panel: text displays named damageIndicator within 48 blocks are
 * decoded from the server's digit glyphs, each display is counted once, and the per-tick damage
 * feeds a short DPS figure and a 10 s average. The test adds display entities to the world, runs
 * one "tick" through Main, and reads the tracker. It then renders several frames so the
 * auto-fading panel is visible before checking the drawn text. The two ordered tests share the
 * world and the tracker.
 */
package mc.fabric.sixkuaqol.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Main;
import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.damage.DamageGlyphs;
import mc.fabric.sixkuaqol.client.component.damage.DpsTracker;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_8113;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** DPS HUD: damageIndicator text displays, in the server's damage digits, give DPS and the 10 s average on the panel. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class DpsHudTest {

    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(DpsHudTest.class, "sixkuaqol_dps_hud.json",
                "{\"configVersion\":1,\"enabled\":true,\"autoFade\":true,\"relX\":0.5,\"relY\":0.5,\"scale\":1.0}");
    }

    /** Digits as the server's glyphs U+E01B..U+E024, with its spacing glyph between them. */
    static String glyphs(String digits) {
        StringBuilder b = new StringBuilder();
        // Each character is followed by the spacing glyph. Digits are mapped to their glyphs and
        // other characters, such as ',' and '.', pass through as they are.
        for (char c : digits.toCharArray()) b.append(Character.isDigit(c) ? (char) (0xE01B + c - '0') : c).append('\uF801');
        return b.toString();
    }

    static class_8113.class_8123 indicator(String name, String text, double x) {
        class_8113.class_8123 e = new class_8113.class_8123(class_2561.method_43470(text));
        e.method_5665(class_2561.method_43470(name));
        e.method_5814(x, 65, 0);
        // The entity is added to the world so the next tick finds it.
        client.field_1687.method_53875(e);
        return e;
    }

    /** Frames 60 ms apart until the panel has faded in. */
    static class_332 frames(int n) throws Exception {
        class_332 hud = null;
        for (int i = 0; i < n; i++) {
            hud = Main.renderHud(client);
            Thread.sleep(60);
        }
        return hud;
    }

    @Test
    @Order(1)
    void indicatorsGiveDpsAndAverageOnThePanel() throws Exception {
        // With no damage yet, the panel has faded out and draws no text.
        assertTrue(frames(3).drawnStrings().isEmpty()); // no damage yet: faded out
        indicator("damageIndicator", glyphs("1,234"), 3);
        indicator("damageIndicator", "\uE100\uE101", -3);   // no digit: skipped
        indicator("damageIndicator", glyphs("9") + "\uE100", 2); // stray glyph ignored, 9 read
        indicator("name", glyphs("500"), 1);
        // Only 1234 and 9 should count. The other displays have no digit, have the wrong name, or
        // are too far away.
        indicator("damageIndicator", glyphs("777"), 60);   // beyond 48 blocks
        Main.handle(client, "tick");
        DpsTracker t = DpsTracker.get();
        assertEquals(List.of(1234.0, 9.0), t.getLastTickNew().stream().map(DpsTracker.DamageEvent::value).toList());
        // first tick counts as 50 ms: 1243 / 0.05 s through the 2.5 s and 10 s averages
        assertEquals(24860 * (1 - Math.exp(-0.02)), t.getDps(), 1e-6);
        assertEquals(24860 * (1 - Math.exp(-0.005)), t.getAvgDps(), 1e-6);
        class_332 hud = frames(5);
        // 24860 × (1 − e^−0.02) ≈ 492.3 is shown as 492, and 24860 × (1 − e^−0.005) ≈ 124.0 is
        // shown as 124.
        assertEquals(List.of("DPS", "492", "DPS(10s)", "124"), hud.drawnStrings());
        // The centred panel starts at (320, 180) on a 640 × 360 screen, and its label is drawn at
        // (325, 184).
        assertEquals(new class_332.DrawnText("DPS", 325, 184, 0xFFFFC857, true), hud.texts.get(0));

        Main.handle(client, "tick");
        assertTrue(t.getLastTickNew().isEmpty()); // each indicator counts once
    }

    @Test
    @Order(2)
    void switchingOffResetsAndLargeRatesAbbreviate() throws Exception {
        // This runs after order 1 and uses its world, so that test's displays are removed first
        // and only the two added here can count.
        client.field_1687.entities.clear();
        ConfigManager.INSTANCE.dpsHud.enabled = false;
        Main.handle(client, "tick");
        // Switching the HUD off resets the rates to zero.
        assertEquals(0.0, DpsTracker.get().getDps());
        ConfigManager.INSTANCE.dpsHud.enabled = true;
        indicator("damageIndicator", glyphs("100000000"), 1);
        indicator("damageIndicator", glyphs("25000"), 1);
        Main.handle(client, "tick");
        class_332 hud = frames(5);
        // 100,025,000 over the first 0.05 s is 2.0005e9 per second, which gives ≈ 39.61M and ≈
        // 9.98M. Those are exactly the fresh-start values, so both averages began again from zero.
        assertEquals(List.of("DPS", "39.61M", "DPS(10s)", "9.98M"), hud.drawnStrings());
    }

    @Test
    void damageDigits() {
        // The comma is skipped and the decimal point is kept.
        assertEquals(1234.5, DamageGlyphs.decode(glyphs("1,234.5")).value());
        // An unknown glyph is reported by its code point and skipped, and the space is ignored.
        // The digits around them still read as 12.
        assertEquals(List.of("U+E100"), DamageGlyphs.decode("\uE01C \uE100\uE01D").unknown());
        assertEquals(12.0, DamageGlyphs.decode("\uE01C \uE100\uE01D").value());
        // Two decimal points, or no digit at all, give a null value.
        assertNull(DamageGlyphs.decode(glyphs("1.2.3")).value());
        assertNull(DamageGlyphs.decode("\uE100").value());
    }
}
