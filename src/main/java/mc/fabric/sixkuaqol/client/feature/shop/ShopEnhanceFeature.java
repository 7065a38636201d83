package mc.fabric.sixkuaqol.client.feature.shop;

import java.util.ArrayList;
import java.util.List;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.config.SettingsConfig;
import mc.fabric.sixkuaqol.client.config.ShopEnhanceConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1713;
import net.minecraft.class_1799;
import net.minecraft.class_1914;
import net.minecraft.class_1916;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_465;

/**
 * Shop view for the merchant screen: draws the offers as rows (costs, result, name) in the left
 * part of the screen background, pinned offers first (most recently pinned first), the selected
 * offer outlined and offers whose result name contains a keyword marked. A click on a row selects
 * its offer, a click on a row's pin mark toggles the pin, and, when the {@code shop_quick_sell}
 * setting is on, a pinned row's quick-sell button selects the offer and quick-moves the trade
 * result.
 *
 * <p>An offer's key (for pins and keywords) is its result item's name. Pins and keywords live in
 * {@link ShopEnhanceConfig} ({@code sixkuaqol_shop.json}).
 */
@Environment(EnvType.CLIENT)
public class ShopEnhanceFeature implements Feature {

    /** List origin relative to the screen background, as vanilla's trade buttons. */
    private static final int LIST_X = 5;
    private static final int LIST_Y = 18;
    private static final int ROW_W = 88;
    private static final int ROW_H = 20;
    /**
     * Space kept free below the list when counting visible rows.
     */
    private static final int LIST_BOTTOM_PAD = 8;
    /**
     * The pin mark takes the row's last PIN_W pixels and the sell button the SELL_W pixels before
     * it; mouseClicked uses the same split.
     */
    private static final int PIN_W = 10;
    private static final int SELL_W = 16;
    /**
     * Slot index in the merchant screen handler that quickSell shift-clicks.
     */
    private static final int RESULT_SLOT = 2;

    private static final int ROW_BG = 0x80000000;
    private static final int ROW_BG_SELECTED = 0xC0202A40;
    private static final int NAME_COLOR = 0xFFEEEEEE;
    private static final int KEYWORD_COLOR = 0xFFFFC83D;
    private static final int PINNED_COLOR = 0xFFFFD24A;
    private static final int UNPINNED_COLOR = 0xFF808080;
    private static final int SELL_BG = 0xFF2E7D32;

    private static final String PIN_ON = "★";
    private static final String PIN_OFF = "☆";
    private static final String SELL_LABEL = "售";

    private boolean enabled = true;

    @Override public String getId() { return "shop_enhance"; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }

    /** True while the feature is on and the merchant has offers. */
    public boolean isActive(MerchantShopView view) {
        return enabled && !view.sixkua$recipes().isEmpty();
    }

