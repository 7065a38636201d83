// Stand-in for Minecraft's StatusEffect (class_1291): an effect kind.
package net.minecraft;

public class class_1291 {
    public final String id;

    public class_1291(String id) {
        this.id = id;
    }

    @Override
    public String toString() { return "minecraft:" + id; }
}
