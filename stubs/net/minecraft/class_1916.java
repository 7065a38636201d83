// Stand-in for Minecraft's trade offer list (class_1916, TradeOfferList): a plain list of trade offers.
package net.minecraft;

import java.util.ArrayList;

public class class_1916 extends ArrayList<class_1914> {

    public class_1916() {
    }
}
