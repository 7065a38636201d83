/*
 * Tests the skill HUD with its config seeded as JSON and a scoreboard sidebar whose team prefixes
 * carry bracketed buff entries. boot() builds the sidebar and runs one tick so the buffs are read
 * before any render. reset() puts back the hotbar stacks and switches that the tests change on the
 * shared client and config. Assertions read the items, fills and texts recorded by the HUD context
 * returned from Main.renderHud.
 */
package mc.fabric.sixkuaqol.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Main;
import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.config.SkillHudConfig;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.buff.BuffPreviewFeature;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudFeature;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_2561;
import net.minecraft.class_266;
import net.minecraft.class_268;
import net.minecraft.class_269;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_332.Fill;
import net.minecraft.class_8646;
import net.minecraft.class_9015;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Skill HUD: hotbar slots 1-4 drawn at the saved slots, mapped buff rows above them in BuffColors colours. */
class SkillHudTest {

    static class_310 client;
    static SkillHudConfig cfg;
    /**
     * Hotbar slots 0 to 4; slot 0 is never drawn, and slots 1 to 4 map in order to the four
     * configured slot positions.
     */
    static final class_1799[] STACKS = {named("主手"), named("戰心"), named("神聖戰吼"), named("其他"), named("空白")};

    @BeforeAll
    static void boot() throws Exception {
        // Both 獸化 and 神聖戰吼 map to the 神聖戰吼 skill, so that slot gets two buff rows; 無關 has no
        // mapping and never appears.
        client = TestGame.boot(SkillHudTest.class, "sixkuaqol_hud.json", """
                {"configVersion":4,"positioned":true,"slotAlpha":100,"buffTextScale":1.0,"buffDisplayEnabled":true,
                 "slots":[{"relX":0.1,"relY":0.5,"relSize":0.1},{"relX":0.3,"relY":0.5,"relSize":0.1},
                          {"relX":0.5,"relY":0.5,"relSize":0.1},{"relX":0.7,"relY":0.5,"relSize":0.1}],
                 "buffMapping":{"戰心":"戰心","獸化":"神聖戰吼","神聖戰吼":"神聖戰吼"}}""");
        cfg = FeatureManager.get(SkillHudFeature.class).getConfig();
        class_269 sb = client.field_1687.method_8428();
        class_266 side = sb.method_1168("side", class_2561.method_43470("side"));
        sb.method_1158(class_8646.field_45157, side);
        // Each pair is a sidebar entry and the prefix text of its team, where the buff entries are
        // written as [name|time].
        String[][] lines = {{"a", "[戰心|0:30]"}, {"b", "[獸化|10][神聖戰吼|1:00]"}, {"c", "[無關|5]"}};
        for (String[] l : lines) {
            sb.setScore(class_9015.method_55422(l[0]), side, 1);
            class_268 team = sb.method_1171(l[0]);
            sb.method_1172(l[0], team);
            team.method_1138(class_2561.method_43470(l[1]));
        }
        // The tick reads the sidebar into buff state, which the renders below depend on.
        Main.handle(client, "tick");
    }

    static class_1799 named(String name) {
        class_1799 s = new class_1799(class_1802.field_8802);
        s.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        return s;
    }

    @BeforeEach
    void reset() {
        // Puts back slot 3, which the empty-slot test clears.
        for (int i = 0; i < 5; i++) client.field_1724.method_31548().method_5447(i, STACKS[i]);
        cfg.positioned = true;
        cfg.buffDisplayEnabled = true;
        cfg.slotAlpha = 100;
        client.field_1690.field_1842 = false;
        // Turned back on because the empty-slot test switches the buff preview feature off.
        FeatureManager.get(BuffPreviewFeature.class).onEnable();
    }

    /**
     * Buff rows are drawn as "name time", so keeping strings that contain a space picks them out
     * of the HUD strings.
     */
    static List<String> skillTexts(class_332 hud) {
        return hud.drawnStrings().stream().filter(s -> s.contains(" ")).toList();
    }

    @Test
    void slotsOneToFourAndTheirBuffRows() throws Exception {
        class_332 hud = Main.renderHud(client);
        // Slot 0's stack is missing, and slots 1 to 4 are drawn in order.
        assertEquals(List.of(STACKS[1], STACKS[2], STACKS[3], STACKS[4]), hud.items.stream().map(i -> i.stack()).toList());
        // 640x360 scaled window: x = relX * 640, y = 180, size 36
        for (int x : new int[] {64, 192, 320, 448}) {
            // The slot background at slotAlpha 100 is 0xA0000000; the test below shows it scales
            // with alpha, 0xA0 (160) at 50 giving 0x50 (80).
            assertTrue(hud.fills.contains(new Fill(x, 180, x + 36, 216, 0xA0000000)), "slot at " + x);
        }
        // rows 12 px high, the first just above its slot, the next above it
        assertEquals(List.of("戰心 0:30", "獸化 10", "神聖戰吼 1:00"), skillTexts(hud));
        // Slot 1's centre is 64 + 36/2 = 82, and the row spans half the text width (21) plus 1 px
        // on each side; y 167..179 leaves 1 px above the slot top at 180.
        assertTrue(hud.fills.contains(new Fill(82 - 21 - 1, 167, 82 + 21 + 1, 179, 0x99000000)));
        assertTrue(hud.fills.contains(new Fill(210 - 15 - 1, 167, 210 + 15 + 1, 179, 0x99000000)));
        // The second row in slot 2 sits one row (12 px) higher, at 155..167, and is wider because
        // its text is longer.
        assertTrue(hud.fills.contains(new Fill(210 - 27 - 1, 155, 210 + 27 + 1, 167, 0x99000000)));
        assertTrue(hud.texts.stream().filter(t -> t.text().contains(" ")).allMatch(t -> t.color() == 0xFF55FF55));
        // half of the longest time seen left: BuffColors' yellow
        client.field_1687.method_8428().method_1153("a").method_1138(class_2561.method_43470("[戰心|0:15]"));
        Main.handle(client, "tick");
        hud = Main.renderHud(client);
        assertEquals(0xFFFFFF55, hud.texts.stream().filter(t -> t.text().equals("戰心 0:15")).findFirst().orElseThrow().color());
    }

    @Test
    void emptySlotSkippedAlphaFadesAndEachSwitchHidesItsPart() throws Exception {
        // Slot 3 draws at x 320, so clearing it drops both its item and its background fill.
        client.field_1724.method_31548().method_5447(3, class_1799.field_8037);
        cfg.slotAlpha = 50;
        class_332 hud = Main.renderHud(client);
        assertEquals(3, hud.items.size());
        assertTrue(hud.fills.contains(new Fill(64, 180, 100, 216, 0x50000000)));
        assertTrue(hud.fills.stream().noneMatch(f -> f.x1() == 320));

        // Either switch hides the buff rows: the config flag, or the buff preview feature being
        // disabled; slot items stay drawn in both cases.
        cfg.buffDisplayEnabled = false;
        assertEquals(List.of(), skillTexts(Main.renderHud(client)));
        cfg.buffDisplayEnabled = true;
        FeatureManager.get(BuffPreviewFeature.class).onDisable();
        hud = Main.renderHud(client);
        assertEquals(List.of(), skillTexts(hud));
        assertEquals(3, hud.items.size());

        // Clearing positioned, or setting the client's field_1842 option, hides every slot item.
        cfg.positioned = false;
        assertTrue(Main.renderHud(client).items.isEmpty());
        cfg.positioned = true;
        client.field_1690.field_1842 = true;
        assertTrue(Main.renderHud(client).items.isEmpty());
    }
}
