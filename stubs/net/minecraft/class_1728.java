// Stand-in for Minecraft's merchant screen handler (class_1728): the trade offers and the selected trade; 3 trade slots + 36 player slots.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_1728 extends class_1703 {

    /** The merchant's offers (set by tests/start). */
    public class_1916 offers = new class_1916();
    /** The selected trade index (recipeIndex). */
    public int recipeIndex;
    /** Trade selections sent to the server, in order (what the screen's select does). */
    public final List<Integer> selectedTrades = new ArrayList<>();

    public class_1728(int syncId) {
        super(syncId);
        method_7621(new class_1735(0, 136, 37));
        method_7621(new class_1735(1, 162, 37));
        method_7621(new class_1735(2, 220, 37));
        addPlayerSlots(108, 84);
    }

    public class_1728(int syncId, class_1916 offers) {
        this(syncId);
        this.offers = offers;
    }

    /** getRecipes */
    public class_1916 method_17438() {
        return offers;
    }

    /** setRecipeIndex */
    public void method_20215(int index) {
        this.recipeIndex = index;
    }

    /** switchTo: records the selection sent to the server. */
    public void method_20595(int index) {
        // Only records the index; the game's switchTo instead moves matching player items into the
        // trade slots.
        selectedTrades.add(index);
    }
}
