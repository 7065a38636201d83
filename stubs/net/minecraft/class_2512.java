// Stand-in for Minecraft's NbtHelper (class_2512): NBT to a printable text.
package net.minecraft;

public final class class_2512 {
    private class_2512() {}

    /** toPrettyPrintedText: the element's SNBT as a literal text. */
    public static class_2561 method_32270(class_2520 element) {
        // Plain uncoloured SNBT here; the game's version gives coloured text.
        return class_2561.method_43470(String.valueOf(element));
    }
}
