// Stand-in for Minecraft's LoreComponent (class_9290): the lore lines, and the same lines with the lore style.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public record class_9290(List<class_2561> comp_2400, List<class_2561> comp_2401) {
    /** The default lore style: dark purple italic. */
    public static final class_2583 LORE_STYLE = class_2583.field_24360.method_10977(class_124.field_1064).method_10978(true);

    /** From lines; the styled lines are the lines over the lore style. */
    public class_9290(List<class_2561> lines) {
        this(List.copyOf(lines), styled(lines));
    }

    private static List<class_2561> styled(List<class_2561> lines) {
        List<class_2561> out = new ArrayList<>();
        for (class_2561 line : lines) out.add(line.method_27661().method_27696(LORE_STYLE));
        return List.copyOf(out);
    }
}
