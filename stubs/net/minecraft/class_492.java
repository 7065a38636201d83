// Stand-in for Minecraft's merchant (villager trade) screen (class_492): 276x166, a list of offers, the selected offer.
package net.minecraft;

public class class_492 extends class_465<class_1728> {

    /** Offer rows shown at once. */
    public static final int VISIBLE_OFFERS = 7;

    /** selectedIndex */
    public int field_19161;
    /** indexStartOffset: first offer row shown (scroll) */
    public int field_19163;

    public class_492(class_1728 handler, class_1661 inventory, class_2561 title) {
        super(handler, inventory, title);
        this.field_2792 = 276;
        this.field_2779 = 166;
    }

    public class_492(class_1728 handler, class_2561 title) {
        this(handler, new class_1661(), title);
    }

    /** syncRecipeIndex: selects the offer on the handler and sends the selection. */
    public void method_2496() {
        field_2797.method_20215(field_19161);
        field_2797.method_20595(field_19161);
    }

    /** renderMain: the base screen, then each visible offer's items in its row. */
    @Override
    public void method_71085(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_71085(context, mouseX, mouseY, delta);
        class_1916 offers = field_2797.method_17438();
        for (int row = 0; row < VISIBLE_OFFERS && field_19163 + row < offers.size(); row++) {
            class_1914 offer = offers.get(field_19163 + row);
            int y = field_2800 + 18 + row * 20 + 2;
            context.method_51427(offer.method_19272(), field_2776 + 10, y);
            if (!offer.method_8247().method_7960()) {
                context.method_51427(offer.method_8247(), field_2776 + 35, y);
            }
            context.method_51427(offer.method_8250(), field_2776 + 68, y);
        }
    }

    /** mouseClicked: a click on an offer row (88x20 at x+5, y+18 + row*20) selects it; otherwise the base screen. */
    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double rx = click.comp_4798() - (field_2776 + 5);
        double ry = click.comp_4799() - (field_2800 + 18);
        if (click.method_74245() == 0 && rx >= 0 && rx < 88 && ry >= 0) {
            int row = (int) (ry / 20);
            int index = field_19163 + row;
            if (row < VISIBLE_OFFERS && index < field_2797.method_17438().size()) {
                field_19161 = index;
                method_2496();
                return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    /** mouseScrolled: scrolls the offer list one row per notch, within bounds. */
    @Override
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        int max = Math.max(0, field_2797.method_17438().size() - VISIBLE_OFFERS);
        if (max == 0) {
            return super.method_25401(mouseX, mouseY, horizontalAmount, verticalAmount);
        }
        field_19163 = (int) Math.max(0, Math.min(max, field_19163 - verticalAmount));
        return true;
    }
}
