// Stand-in for Minecraft's model part (class_630): a named part with a visibility flag.
package net.minecraft;

public class class_630 {
    /**
     * The game's model part has no name field.
     */
    public String name;

    public class_630() {
    }
}
