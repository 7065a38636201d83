/*
 * Drives the chest screen buttons end to end: opening a chest screen with a given title and
 * contents, then clicking near x = 420, where each button is hit. The equipment and skill buttons
 * put a prefixed, raw-deflated, Base64 JSON code on the clipboard, which inflate decodes so the
 * JSON can be compared exactly. The sort button queues quick moves that drain on client ticks; the
 * test replays the recorded slot clicks over a model of the chest and player slots to check the
 * final order. Each open replaces the screen, so tests only read clipboard and slot-click records
 * added after their own counts or clears.
 */
package mc.fabric.sixkuaqol.container;

import static org.junit.jupiter.api.Assertions.*;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Base64;
import java.util.List;
import java.util.zip.Inflater;

import mc.fabric.sixkuaqol.TestGame;
import net.minecraft.*;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Chest screen buttons: the equipment code, the skill build code, the backpack sort; through the stand-in client. */
class ContainerButtonsTest {

    /**
     * Shared by the tests; its clipboard, sound and slot-click records keep growing across them.
     */
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(ContainerButtonsTest.class);
    }

    /**
     * A null name or data, or no lore lines, leaves that part unset on the stack.
     */
    static class_1799 stack(class_1792 item, int count, String name, class_2487 data, String... lore) {
        class_1799 s = new class_1799(item, count);
        if (name != null) s.method_57379(class_9334.field_49631, class_2561.method_43470(name));
        if (data != null) s.method_57379(class_9334.field_49628, class_9279.method_57456(data));
        if (lore.length > 0) s.method_57379(class_9334.field_49632,
                new class_9290(Arrays.stream(lore).map(l -> (class_2561) class_2561.method_43470(l)).toList()));
        return s;
    }

    static class_2499 strings(String... v) {
        return new class_2499(Arrays.stream(v).map(class_2519::new).toList());
    }

    /**
     * Sync id 7 is what the sort test expects on every recorded slot click.
     */
    static class_476 open(String title, int rows, class_1799... chest) {
        class_476 screen = new class_476(new class_1707(7, rows, Arrays.asList(chest)), class_2561.method_43470(title));
        client.method_1507(screen);
        return screen;
    }

    /**
     * Inflater(true) expects raw deflate data with no zlib header, matching the codes the buttons
     * write after their prefix.
     */
    static String inflate(String b64) throws Exception {
        Inflater inf = new Inflater(true);
        inf.setInput(Base64.getDecoder().decode(b64));
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[256];
        while (!inf.finished()) out.write(buf, 0, inf.inflate(buf));
        return out.toString(StandardCharsets.UTF_8);
    }

    /**
     * Builds {QPItem:{id, equipment_options}}; options are left out when null.
     */
    static class_2487 qpItem(String id, class_2487 options) {
        class_2487 qp = new class_2487();
        qp.method_10582("id", id);
        if (options != null) qp.method_10566("equipment_options", options);
        class_2487 root = new class_2487();
        root.method_10566("QPItem", qp);
        return root;
    }

    @Test
    void equipButtonPutsWardrobeCode() throws Exception {
        class_2487 recast = new class_2487();
        recast.method_10569("count", 3);
        class_2487 options = new class_2487();
        options.method_10566("recast", recast);
        options.method_10566("stats", strings("atk", "def", "spd", "crit"));
        class_2487 other = new class_2487();
        other.method_10582("foo", "bar");
        class_1799[] chest = new class_1799[54];
        // Lore lines with a percentage or [MAX] feed quality in order: (87.5%) gives 87.5, [MAX]
        // gives 100.0 and (12%) gives 12.0. The plain line is skipped, and the fourth of the four
        // stats has no line, so it gets 0.0.
        chest[2] = stack(class_1802.field_8802, 1, "劍", qpItem("sword_01", options),
                "攻擊力 +10 (87.5%)", "說明文字", "防禦 +3 [MAX]", "速度 (12%)");
        // Chest slot 2 maps to MAIN_WEAPON and slot 4 to HELMET; slot 13 has no QPItem and slot 22
        // no data, so neither appears.
        chest[4] = stack(class_1802.field_8407, 1, null, qpItem("helm_02", null));
        chest[13] = stack(class_1802.field_8407, 1, null, other);
        chest[22] = stack(class_1802.field_20391, 1, null, null);
        // The title still matches with a colour code in front.
        open("§6裝備欄", 6, chest);

        assertTrue(client.renderScreen(0, 0).drawnStrings().contains("複製衣櫥碼"));
        int sounds = client.soundManager.played.size();
        client.clickScreen(420, 80, 0);

        String code = client.field_1774.clipboard;
        assertTrue(code.startsWith("WD:"), code);
        // The recast count of 3 becomes the weapon's enhanced level.
        assertEquals("{\"v\":1,\"equipped\":{\"HELMET\":\"helm_02\",\"MAIN_WEAPON\":\"sword_01\"},"
                + "\"quality\":{\"MAIN_WEAPON\":{\"0\":87.5,\"1\":100.0,\"2\":12.0,\"3\":0.0}},"
                + "\"enhancedLevels\":{\"MAIN_WEAPON\":3},\"attrPoints\":{\"STR\":0,\"DEX\":0,\"INT\":0,\"SPI\":0}}",
                inflate(code.substring(3)));
        assertEquals(sounds + 1, client.soundManager.played.size());
    }

    @Test
    void equipButtonIgnoresSlotsPastSmallChestRightClicksAndOtherTitles() throws Exception {
        class_476 screen = open("裝備欄", 3);
        // In a 3-row chest, slot 29 is past the 27 chest slots, so this item is ignored and
        // equipped stays empty.
        screen.method_17577().setStack(29, stack(class_1802.field_8802, 1, null, qpItem("in_player_inv", null)));
        int writes = client.field_1774.clipboardWrites.size();
        // A right click (button 1) writes nothing.
        client.clickScreen(420, 105, 1);
        assertEquals(writes, client.field_1774.clipboardWrites.size());
        client.clickScreen(420, 105, 0);
        assertTrue(inflate(client.field_1774.clipboard.substring(3)).contains("\"equipped\":{},"));

        open("箱子", 3);
        assertFalse(client.renderScreen(0, 0).drawnStrings().contains("複製衣櫥碼"));
        // With another title there is no button, so the click adds no write beyond the one made
        // above.
        client.clickScreen(420, 105, 0);
        assertEquals(writes + 1, client.field_1774.clipboardWrites.size());
    }

    /**
     * The data is {skill_list:{<tree>: ids}}.
     */
    static class_1799 loadout(String name, String tree, class_2499 ids) {
        class_2487 list = new class_2487();
        list.method_10566(tree, ids);
        class_2487 root = new class_2487();
        root.method_10566("skill_list", list);
        return stack(class_1802.field_8529, 1, name, root);
    }

    @Test
    void skillButtonExportsActiveLoadoutTrees() throws Exception {
        class_1799 active = loadout("§a當前為 技能組 III", "fire", strings("f1", "f2"));
        class_2487 list = active.method_58694(class_9334.field_49628).method_57461();
        class_2499 ice = strings("");
        ice.values.add(new class_2497(5));
        // A list holding only an empty id and a number is dropped from the export entirely; in
        // wind the empty id is removed but w1 is kept.
        list.method_10562("skill_list").get().method_10566("ice", ice);
        list.method_10562("skill_list").get().method_10566("wind", strings("w1", ""));
        active.method_57379(class_9334.field_49628, class_9279.method_57456(list));
        // The active loadout is picked by its name, not its slot, so its "III" shows in the button
        // label and only its trees are exported.
        open("技能設置", 6, loadout("技能組 I", "earth", strings("e1")), null, active);

        assertTrue(client.renderScreen(0, 0).drawnStrings().contains("匯出流派碼 [III]"));
        client.clickScreen(420, 75, 0);
        String code = client.field_1774.clipboard;
        assertTrue(code.startsWith("TB:"), code);
        assertEquals("{\"v\":1,\"mp\":21,\"nodes\":{\"fire\":[\"f1\",\"f2\"],\"wind\":[\"w1\"]}}", inflate(code.substring(3)));

        int writes = client.field_1774.clipboardWrites.size();
        // With no loadout marked active, there is no button and a click writes nothing.
        open("技能設置", 6, loadout("技能組 I", "earth", strings("e1")), loadout("技能組 II", "sea", strings("s1")));
        assertTrue(client.renderScreen(0, 0).drawnStrings().stream().noneMatch(s -> s.startsWith("匯出流派碼")));
        client.clickScreen(420, 75, 0);
        assertEquals(writes, client.field_1774.clipboardWrites.size());
    }

    @Test
    void sortQueuesQuickMovesIntoSortedOrderOneEverySixTicks() {
        class_1799 other = stack(class_1802.field_20391, 5, null, null);
        class_1799 mat = stack(class_1802.field_8407, 3, null, null, "§7道具素材");
        class_1799 weapon = stack(class_1802.field_8802, 1, null, null, "武器類型：劍", "需求等級：10", "物品等級：20");
        class_1799 eq10 = stack(class_1802.field_8529, 1, null, null, "裝備類型：頭盔", "需求等級：5", "物品等級：10");
        // This line uses a half-width colon, and its level 30 is still read, since eq30 sorts
        // first.
        class_1799 eq30 = stack(class_1802.field_8529, 1, null, null, "裝備類型：鞋子", "需求等級：5", "物品等級: 30");
        class_1799[] chest = {other, mat, null, weapon, eq10, eq30};
        open("隨身背包", 6, chest);
        client.field_1761.slotClicks.clear();

        client.clickScreen(420, 80, 0);
        assertTrue(client.renderScreen(0, 0).drawnStrings().containsAll(List.of("整理中...", "正在整理...")));
        // The first move fires on the sixth tick after the click, not on the click itself.
        for (int i = 0; i < 5; i++) client.tick();
        assertTrue(client.field_1761.slotClicks.isEmpty());
        client.tick();
        assertEquals(1, client.field_1761.slotClicks.size());
        // Enough ticks for up to 40 more moves at one per six ticks.
        for (int i = 0; i < 6 * 40; i++) client.tick();

        class_1799[] c = new class_1799[45];
        System.arraycopy(chest, 0, c, 0, chest.length);
        class_1799[] p = new class_1799[36];
        List<Integer> order = new ArrayList<>();
        // Models a quick move out of the chest as filling player slots 27..35 first, then 0..26;
        // player slot ids start at 54 in the recorded clicks.
        for (int i = 27; i < 36; i++) order.add(i);
        for (int i = 0; i < 27; i++) order.add(i);
        for (class_636.SlotClick click : client.field_1761.slotClicks) {
            assertEquals(7, click.syncId());
            assertEquals(class_1713.field_7794, click.actionType());
            int id = click.slotId();
            if (id < 54) {
                assertNotNull(c[id], "empty chest slot clicked: " + id);
                int to = order.stream().filter(i -> p[i] == null).findFirst().orElseThrow();
                p[to] = c[id];
                c[id] = null;
            } else {
                assertNotNull(p[id - 54], "empty player slot clicked: " + id);
                int to = 0;
                while (c[to] != null) to++;
                c[to] = p[id - 54];
                p[id - 54] = null;
            }
        }
        // Equipment comes first, higher level first, then the weapon, the material and the
        // unmarked stack; the gap at slot 2 ends up at the end.
        assertArrayEquals(new class_1799[]{eq30, eq10, weapon, mat, other, null}, Arrays.copyOf(c, 6));
        assertTrue(Arrays.stream(p).allMatch(s -> s == null));
        assertFalse(client.renderScreen(0, 0).drawnStrings().contains("正在整理..."));
    }

    @Test
    void sortRefusesWithoutTwoFreeSlotsAndStopsWhenScreenCloses() {
        class_476 screen = open("隨身背包", 6, stack(class_1802.field_20391, 1, null, null), null,
                stack(class_1802.field_8407, 2, null, null));
        // Ids 54..88 fill 35 of the 36 player slots, leaving one free, below the two the sort
        // needs.
        for (int i = 54; i < 89; i++) screen.method_17577().setStack(i, stack(class_1802.field_20391, 1, null, null));
        int before = client.field_1761.slotClicks.size();
        client.clickScreen(420, 80, 0);
        assertEquals("[6kua] 背包空格不足（至少需要 2 格），無法整理",
                client.field_1724.messages.get(client.field_1724.messages.size() - 1).text().getString());
        for (int i = 0; i < 12; i++) client.tick();
        assertEquals(before, client.field_1761.slotClicks.size());

        // Freeing two more slots leaves three, so this click starts a sort.
        screen.method_17577().setStack(88, class_1799.field_8037);
        screen.method_17577().setStack(87, class_1799.field_8037);
        client.clickScreen(420, 80, 0);
        // Closing the screen before the sixth tick means no queued move is ever sent.
        client.method_1507(null);
        for (int i = 0; i < 12; i++) client.tick();
        assertEquals(before, client.field_1761.slotClicks.size());
    }
}
