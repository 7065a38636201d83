// Stand-in for Minecraft's sound events registry holder (class_3417): the sound events the mod names.
package net.minecraft;

public final class class_3417 {
    /** minecraft:block.note_block.pling */
    public static final class_3414 field_17265 = new class_3414("minecraft:block.note_block.pling");

    private class_3417() {
    }
}
