// Stand-in for Minecraft's villager/merchant trade offer (class_1914, TradeOffer): what is paid, what is sold, uses.
package net.minecraft;

public class class_1914 {

    /** first item to pay */
    public class_1799 firstBuyItem;
    /** second item to pay (empty when none) */
    public class_1799 secondBuyItem;
    /** sold item */
    public class_1799 sellItem;
    public int uses;
    public int maxUses;

    public class_1914(class_1799 firstBuyItem, class_1799 secondBuyItem, class_1799 sellItem, int uses, int maxUses) {
        this.firstBuyItem = firstBuyItem;
        this.secondBuyItem = secondBuyItem == null ? class_1799.field_8037 : secondBuyItem;
        this.sellItem = sellItem;
        this.uses = uses;
        this.maxUses = maxUses;
    }

    public class_1914(class_1799 firstBuyItem, class_1799 sellItem) {
        this(firstBuyItem, class_1799.field_8037, sellItem, 0, 12);
    }

    /** getDisplayedFirstBuyItem */
    public class_1799 method_19272() {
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

    /** getUses */
    public int method_8249() {
        return uses;
    }

    /** getMaxUses */
    public int method_8248() {
        return maxUses;
    }

    /** isDisabled (sold out) */
    public boolean method_8255() {
        return uses >= maxUses;
    }
}
