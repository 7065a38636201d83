// Stand-in for Minecraft's item render state (class_10444): display context, quads and layer to submit, and the oversized-in-GUI flag.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_10444 {
    /** displayContext */
    public class_811 field_55337 = class_811.field_4315;
    /** The quads of the item's model, submitted as one item command. */
    public final List<class_777> quads = new ArrayList<>();
    public class_1921 renderLayer;
    public int[] tints = new int[0];
    public class_10445 glint = class_10445.field_55341;
    public boolean oversizedInGui;

    public class_10444() {
    }

    /** isOversizedInGui */
    public boolean method_72174() {
        return oversizedInGui;
    }

    /** isEmpty */
    public boolean method_65606() {
        return renderLayer == null || quads.isEmpty();
    }

    /** render: submits the item's quads as one item command (nothing when empty). */
    public void method_65604(class_4587 matrices, class_11659 queue, int light, int overlay, int outlineColor) {
        if (method_65606()) {
            return;
        }
        queue.method_73480(matrices, field_55337, light, overlay, outlineColor, tints, quads, renderLayer, glint);
    }

    /** Stand-in for ItemRenderState.Glint. */
    public enum class_10445 {
        /** NONE */
        field_55341
    }
}
