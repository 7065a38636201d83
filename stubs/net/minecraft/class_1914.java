// Stand-in for Minecraft's villager/merchant trade offer (class_1914, TradeOffer): what is paid, what is sold.
package net.minecraft;

public class class_1914 {

    /** first item to pay */
    public class_1799 firstBuyItem;
    /** second item to pay (empty when none) */
    public class_1799 secondBuyItem;
    /** sold item */
    public class_1799 sellItem;

    public class_1914(class_1799 firstBuyItem, class_1799 sellItem) {
        this.firstBuyItem = firstBuyItem;
        this.secondBuyItem = class_1799.field_8037;
        this.sellItem = sellItem;
    }

    /** getDisplayedFirstBuyItem */
    public class_1799 method_19272() {
        // Returned as stored; the game adjusts this count for demand and special price.
        return firstBuyItem;
    }

    /** getDisplayedSecondBuyItem */
    public class_1799 method_8247() {
        return secondBuyItem;
    }

    /** getSellItem */
    public class_1799 method_8250() {
        return sellItem;
    }
}
