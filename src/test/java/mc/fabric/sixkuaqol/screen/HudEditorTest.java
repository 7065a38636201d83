package mc.fabric.sixkuaqol.screen;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.damage.DpsHudFeature;
import mc.fabric.sixkuaqol.client.feature.hud.GifHudFeature;
import mc.fabric.sixkuaqol.client.screen.BuffBoxEditScreen;
import mc.fabric.sixkuaqol.client.screen.ColorPickerScreen;
import mc.fabric.sixkuaqol.client.screen.ModernHudEditScreen;
import net.minecraft.class_11905;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The HUD editor opened by /6kua on a 640×360 GUI (panel at 8,32, 148 wide), driven through the stand-in client. */
class HudEditorTest {
    /**
     * Shared by every test in the class. Boot runs once, so each test starts with the config files
     * the earlier tests left behind.
     */
    static class_310 c;

    @BeforeAll
    static void boot() throws Exception {
        // Three gif entries seed the content tab as G1..G3. The gif test deletes and edits among
        // them by row.
        c = TestGame.boot(HudEditorTest.class, "sixkuaqol_gif_hud.json", "{\"configVersion\":1,\"gifs\":["
                + "{\"url\":\"http://127.0.0.1:1/a.gif\"},{\"url\":\"http://127.0.0.1:1/b.gif\"},{\"url\":\"http://127.0.0.1:1/c.gif\"}]}");
    }

