// Stand-in for Minecraft's MutableText (class_5250): a text whose style can be set and siblings appended.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;

public class class_5250 implements class_2561 {
    private final class_7417 content;
    private final List<class_2561> siblings;
    private class_2583 style;

    /**
     * Public here, whereas Minecraft's MutableText constructor is package-private, so code in any
     * package can build one directly from content, a sibling list and a style.
     */
    public class_5250(class_7417 content, List<class_2561> siblings, class_2583 style) {
        this.content = content;
        this.siblings = siblings;
        this.style = style;
    }

    /** of(TextContent) */
    public static class_5250 method_43477(class_7417 content) {
        return new class_5250(content, new ArrayList<>(), class_2583.field_24360);
    }

    @Override public class_7417 method_10851() { return content; }

    @Override public List<class_2561> method_10855() { return siblings; }

    @Override public class_2583 method_10866() { return style; }

    /** setStyle */
    public class_5250 method_10862(class_2583 style) {
        this.style = style;
        return this;
    }

    /** append(Text) */
    public class_5250 method_10852(class_2561 text) {
        siblings.add(text);
        return this;
    }

    /** fillStyle(Style): unset properties of this style come from the given one. */
    public class_5250 method_27696(class_2583 parent) {
        return method_10862(style.method_27702(parent));
    }

    /** formatted(Formatting) */
    public class_5250 method_27692(class_124 f) {
        return method_10862(style.method_27706(f));
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        return o instanceof class_5250 t && content.equals(t.content) && style.equals(t.style)
                && siblings.equals(t.siblings);
    }

    @Override
    public int hashCode() { return Objects.hash(content, style, siblings); }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder(String.valueOf(content));
        boolean hasStyle = !style.method_10967();
        boolean hasSiblings = !siblings.isEmpty();
        if (hasStyle || hasSiblings) {
            sb.append('[');
            if (hasStyle) sb.append("style=").append(style);
            if (hasStyle && hasSiblings) sb.append(", ");
            if (hasSiblings) sb.append("siblings=").append(siblings);
            sb.append(']');
        }
        return sb.toString();
    }
}
