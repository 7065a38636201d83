// Stand-in for Minecraft's OrderedText (class_5481): styled code points handed one by one to a visitor.
package net.minecraft;

import java.util.List;

@FunctionalInterface
public interface class_5481 {
    /** EMPTY */
    class_5481 field_26385 = visitor -> true;

    /** Walks the code points; false if the visitor stopped it. */
    boolean accept(class_5224 visitor);

    /** styledForwardsVisitedString: the string's code points, '§' codes turned into style. */
    static class_5481 method_30747(String string, class_2583 style) {
        return visitor -> visitFormatted(string, style, visitor);
    }

    /** concat */
    static class_5481 method_34909(List<class_5481> texts) {
        return visitor -> {
            for (class_5481 t : texts) if (!t.accept(visitor)) return false;
            return true;
        };
    }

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
            if (!visitor.accept(j, style, cp)) return false;
        }
        return true;
    }
}