    /**
     * Reads the saved file back from disk, so the assertions check what was written rather than
     * what is in memory.
     */
    static JsonObject file(String name) throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.configFile(name))).getAsJsonObject();
    }

    static void type(String s) {
        // Each UTF-16 unit of s becomes its own event, so a character outside the BMP would arrive
        // as two surrogate halves.
        s.chars().forEach(ch -> c.field_1755.method_25400(new class_11905(ch, 0)));
    }

    /**
     * Press, a single drag step carrying the whole delta, then release. No intermediate moves are
     * sent.
     */
    static void drag(double x0, double y0, double x1, double y1) {
        c.clickScreen(x0, y0, 0);
        c.dragScreen(x1, y1, 0, x1 - x0, y1 - y0);
        c.releaseScreen(x1, y1, 0);
    }

    /** Opens the editor, makes the panel 320 tall (Done at y 326..342) and shows the content tab. */
    static void openContentTab() {
        c.typeCommand("/6kua");
        // Bottom edge dragged from 218 to 352. With the panel top at 32, that makes the panel 320
        // tall.
        drag(150, 218, 150, 352);
        // The content tab header. Every later row coordinate assumes this tab is showing.
        c.clickScreen(129, 42, 0);
    }

    @Test
    void dragResizeToggleAndDoneSaveHudFiles() throws Exception {
        c.typeCommand("/6kua");
        assertInstanceOf(ModernHudEditScreen.class, c.field_1755);
        assertTrue(ModernHudEditScreen.HUD_SUPPRESSED);
        // Rendered once before the drags, as a real frame would be.
        c.renderScreen(0, 0);
        drag(250, 230, 350, 100);                 // skill slot 1 (245,226) moved by (100,-130)
        c.pressKey(258, 0, 0);                    // Tab hides the panel over the DPS grip
        drag(92, 40, 190, 70);                    // DPS grip: width 6.4..190, aspect kept
        c.pressKey(258, 0, 0);
        c.clickScreen(130, 165, 0);               // 技能框 toggle off
        // The settings file already holds all three keys off before Done is pressed.
        JsonObject on = file("sixkuaqol_settings.json").getAsJsonObject("featureEnabled");
        for (String k : new String[]{"hud", "skill_hud", "gif_hud"}) assertFalse(on.get(k).getAsBoolean(), k);

        // Done sits at y 204 here because this test never resized the panel. After openContentTab
        // it is at 334.
        c.clickScreen(110, 204, 0);               // 完成
        assertNull(c.field_1755);
        assertFalse(ModernHudEditScreen.HUD_SUPPRESSED);
        JsonObject slot = file("sixkuaqol_hud.json").getAsJsonArray("slots").get(0).getAsJsonObject();
        // Slot 1 at (245,226) moved by (100,-130) lands at (345,96). It is saved as fractions of
        // the 640×360 GUI, checked with 16 px of slack.
        assertEquals(345, slot.get("relX").getAsFloat() * 640, 16);
        assertEquals(96, slot.get("relY").getAsFloat() * 360, 16);
        // (190 - 6.4) / 92 ≈ 1.996, checked to within 0.01.
        assertEquals((190 - 6.4) / 92, file("sixkuaqol_dps_hud.json").get("scale").getAsFloat(), 0.01);
    }

    @Test
    void gifEditFormKeepsItsEntryWhenAnotherIsDeletedAndAddedGifIsSaved() throws Exception {
        openContentTab();
        c.clickScreen(119, 113, 0);               // 編輯 on G2 (b.gif): the form opens at y 72
        c.clickScreen(139, 140, 0);               // ✕ on G1 (a.gif), now listed at y 133
        c.pressKey(65, 0, 2);                     // Ctrl+A, then type over it
        type("ftp://x");
        // Enter with an ftp URL is refused. The form stays open and shows the error.
        c.pressKey(257, 0, 0);
        assertTrue(c.renderScreen(0, 0).drawnStrings().contains("URL 須以 http 開頭"));
        c.pressKey(65, 0, 2);
        type("http://127.0.0.1:1/b2.gif");
        // A valid URL replaces b.gif. With G1 deleted, b.gif is now the first entry.
        c.pressKey(257, 0, 0);

        c.clickScreen(60, 80, 0);                 // + 新增 GIF
        type("http://127.0.0.1:1/d.gif");
        c.clickScreen(40, 108, 0);                // 確認: a 96×96 box at (272,132)
        drag(364, 224, 420, 260);                 // its grip, free resize (Shift up: a real GLFW key read)
        c.clickScreen(119, 113, 0);               // 編輯 on G2 (c.gif), then ✕ on that same row
        c.clickScreen(139, 155, 0);
        c.pressKey(257, 0, 0);                    // the form is gone: d.gif is not overwritten
        // Done on the resized panel (326..342) saves and closes.
        c.clickScreen(110, 334, 0);

        JsonArray gifs = file("sixkuaqol_gif_hud.json").getAsJsonArray("gifs");
        // a.gif and c.gif were deleted, b.gif became b2 and d.gif was added, giving two entries in
        // that order.
        assertEquals(2, gifs.size());
        assertEquals("http://127.0.0.1:1/b2.gif", gifs.get(0).getAsJsonObject().get("url").getAsString());
        JsonObject d = gifs.get(1).getAsJsonObject();
        assertEquals("http://127.0.0.1:1/d.gif", d.get("url").getAsString());
        // The 96×96 box grew by the drag's (56,36) to about 152×132. Width and height change
        // independently because Shift was up.
        assertEquals(148, d.get("relWidth").getAsFloat() * 640, 16);
        assertEquals(128, d.get("relHeight").getAsFloat() * 360, 16);
    }

    @Test
    void addedBuffBoxAndItsRulesAreSaved() throws Exception {
        openContentTab();
        // Buff rows sit below the gif rows, 15 px apart. The gif test may already have changed the
        // gif count, so it is read here rather than fixed.
        int g = FeatureManager.get(GifHudFeature.class).getConfig().gifs.size();
        c.clickScreen(60, 124 + 15 * g, 0);       // + 新增框 → a second box
        c.clickScreen(119, 135 + 15 * g + 15 + 7, 0); // 設定 on 框2
        assertInstanceOf(BuffBoxEditScreen.class, c.field_1755);
        c.clickScreen(240, 112, 0);               // 白名單 + 新增
        type("力量");
        c.clickScreen(240, 133, 0);
        type("迅捷");
        c.clickScreen(308, 112, 0);               // ✕ on 力量
        c.clickScreen(189, 112, 0);               // 迅捷: 包含 → 相同
        c.clickScreen(400, 112, 0);               // 黑名單 + 新增
        type("x");
        // Backspace removes the x, leaving 中毒 alone in the blacklist entry.
        c.pressKey(259, 0, 0);
        type("中毒");
        c.pressKey(256, 0, 0);                    // Esc in a field only leaves it
        assertInstanceOf(BuffBoxEditScreen.class, c.field_1755);
        c.clickScreen(444, 278, 0);               // 完成
        assertInstanceOf(ModernHudEditScreen.class, c.field_1755);
        c.clickScreen(110, 334, 0);

        JsonArray boxes = file("sixkuaqol_buff_preview.json").getAsJsonArray("boxes");
        assertEquals(2, boxes.size());
        JsonObject b = boxes.get(1).getAsJsonObject();
        // Compared with no tolerance, so the new box's saved relX must be exactly 0.45f.
        assertEquals(0.45f, b.get("relX").getAsFloat());
        // 力量 was removed and 迅捷 switched to EQUALS. The blacklist entry keeps CONTAINS, the mode a
        // new entry starts with.
        assertEquals("[{\"mode\":\"EQUALS\",\"text\":\"迅捷\"}]", b.get("whitelist").toString());
        assertEquals("[{\"mode\":\"CONTAINS\",\"text\":\"中毒\"}]", b.get("blacklist").toString());
    }

    @Test
    void colourPickerAppliesDragAndHexAndEscSaves() throws Exception {
        c.typeCommand("/6kua");
        c.renderScreen(0, 0);
        c.scrollScreen(80, 100, 0, -10);          // settings rows down by 170: 外框顏色 at y 106
        c.clickScreen(137, 114, 0);
        assertInstanceOf(ColorPickerScreen.class, c.field_1755);
        c.renderScreen(0, 0);
        DpsHudFeature dps = FeatureManager.get(DpsHudFeature.class);
        drag(300, 150, 1000, -50);                // SV square dragged past its top-right: s 1, v 1 at hue 17°
        assertEquals(0xFFFF4900, dps.getConfig().borderColor);
        c.dragScreen(240, 246, 0, 0, 0);          // released: no more picking
        assertEquals(0xFFFF4900, dps.getConfig().borderColor);
        c.clickScreen(290, 264, 0);               // hex field
        type("AB");
        c.pressKey(257, 0, 0);                    // partial hex is dropped
        assertEquals(0xFFFF4900, dps.getConfig().borderColor);
        c.clickScreen(290, 264, 0);
        // The g is skipped as not hex, so 1,2,a,b,3,4 make six digits and apply without Enter.
        type("12ab3g4");                          // the sixth digit applies
        assertEquals(0xFF12AB34, dps.getConfig().borderColor);
        // The first Esc only leaves the hex field. The second closes the picker and returns to the
        // editor.
        c.pressKey(256, 0, 0);
        assertInstanceOf(ColorPickerScreen.class, c.field_1755);
        c.pressKey(256, 0, 0);
        assertInstanceOf(ModernHudEditScreen.class, c.field_1755);
        c.pressKey(256, 0, 0);                    // Esc saves and closes the editor
        assertNull(c.field_1755);
        assertEquals(0xFF12AB34, file("sixkuaqol_dps_hud.json").get("borderColor").getAsInt());
    }
}
