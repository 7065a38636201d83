/*
 * Checks that the buff tracker reads buff name and time pairs from the team prefixes of sidebar
 * rows and keeps the longest time seen for each buff. It also checks that the HUD draws each buff
 * in every box whose whitelist and blacklist rules let it through. Each test gets a fresh
 * scoreboard with one objective in the sidebar slot, and line adds rows to it. A "tick" through
 * Main updates the tracker and renderHud returns the drawn HUD for checking. The time colour goes
 * from red through yellow to green as the remaining share of the longest time grows.
 */
package mc.fabric.sixkuaqol.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Main;
import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.buff.BuffEntry;
import mc.fabric.sixkuaqol.client.component.buff.BuffTracker;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig.BuffBox;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig.MatchMode;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig.Rule;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_8646;
import net.minecraft.class_9015;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Buff preview: sidebar team prefixes become buff entries; each buff box's rules pick what it draws. */
class BuffPreviewHudTest {

    /**
     * ARGB colours: green for full time, yellow for half time, and white when no longest time is
     * known.
     */
    static final int FULL = 0xFF55FF55, HALF = 0xFFFFFF55, WHITE = 0xFFFFFFFF;
    static class_310 client;
    static BuffTracker tracker;
    static class_269 sb;
    static class_266 sidebar;

    @BeforeAll
    static void boot() throws Exception {
        // Box 1 lets every buff through except names containing 迅. Box 2, at the screen centre,
        // shows only an exact 迅捷 match, and its blank rule is dropped when the config loads.
        client = TestGame.boot(BuffPreviewHudTest.class, "sixkuaqol_buff_preview.json", """
                {"configVersion":3,"borderColor":255,"boxes":[
                 {"relX":0.0,"relY":0.0,"scale":1.0,"whitelist":[{"mode":"CONTAINS","text":"*"}],
                  "blacklist":[{"mode":"CONTAINS","text":"迅"}]},
                 {"relX":0.5,"relY":0.5,"scale":1.0,"whitelist":[{"mode":"EQUALS","text":"迅捷"},{"mode":"EQUALS","text":" "}]}]}""");
        tracker = ComponentManager.get(BuffTracker.class);
    }

    @BeforeEach
    void freshSidebar() {
        // A new scoreboard per test, so rows and teams from an earlier test don't carry over.
        sb = client.field_1687.scoreboard = new class_269();
        sidebar = sb.method_1168("side", class_2561.method_43470("side"));
        sb.method_1158(class_8646.field_45157, sidebar);
    }

    /**
     * One sidebar row: the holder gets a score on the sidebar objective and a team of its own, and
     * the team prefix holds the buff text.
     */
    static void line(String holder, String prefix) {
        sb.setScore(class_9015.method_55422(holder), sidebar, 1);
        class_268 team = sb.method_1171("t_" + holder);
        sb.method_1172(holder, team);
        team.method_1138(class_2561.method_43470(prefix));
    }

    static int colorOf(class_332 hud, String text) {
        // orElseThrow makes the test fail when the text was not drawn at all.
        return hud.texts.stream().filter(t -> t.text().equals(text)).findFirst().orElseThrow().color();
    }

    @Test
    void sidebarPrefixesBecomeBuffBoxes() throws Exception {
        line("a", "[力量|1:30]");
        // A formatting code in front of the brackets does not stop the prefix from being read.
        line("b", "§7[迅捷|45]");
        Main.handle(client, "tick");
        assertEquals(List.of(new BuffEntry("力量", "1:30"), new BuffEntry("迅捷", "45")), tracker.getAllBuffs());
        // The time 1:30 is read as 90 seconds.
        assertEquals(90, tracker.getMaxSeconds("力量"));
        assertEquals(45, tracker.getMaxSeconds("迅捷"));

        class_332 hud = Main.renderHud(client);
        // box 1 at (0, 0) shows 力量 only, box 2 at (320, 180) shows 迅捷 only; border 0x0000FF
        assertEquals(List.of("力量", "1:30", "迅捷", "45"), hud.drawnStrings());
        // Text sits 6 px inside its box. Box 2 is at relX 0.5 of the 640 px width, so its text is
        // at 320 + 6 = 326.
        assertEquals(6, hud.texts.get(0).x());
        assertEquals(326, hud.texts.get(2).x());
        assertEquals(FULL, colorOf(hud, "1:30"));
        // The config's border colour 255 is drawn as opaque 0xFF0000FF, as a 1 px line across the
        // box's 56 px width.
        assertTrue(hud.fills.contains(new class_332.Fill(0, 0, 6 + 12 + 8 + 24 + 6, 1, 0xFF0000FF)));
        assertEquals(1, ConfigManager.INSTANCE.buffPreview.boxes.get(1).whitelist.size()); // blank rule dropped
    }

