// Stand-in for Minecraft's tooltip component (class_5684, TooltipComponent): one measured, drawable part of a tooltip.
package net.minecraft;

public interface class_5684 {

    /** Height in pixels. */
    int method_32661(class_327 textRenderer);

    /** Width in pixels. */
    int method_32664(class_327 textRenderer);

    /** Draws the text part. */
    default void method_32665(class_332 context, class_327 textRenderer, int x, int y) {
    }

    /** Draws the non-text part (items, images). */
    default void method_32666(class_327 textRenderer, int x, int y, int width, int height, class_332 context) {
    }

    /** A tooltip line of plain text. */
    static class_5684 ofText(String text) {
        return new TextLine(text);
    }

    /** A plain text tooltip line: 6 px per char wide, 10 px high; drawing records the text. */
    record TextLine(String text) implements class_5684 {
        @Override
        public int method_32661(class_327 textRenderer) {
            return 10;
        }

        @Override
        public int method_32664(class_327 textRenderer) {
            return textRenderer.method_1727(text);
        }

        @Override
        public void method_32665(class_332 context, class_327 textRenderer, int x, int y) {
            context.method_51433(textRenderer, text, x, y, 0xFFFFFFFF, true);
        }
    }
}
