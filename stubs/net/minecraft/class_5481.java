// Stand-in for Minecraft's OrderedText (class_5481): styled code points handed one by one to a visitor.
package net.minecraft;

@FunctionalInterface
public interface class_5481 {
    /** Walks the code points; false if the visitor stopped it. */
    boolean accept(class_5224 visitor);

    /** As Minecraft's TextVisitFactory.visitFormatted: '§x' codes are read as formatting and not shown. */
    static boolean visitFormatted(String text, class_2583 startStyle, class_5224 visitor) {
        class_2583 style = startStyle;
        int n = text.length();
        for (int j = 0; j < n; j++) {
            char c = text.charAt(j);
            if (c == '§') {
                if (j + 1 >= n) break;
                class_124 f = class_124.method_544(text.charAt(j + 1));
                if (f != null) style = f == class_124.field_1070 ? startStyle : style.method_27707(f);
                j++;
                continue;
            }
            int cp = c;
            if (Character.isHighSurrogate(c) && j + 1 < n && Character.isLowSurrogate(text.charAt(j + 1))) {
                cp = Character.toCodePoint(c, text.charAt(j + 1));
                if (!visitor.accept(j, style, cp)) return false;
                j++;
                continue;
            }
            // An unpaired surrogate is passed through unchanged in this stub; the game hands over
            // U+FFFD instead.
            if (!visitor.accept(j, style, cp)) return false;
        }
        return true;
    }
}
