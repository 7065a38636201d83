// Stand-in for Minecraft's StatusEffect (class_1291): an effect kind with its colour.
package net.minecraft;

public class class_1291 {
    public final String id;
    public int color;

    public class_1291(String id, int color) {
        this.id = id;
        this.color = color;
    }

    /** getColor */
    public int method_5556() { return color; }

    @Override
    public String toString() { return "minecraft:" + id; }
}
