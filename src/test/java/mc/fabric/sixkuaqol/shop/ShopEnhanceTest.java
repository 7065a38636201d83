/*
 * Drives ShopEnhanceFeature directly on a test merchant screen, calling render, mouseClicked and
 * mouseScrolled with screen-relative coordinates. Rows start 18 px below the screen top and are 20
 * px tall. The tests check row drawing, selection, wheel scrolling with clamping, pinning that
 * reorders rows and saves sixkuaqol_shop.json, and quick sell on pinned rows. The client and the
 * shared config are static across tests, so open() resets the recorded slot clicks and the pins,
 * and the quick-sell test restores its setting in a finally block.
 */
package mc.fabric.sixkuaqol.shop;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.util.List;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.TestGame.Shop;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.shop.ShopEnhanceFeature;
import net.minecraft.class_11909;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_636;
import net.minecraft.class_9334;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The shop view on a merchant screen: rows, clicks, the wheel, pins and quick sell, through the calls MerchantScreenMixin's handlers make. */
class ShopEnhanceTest {

    /**
     * Shared by every test. Each test therefore opens its own Shop through open() instead of
     * reusing a screen.
     */
    static class_310 client;
    static ShopEnhanceFeature f;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(ShopEnhanceTest.class,
                "sixkuaqol_shop.json", "{\"configVersion\":1,\"keywords\":[\"稀有\"],\"pinned\":[]}");
        f = FeatureManager.get(ShopEnhanceFeature.class);
    }

    /** Ten offers named 貨0..貨9 (貨5 is 稀有貨5), offer i costing i + 1 stone (貨0 also 3 books), opened on the client. */
    static Shop open() {
        class_1916 offers = new class_1916();
        for (int i = 0; i < 10; i++) {
            class_1799 sell = new class_1799(class_1802.field_8407);
            sell.method_57379(class_9334.field_49631, class_2561.method_43470(i == 5 ? "稀有貨5" : "貨" + i));
            offers.add(new class_1914(new class_1799(class_1802.field_20391, i + 1), sell));
        }
        // Only offer 0 gets a second cost, so row 0 draws three items and every other row draws
        // two.
        offers.get(0).secondBuyItem = new class_1799(class_1802.field_8529, 3);
        Shop s = new Shop(offers);
        client.method_1507(s);
        // Slot clicks and in-memory pins carry over from earlier tests, so they are cleared before
        // each test.
        client.field_1761.slotClicks.clear();
        ConfigManager.INSTANCE.shopEnhance.pinned.clear();
        return s;
    }

    static class_332 draw(Shop s) {
        class_332 ctx = new class_332();
        f.render(s, ctx, 0, 0);
        return ctx;
    }

    static boolean click(Shop s, int dx, int row) {
        // Clicks the vertical middle of a row: top + 18 + row × 20 + 10. For example, row 2 is 68
        // px below the top. dx is measured from 5 px inside the left edge.
        return f.mouseClicked(s, new class_11909(s.field_2776 + 5 + dx, s.field_2800 + 18 + row * 20 + 10, 0), false);
    }

    /** "count id@x" of the items drawn on a row, x from the row's first item. */
    static List<String> itemsOnRow(Shop s, List<class_332.DrawnItem> drawn, int row) {
        // Items are drawn 2 px below the row's top. x is reported from left + 8, so the first item
        // sits at @0 and each following item 18 px further right.
        int y = s.field_2800 + 18 + row * 20 + 2;
        return drawn.stream().filter(d -> d.y() == y).map(d -> d.stack() + "@" + (d.x() - s.field_2776 - 8)).toList();
    }

    static List<String> names(class_332 ctx) {
        return ctx.texts.stream().filter(t -> t.text().contains("貨")).map(t -> t.text()).toList();
    }

    @Test
    void rowsDrawnSelectedAndKeywordMarked() {
        Shop s = open();
        assertTrue(f.isActive(s));
        s.field_19161 = 1;
        class_332 ctx = draw(s);
        // Only seven rows fit, so the list stops at 貨6. 貨5 keeps its keyword name.
        assertEquals(List.of("貨0", "貨1", "貨2", "貨3", "貨4", "稀有貨5", "貨6"), names(ctx));
        assertEquals(List.of("1 minecraft:stone@0", "3 minecraft:book@18", "1 minecraft:paper@36"), itemsOnRow(s, ctx.items, 0));
        // Counts are drawn only for the cost items, not for the paper being sold.
        assertEquals(List.of("1 minecraft:stone@0", "3 minecraft:book@18"), itemsOnRow(s, ctx.itemCounts, 0));
        // Without a second cost, the paper moves up to @18.
        assertEquals(List.of("2 minecraft:stone@0", "1 minecraft:paper@18"), itemsOnRow(s, ctx.items, 1));
        assertEquals(List.of("2 minecraft:stone@0"), itemsOnRow(s, ctx.itemCounts, 1));
        assertEquals(7, ctx.items.stream().filter(d -> d.stack().method_7909() == class_1802.field_8407).count());
        int accent = ConfigManager.INSTANCE.settings.themeColor | 0xFF000000;
        int y1 = s.field_2800 + 18 + 20;
        // With offer 1 selected, one accent fill is the 1 px line along the top of row 1, at top +
        // 38.
        assertTrue(ctx.fills.stream().anyMatch(r -> r.color() == accent && r.y1() == y1 && r.y2() == y1 + 1));
        // Four accent fills in total, one of them the selected row's top edge.
        assertEquals(4, ctx.fills.stream().filter(r -> r.color() == accent).count());
        int kw = ctx.texts.stream().filter(t -> t.text().equals("稀有貨5")).findFirst().orElseThrow().color();
        int plain = ctx.texts.stream().filter(t -> t.text().equals("貨4")).findFirst().orElseThrow().color();
        assertTrue(kw != plain);

        // With no offers left, the view turns itself off.
        s.method_17577().offers.clear();
        assertFalse(f.isActive(s));
    }

    @Test
    void clickOnThirdRowSelectsIndexTwo() {
        Shop s = open();
        assertTrue(click(s, 30, 2));
        assertEquals(2, s.field_19161);
        // selectedTrades records the index sent for the selection.
        assertEquals(List.of(2), s.method_17577().selectedTrades);
        // A right click (button 1) is not handled.
        assertFalse(f.mouseClicked(s, new class_11909(s.field_2776 + 35, s.field_2800 + 18 + 50, 1), false));
        // A click 150 px in, outside the list, is not handled and leaves the selection unchanged.
        assertFalse(f.mouseClicked(s, new class_11909(s.field_2776 + 150, s.field_2800 + 30, 0), false));
        assertEquals(2, s.field_19161);
    }

    @Test
    void wheelScrollsAndStopsAtBothEnds() {
        Shop s = open();
        double mx = s.field_2776 + 30, my = s.field_2800 + 40;
        // Ten offers with seven visible rows allow at most three steps down, so five scrolls stop
        // at 3. Each scroll still reports true.
        for (int i = 0; i < 5; i++) assertTrue(f.mouseScrolled(s, mx, my, -1));
        assertEquals(3, s.scroll);
        assertEquals("貨3", names(draw(s)).get(0));
        // At scroll 3, row 2 shows offer 3 + 2 = 5.
        assertTrue(click(s, 30, 2));
        assertEquals(5, s.field_19161);
        for (int i = 0; i < 5; i++) f.mouseScrolled(s, mx, my, 1);
        assertEquals(0, s.scroll);
        // The wheel 200 px to the right is outside the list, so it is ignored.
        assertFalse(f.mouseScrolled(s, s.field_2776 + 200, my, -1));
        assertEquals(0, s.scroll);
    }

    @Test
    void pinClickPutsOfferFirstAndSaves() throws Exception {
        Shop s = open();
        // The x = 84 spot toggles a pin. After 貨4 is pinned it moves to row 0, which leaves 貨6 on
        // row 6.
        assertTrue(click(s, 84, 4));
        assertTrue(click(s, 84, 6));
        // The newest pin goes first.
        assertEquals(List.of("貨6", "貨4"), ConfigManager.INSTANCE.shopEnhance.pinned);
        assertEquals(List.of("貨6", "貨4", "貨0"), names(draw(s)).subList(0, 3));
        assertTrue(Files.readString(TestGame.configFile("sixkuaqol_shop.json")).contains("\"貨6\""));
        // Pin clicks do not select a trade.
        assertTrue(s.method_17577().selectedTrades.isEmpty());
        assertTrue(click(s, 30, 1));
        // Row 1 now shows 貨4, and selecting it sends its original index 4.
        assertEquals(4, s.field_19161);
        // Unpinning 貨6 (row 0) rewrites the file without it.
        assertTrue(click(s, 84, 0));
        assertEquals(List.of("貨4"), ConfigManager.INSTANCE.shopEnhance.pinned);
        assertFalse(Files.readString(TestGame.configFile("sixkuaqol_shop.json")).contains("\"貨6\""));
    }

    @Test
    void quickSellOnlyWithSettingOnAndOnlyOnPinnedRows() {
        Shop s = open();
        assertTrue(click(s, 84, 3));
        assertFalse(draw(s).drawnStrings().contains("售"));
        // The x = 70 spot on a pinned row only selects its offer while quick sell is off.
        assertTrue(click(s, 70, 0));
        assertEquals(3, s.field_19161);
        assertTrue(client.field_1761.slotClicks.isEmpty());

        ConfigManager.INSTANCE.settings.featureEnabled.put("shop_quick_sell", true);
        try {
            // With quick sell on, exactly one 售 button is drawn, only on the pinned row.
            assertEquals(1, draw(s).drawnStrings().stream().filter("售"::equals).count());
            s.field_19161 = 0;
            assertTrue(click(s, 70, 0));
            assertEquals(3, s.field_19161);
            // A quick sell first selects the row's offer (3), then sends one slot click on slot 2
            // with button 0.
            assertEquals(List.of(new class_636.SlotClick(7, 2, 0, class_1713.field_7794, client.field_1724)),
                    client.field_1761.slotClicks);
            // Row 1 (貨0) is not pinned, so x = 70 only selects it and adds no slot click.
            assertTrue(click(s, 70, 1));
            assertEquals(0, s.field_19161);
            assertEquals(1, client.field_1761.slotClicks.size());
        } finally {
            // The setting lives in the shared config, so it is removed even when an assertion
            // fails.
            ConfigManager.INSTANCE.settings.featureEnabled.remove("shop_quick_sell");
        }
    }
}