    /** Draws the offer rows over the screen background. */
    public void render(MerchantShopView view, class_332 ctx, int mouseX, int mouseY) {
        class_1916 offers = view.sixkua$recipes();
        // Rebuilt every frame from the current pin list, so a pin toggled by a click shows on the
        // next frame.
        List<Integer> order = displayOrder(offers);
        ShopEnhanceConfig shop = shopConfig();
        boolean quickSell = quickSellOn();
        class_327 tr = class_310.method_1551().field_1772;

        int listX = view.sixkua$guiX() + LIST_X;
        int listY = view.sixkua$guiY() + LIST_Y;
        int rows = visibleRows(view);
        // Clamped here because the offer count can shrink below the stored scroll row.
        int first = firstRow(view, order.size());
        // The alpha byte is forced to 0xFF so the outline is opaque whatever alpha the theme
        // colour holds.
        int accent = ConfigManager.INSTANCE.settings.themeColor | 0xFF000000;

        // Stops early when fewer offers than visible rows remain.
        for (int v = 0; v < rows && first + v < order.size(); v++) {
            int original = order.get(first + v);
            class_1914 offer = offers.get(original);
            String key = keyOf(offer);
            boolean pinned = shop.isPinned(key);
            boolean selected = original == view.sixkua$selectedIndex();
            int rx = listX, ry = listY + v * ROW_H;

            ctx.method_25294(rx, ry, rx + ROW_W, ry + ROW_H, selected ? ROW_BG_SELECTED : ROW_BG);
            // Four 1-pixel fills form an outline inside the row's own bounds.
            if (selected) {
                ctx.method_25294(rx, ry, rx + ROW_W, ry + 1, accent);
                ctx.method_25294(rx, ry + ROW_H - 1, rx + ROW_W, ry + ROW_H, accent);
                ctx.method_25294(rx, ry, rx + 1, ry + ROW_H, accent);
                ctx.method_25294(rx + ROW_W - 1, ry, rx + ROW_W, ry + ROW_H, accent);
            }
            boolean keyword = matchesKeyword(shop, key);

            // What the offer costs, each with its count, then its result.
            int itemX = rx + 3;
            // First and second cost. An empty cost is skipped, so with one cost the result icon
            // moves left next to it.
            for (class_1799 cost : List.of(offer.method_19272(), offer.method_8247())) {
                if (cost.method_7960()) continue;
                ctx.method_51427(cost, itemX, ry + 2);
                // Draws the stack count over the cost icon.
                ctx.method_51431(tr, cost, itemX, ry + 2);
                itemX += 18;
            }
            ctx.method_51427(offer.method_8250(), itemX, ry + 2);

            int pinX = rx + ROW_W - PIN_W;
            int nameRight = pinX - 1;
            // The same condition as in mouseClicked, so the button is only drawn where a click on
            // it sells.
            if (quickSell && pinned) {
                int sx = pinX - SELL_W;
                ctx.method_25294(sx, ry + 3, sx + SELL_W, ry + ROW_H - 3, SELL_BG);
                // Centres the label in the button by its measured width.
                ctx.method_25303(tr, SELL_LABEL, sx + (SELL_W - tr.method_1727(SELL_LABEL)) / 2, ry + 6, 0xFFFFFFFF);
                nameRight = sx - 2;
            }
            // The name starts one 18-pixel slot after the result icon.
            int nameX = itemX + 18;
            // fit returns "" when the name area has no width left.
            ctx.method_25303(tr, fit(tr, key, nameRight - nameX), nameX, ry + 6, keyword ? KEYWORD_COLOR : NAME_COLOR);
            ctx.method_25303(tr, pinned ? PIN_ON : PIN_OFF, pinX + 1, ry + 6, pinned ? PINNED_COLOR : UNPINNED_COLOR);
        }
    }

    /**
     * Handles a left click on a row: its pin mark toggles the pin, its quick-sell button sells,
     * anywhere else selects the offer. Returns true when the click was handled.
     */
    public boolean mouseClicked(MerchantShopView view, class_11909 click, boolean doubled) {
        // Only button 0 (left) is handled; other buttons fall through to the screen.
        if (click.method_74245() != 0) return false;
        double mx = click.comp_4798(), my = click.comp_4799();
        class_1916 offers = view.sixkua$recipes();
        List<Integer> order = displayOrder(offers);

        int listX = view.sixkua$guiX() + LIST_X;
        int listY = view.sixkua$guiY() + LIST_Y;
        int rows = visibleRows(view);
        // The hit area covers every visible row even when there are fewer offers; those rows are
        // rejected just below.
        if (!hit(mx, my, listX, listY, ROW_W, rows * ROW_H)) return false;
        // A click 45 pixels below listY lands on row 45 / 20 = 2 after the first shown row.
        int index = firstRow(view, order.size()) + (int) ((my - listY) / ROW_H);
        // Empty space below the last offer is left to the screen.
        if (index >= order.size()) return false;

        int original = order.get(index);
        String key = keyOf(offers.get(original));
        ShopEnhanceConfig shop = shopConfig();
        int pinX = listX + ROW_W - PIN_W;
        // Checked first, so the pin mark wins over the sell button and the row; the sell button
        // then covers the SELL_W pixels left of pinX.
        if (mx >= pinX) {
            shop.togglePin(key);
            return true;
        }
        // The offer is selected before the quick move so the result slot holds this offer's trade.
        if (quickSellOn() && shop.isPinned(key) && mx >= pinX - SELL_W) {
            view.sixkua$select(original);
            quickSell(view);
            return true;
        }
        view.sixkua$select(original);
        return true;
    }

