// Stand-in for Minecraft's lightmap texture manager (class_765): an update reads the player's night vision.
package net.minecraft;

public class class_765 {

    /** update: reads the player's night vision the way the game does. */
    public void method_3313(float tickProgress) {
        class_746 player = class_310.method_1551().field_1724;
        if (player != null && player.method_6059(class_1294.field_5925)) {
            // The strength is only read here; no lightmap is built from it.
            class_757.method_3174(player, tickProgress);
        }
    }
}
