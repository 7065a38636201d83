// Stand-in for Minecraft's text renderer (class_327, TextRenderer): measures text at 6 px per char, 9 px line height.
package net.minecraft;

public class class_327 {

    /** Pixels per character of the plain string. */
    public static final int CHAR_WIDTH = 6;

    /** Line height (fontHeight). */
    public int field_2000 = 9;

    public class_327() {
    }

    /** Width of a plain string. */
    public int method_1727(String text) {
        // Every character counts 6 px here; Minecraft's renderer adds up each glyph's own width.
        return text == null ? 0 : text.length() * CHAR_WIDTH;
    }

    /** Width of a text (its plain string). */
    public int method_27525(class_5348 text) {
        return text == null ? 0 : method_1727(text.getString());
    }

    /** Width of an ordered text (its plain string). */
    public int method_30880(class_5481 text) {
        return method_1727(plainString(text));
    }

    /** The plain characters of an ordered text. */
    public static String plainString(class_5481 text) {
        if (text == null) {
            return "";
        }
        StringBuilder sb = new StringBuilder();
        text.accept((index, style, codePoint) -> {
            sb.appendCodePoint(codePoint);
            return true;
        });
        return sb.toString();
    }

    /** How text is layered when drawn in the world (TextLayerType). */
    public enum class_6415 {
    }
}
