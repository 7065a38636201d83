package mc.fabric.sixkuaqol.client.feature.shop;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1916;

/**
 * The merchant screen as the shop view sees it. MerchantScreenMixin makes the merchant screen
 * implement this, so {@link ShopEnhanceFeature} can read its offers and layout and select a
 * trade.
 */
@Environment(EnvType.CLIENT)
public interface MerchantShopView {

    /** The merchant's offers, in the merchant's order. */
    class_1916 sixkua$recipes();

    /** The screen title as plain text. */
    String sixkua$title();

    /** Index into {@link #sixkua$recipes()} of the selected trade. */
    int sixkua$selectedIndex();

    /** Selects the trade at this index into {@link #sixkua$recipes()}, as the screen itself would. */
    void sixkua$select(int originalIndex);

    /** Left edge of the screen background. */
    int sixkua$guiX();

    /** Top edge of the screen background. */
    int sixkua$guiY();

    /** Width of the screen background. */
    int sixkua$bgWidth();

    /** Height of the screen background. */
    int sixkua$bgHeight();

    /** First shown row of the shop view's list. */
    int sixkua$scrollRow();

    /** Sets the first shown row of the shop view's list. */
    void sixkua$setScrollRow(int row);
}
