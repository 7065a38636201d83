// Stand-in for Minecraft's merchant (villager trade) screen (class_492): 276x166 and the selected offer.
package net.minecraft;

public class class_492 extends class_465<class_1728> {

    /** selectedIndex */
    public int field_19161;

    public class_492(class_1728 handler, class_2561 title) {
        super(handler, new class_1661(), title);
        this.field_2792 = 276;
        this.field_2779 = 166;
    }

    /** syncRecipeIndex: selects the offer on the handler and sends the selection. */
    public void method_2496() {
        field_2797.method_20215(field_19161);
        field_2797.method_20595(field_19161);
    }
}