    @Test
    void longestSeenTimeFollowsTheSidebar() throws Exception {
        line("a", "[力量|1:30]");
        // One prefix can hold several buffs.
        line("b", "[迅捷|45][毒|--]");
        line("c", "[無分|0]");     // first seen at 0: no longest time to compare with
        // A row with a score but no team, and a team with no score, are both skipped, so 隱 is
        // never listed.
        sb.setScore(class_9015.method_55422("d"), sidebar, 1); // score but no team
        sb.method_1172("e", sb.method_1171("t_e"));             // team but no score
        sb.method_1171("t_e").method_1138(class_2561.method_43470("[隱|9]"));
        Main.handle(client, "tick");
        assertEquals(List.of("力量", "迅捷", "毒", "無分"), tracker.getAllBuffs().stream().map(BuffEntry::name).toList());
        // A "--" time has no longest time (-1), and both "--" and a first-seen 0 are drawn white.
        assertEquals(-1, tracker.getMaxSeconds("毒"));
        class_332 hud = Main.renderHud(client);
        assertEquals(WHITE, colorOf(hud, "--"));
        assertEquals(WHITE, colorOf(hud, "0"));

        // A lower time keeps the longest time at 90. Here 45 of 90 is half, so the time is drawn
        // yellow.
        line("a", "[力量|0:45]");
        Main.handle(client, "tick");
        assertEquals(90, tracker.getMaxSeconds("力量"));
        assertEquals(HALF, colorOf(Main.renderHud(client), "0:45"));
        line("a", "[力量|0:09]");   // a tenth left: a fifth of the way from red to yellow
        Main.handle(client, "tick");
        assertEquals(0xFFFF7755, colorOf(Main.renderHud(client), "0:09"));
        line("a", "[力量|1:00]");   // rising time: gained again
        Main.handle(client, "tick");
        assertEquals(60, tracker.getMaxSeconds("力量"));

        // With the sidebar gone, the buffs clear but the longest time stays at 60. When the
        // sidebar is back and the buff is absent, the longest time is forgotten, so 0:20 sets a
        // new longest time of 20.
        sb.method_1158(class_8646.field_45157, null);
        Main.handle(client, "tick");
        assertTrue(tracker.getAllBuffs().isEmpty());
        assertTrue(Main.renderHud(client).texts.isEmpty());
        assertEquals(60, tracker.getMaxSeconds("力量"));
        sb.method_1158(class_8646.field_45157, sidebar);
        line("a", "");
        Main.handle(client, "tick");
        assertEquals(-1, tracker.getMaxSeconds("力量"));
        line("a", "[力量|0:20]");
        Main.handle(client, "tick");
        assertEquals(20, tracker.getMaxSeconds("力量"));
    }

    @Test
    void whitelistAndBlacklistRules() {
        // An empty box shows nothing. EQUALS ignores case but needs the whole name, CONTAINS
        // matches part of a name ignoring case, and * matches any name. Any blacklist match wins
        // over the whitelist.
        BuffBox box = new BuffBox();
        assertFalse(BuffPreviewConfig.show(box, "力量"));
        box.whitelist.add(new Rule(MatchMode.EQUALS, "Haste"));
        assertTrue(BuffPreviewConfig.show(box, "HASTE"));
        assertFalse(BuffPreviewConfig.show(box, "Haste II"));
        box.whitelist.add(new Rule(MatchMode.CONTAINS, "str"));
        assertTrue(BuffPreviewConfig.show(box, "Strength"));
        box.whitelist.add(new Rule(MatchMode.EQUALS, "*"));
        assertTrue(BuffPreviewConfig.show(box, "力量"));
        box.blacklist.add(new Rule(MatchMode.EQUALS, "力量"));
        assertFalse(BuffPreviewConfig.show(box, "力量"));
        assertTrue(BuffPreviewConfig.show(box, "力量二"));
        box.blacklist.add(new Rule(MatchMode.CONTAINS, "*"));
        assertFalse(BuffPreviewConfig.show(box, "Strength"));
    }
}
