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

    /**
     * Shown as given; ShopEnhanceFeature does not read it.
     */
    String sixkua$title();

    /** Index into {@link #sixkua$recipes()} of the selected trade. */
    int sixkua$selectedIndex();

    /** Selects the trade at this index into {@link #sixkua$recipes()}, as the screen itself would. */
    void sixkua$select(int originalIndex);

    /**
     * Top-left of the screen background in screen coordinates; ShopEnhanceFeature adds its list
     * offsets to these.
     */
    int sixkua$guiX();

    int sixkua$guiY();

    int sixkua$bgWidth();

    int sixkua$bgHeight();

    /**
     * First visible list row. ShopEnhanceFeature clamps it to the offer count on read and on
     * write.
     */
    int sixkua$scrollRow();

    void sixkua$setScrollRow(int row);
}