    /** Moves the list one row per wheel notch while the mouse is over it, within bounds. */
    public boolean mouseScrolled(MerchantShopView view, double mouseX, double mouseY, double vertical) {
        int listX = view.sixkua$guiX() + LIST_X;
        int listY = view.sixkua$guiY() + LIST_Y;
        int rows = visibleRows(view);
        if (!hit(mouseX, mouseY, listX, listY, ROW_W, rows * ROW_H)) return false;
        int count = view.sixkua$recipes().size();
        // signum makes every scroll event move one row whatever its delta; a positive delta moves
        // toward the top.
        int row = firstRow(view, count) - (int) Math.signum(vertical);
        // The upper bound keeps the last offer at the bottom row; with fewer offers than rows the
        // scroll stays at 0.
        view.sixkua$setScrollRow(Math.max(0, Math.min(Math.max(0, count - rows), row)));
        return true;
    }

    /** Takes the trade result with one quick-move click, as a shift-click on the result slot. */
    private static void quickSell(MerchantShopView view) {
        class_310 client = class_310.method_1551();
        // The view is the merchant screen itself, so the cast reaches its screen handler and that
        // handler's sync id.
        int syncId = ((class_465<?>) view).method_17577().field_7763;
        client.field_1761.method_2906(syncId, RESULT_SLOT, 0, class_1713.field_7794, client.field_1724);
    }

    /** Original offer indexes in shown order: pinned keys first in pin-list order, then the rest. */
    private static List<Integer> displayOrder(class_1916 offers) {
        List<Integer> order = new ArrayList<>();
        // Offers follow the pin list's order. contains keeps each offer in one place, and all
        // offers sharing a pinned name are grouped together.
        for (String key : shopConfig().pinned) {
            for (int i = 0; i < offers.size(); i++) {
                if (!order.contains(i) && key.equals(keyOf(offers.get(i)))) order.add(i);
            }
        }
        // Unpinned offers keep the merchant's order.
        for (int i = 0; i < offers.size(); i++) {
            if (!order.contains(i)) order.add(i);
        }
        return order;
    }

    /** An offer's key: its result item's name. */
    private static String keyOf(class_1914 offer) {
        class_1799 result = offer.method_8250();
        // Offers whose results share a name also share pins and keyword marks.
        return result.method_7964().getString();
    }

    private static boolean matchesKeyword(ShopEnhanceConfig shop, String key) {
        for (String k : shop.keywords) {
            // Null and empty keywords are skipped, since an empty one would match every name.
            // Matching is a case-sensitive substring test.
            if (k != null && !k.isEmpty() && key.contains(k)) return true;
        }
        return false;
    }

    private static int visibleRows(MerchantShopView view) {
        // At least one row even on a short background. A height of 166 gives (166 - 18 - 8) / 20 =
        // 7 rows.
        return Math.max(1, (view.sixkua$bgHeight() - LIST_Y - LIST_BOTTOM_PAD) / ROW_H);
    }

    /** The view's scroll row, clamped to the current offer count. */
    private static int firstRow(MerchantShopView view, int count) {
        int max = Math.max(0, count - visibleRows(view));
        // A stored scroll row past the end is pulled back so the last page stays full.
        return Math.max(0, Math.min(max, view.sixkua$scrollRow()));
    }

    private static ShopEnhanceConfig shopConfig() {
        return ConfigManager.INSTANCE.shopEnhance;
    }

    private static boolean quickSellOn() {
        return ConfigManager.INSTANCE.settings.isEnabled(SettingsConfig.SHOP_QUICK_SELL_ID);
    }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        // Half-open bounds, so the boundary pixel between two rows belongs to only the lower one.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** Cuts the text at the end until it fits the width, adding "…" when cut. */
    private static String fit(class_327 tr, String s, int maxW) {
        if (maxW <= 0) return "";
        if (tr.method_1727(s) <= maxW) return s;
        String cut = s;
        while (!cut.isEmpty() && tr.method_1727(cut + "…") > maxW) cut = cut.substring(0, cut.length() - 1);
        return cut + "…";
    }
}
