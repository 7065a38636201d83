// Stand-in for Minecraft's Style (class_2583): immutable colour, shadow, flags, click/hover events, insertion and font of a text.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public final class class_2583 {
    /** EMPTY */
    public static final class_2583 field_24360 = new class_2583(null, null, null, null, null, null, null, null, null, null, null);

    private final class_5251 color;
    private final Integer shadowColor;
    private final Boolean bold;
    private final Boolean italic;
    private final Boolean underlined;
    private final Boolean strikethrough;
    private final Boolean obfuscated;
    private final class_2558 clickEvent;
    private final class_2568 hoverEvent;
    private final String insertion;
    private final class_11719 font;

    private class_2583(class_5251 color, Integer shadowColor, Boolean bold, Boolean italic, Boolean underlined,
                       Boolean strikethrough, Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent,
                       String insertion, class_11719 font) {
        this.color = color;
        this.shadowColor = shadowColor;
        this.bold = bold;
        this.italic = italic;
        this.underlined = underlined;
        this.strikethrough = strikethrough;
        this.obfuscated = obfuscated;
        this.clickEvent = clickEvent;
        this.hoverEvent = hoverEvent;
        this.insertion = insertion;
        this.font = font;
    }

    private static class_2583 of(class_5251 color, Integer shadowColor, Boolean bold, Boolean italic, Boolean underlined,
                                 Boolean strikethrough, Boolean obfuscated, class_2558 clickEvent, class_2568 hoverEvent,
                                 String insertion, class_11719 font) {
        class_2583 s = new class_2583(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated,
                clickEvent, hoverEvent, insertion, font);
        return s.equals(field_24360) ? field_24360 : s;
    }

    // ── getters ─────────────────────────────────────────────────────────────

    /** getColor */
    public class_5251 method_10973() { return color; }

    /** getShadowColor (ARGB) */
    public Integer method_65301() { return shadowColor; }

    /** isBold */
    public boolean method_10984() { return bold == Boolean.TRUE; }

    /** isItalic */
    public boolean method_10966() { return italic == Boolean.TRUE; }

    /** isUnderlined */
    public boolean method_10965() { return underlined == Boolean.TRUE; }

    /** isStrikethrough */
    public boolean method_10986() { return strikethrough == Boolean.TRUE; }

    /** isObfuscated */
    public boolean method_10987() { return obfuscated == Boolean.TRUE; }

    /** getClickEvent */
    public class_2558 method_10970() { return clickEvent; }

    /** getHoverEvent */
    public class_2568 method_10969() { return hoverEvent; }

    /** getInsertion */
    public String method_10955() { return insertion; }

    /** getFont (null when unset) */
    public class_11719 method_27708() { return font; }

    /** isEmpty */
    public boolean method_10967() { return this == field_24360 || this.equals(field_24360); }

    // ── withers ─────────────────────────────────────────────────────────────

    /** withColor(TextColor) */
    public class_2583 method_27703(class_5251 c) {
        return of(c, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withColor(Formatting) */
    public class_2583 method_10977(class_124 f) {
        return method_27703(f != null ? class_5251.method_27718(f) : null);
    }

    /** withItalic */
    public class_2583 method_10978(Boolean v) {
        return of(color, shadowColor, bold, v, underlined, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withUnderline */
    public class_2583 method_30938(Boolean v) {
        return of(color, shadowColor, bold, italic, v, strikethrough, obfuscated, clickEvent, hoverEvent, insertion, font);
    }

    /** withClickEvent */
    public class_2583 method_10958(class_2558 e) {
        return of(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, e, hoverEvent, insertion, font);
    }

    /** withHoverEvent */
    public class_2583 method_10949(class_2568 e) {
        return of(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent, e, insertion, font);
    }

    /** withFormatting(Formatting): a colour sets the colour, a modifier sets its flag, reset changes nothing. */
    public class_2583 method_27706(class_124 f) {
        class_5251 c = color;
        Boolean b = bold, i = italic, u = underlined, s = strikethrough, o = obfuscated;
        switch (f) {
            case field_1051 -> o = true;
            case field_1067 -> b = true;
            case field_1055 -> s = true;
            case field_1073 -> u = true;
            case field_1056 -> i = true;
            // Reset returns this style unchanged in this stub, unlike Minecraft's Style, whose
            // withFormatting returns the empty style for reset.
            case field_1070 -> { return this; }
            default -> c = class_5251.method_27718(f);
        }
        return of(c, shadowColor, b, i, u, s, o, clickEvent, hoverEvent, insertion, font);
    }

    /** withExclusiveFormatting: as a '§' code does; a colour also clears the modifiers (reset is the caller's). */
    public class_2583 method_27707(class_124 f) {
        class_2583 s = method_27706(f);
        // For reset, this returns the style unchanged, as method_27706 does here, while
        // Minecraft's withExclusiveFormatting returns the empty style for reset.
        return f.colorValue == null ? s : of(s.color, shadowColor, false, false, false, false, false, clickEvent, hoverEvent, insertion, font);
    }

    /** withParent: every property this style leaves unset is taken from {@code parent}. */
    public class_2583 method_27702(class_2583 parent) {
        if (this == field_24360) return parent;
        if (parent == field_24360) return this;
        return of(color != null ? color : parent.color,
                shadowColor != null ? shadowColor : parent.shadowColor,
                bold != null ? bold : parent.bold,
                italic != null ? italic : parent.italic,
                underlined != null ? underlined : parent.underlined,
                strikethrough != null ? strikethrough : parent.strikethrough,
                obfuscated != null ? obfuscated : parent.obfuscated,
                clickEvent != null ? clickEvent : parent.clickEvent,
                hoverEvent != null ? hoverEvent : parent.hoverEvent,
                insertion != null ? insertion : parent.insertion,
                font != null ? font : parent.font);
    }

    // ── raw (nullable) flags, for the text codec ────────────────────────────

    public Boolean boldOrNull() { return bold; }
    public Boolean italicOrNull() { return italic; }
    public Boolean underlinedOrNull() { return underlined; }
    public Boolean strikethroughOrNull() { return strikethrough; }
    public Boolean obfuscatedOrNull() { return obfuscated; }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof class_2583 s
                && Objects.equals(color, s.color) && Objects.equals(shadowColor, s.shadowColor)
                && Objects.equals(bold, s.bold) && Objects.equals(italic, s.italic)
                && Objects.equals(underlined, s.underlined) && Objects.equals(strikethrough, s.strikethrough)
                && Objects.equals(obfuscated, s.obfuscated) && Objects.equals(clickEvent, s.clickEvent)
                && Objects.equals(hoverEvent, s.hoverEvent) && Objects.equals(insertion, s.insertion)
                && Objects.equals(font, s.font);
    }

    @Override
    public int hashCode() {
        return Objects.hash(color, shadowColor, bold, italic, underlined, strikethrough, obfuscated, clickEvent,
                hoverEvent, insertion, font);
    }

    @Override
    public String toString() {
        List<String> parts = new ArrayList<>();
        if (color != null) parts.add("color=" + color);
        if (shadowColor != null) parts.add("shadowColor=" + shadowColor);
        if (bold != null) parts.add("bold=" + bold);
        if (italic != null) parts.add("italic=" + italic);
        if (underlined != null) parts.add("underlined=" + underlined);
        if (strikethrough != null) parts.add("strikethrough=" + strikethrough);
        if (obfuscated != null) parts.add("obfuscated=" + obfuscated);
        if (clickEvent != null) parts.add("clickEvent=" + clickEvent);
        if (hoverEvent != null) parts.add("hoverEvent=" + hoverEvent);
        if (insertion != null) parts.add("insertion=" + insertion);
        if (font != null) parts.add("font=" + font);
        return "{" + String.join(",", parts) + "}";
    }
}
