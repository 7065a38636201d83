// Stand-in for Minecraft's TextColor (class_5251): an RGB colour, named when it is one of the chat colours.
package net.minecraft;

import java.util.Locale;

public final class class_5251 {
    private final int rgb;
    private final String name;

    private class_5251(int rgb, String name) {
        this.rgb = rgb & 0xFFFFFF;
        this.name = name;
    }

    /** fromFormatting: null for a non-colour formatting. */
    public static class_5251 method_27718(class_124 formatting) {
        // A null formatting gives null in this stub; the game would throw.
        return formatting != null && formatting.colorValue != null ? new class_5251(formatting.colorValue, formatting.formattingName) : null;
    }

    /** getHexCode: "#RRGGBB" */
    public String method_27723() { return String.format(Locale.ROOT, "#%06X", rgb); }

    /** getName: the formatting name ("red") or the hex code. */
    public String method_27721() { return name != null ? name : method_27723(); }

    @Override
    public String toString() { return method_27721(); }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_5251 other && rgb == other.rgb && java.util.Objects.equals(name, other.name);
    }

    @Override
    public int hashCode() { return java.util.Objects.hash(rgb, name); }
}
