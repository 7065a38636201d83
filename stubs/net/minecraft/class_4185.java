// Stand-in for Minecraft's button widget (class_4185, ButtonWidget): a rectangle with a message, drawn on the context.
package net.minecraft;

public class class_4185 {

    /** What a press does (PressAction). */
    @FunctionalInterface
    public interface class_4241 {
        void onPress(class_4185 button);
    }

    /** Builds a button (ButtonWidget.Builder). */
    public static class class_7840 {
        private final class_2561 message;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message) {
            this.message = message;
        }

        /** size */
        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(width, height, message);
        }
    }

    private int x;
    private int y;
    private final int width;
    private final int height;
    private class_2561 message;

    private class_4185(int width, int height, class_2561 message) {
        this.width = width;
        this.height = height;
        this.message = message;
    }

    /** builder(message, onPress) */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        // onPress is dropped, so pressing the built button does nothing, unlike Minecraft's
        // builder.
        return new class_7840(message);
    }

    /** setX */
    public void method_46421(int x) {
        this.x = x;
    }

    /** setY */
    public void method_46419(int y) {
        this.y = y;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** playDownSound: the UI button click sound. */
    public void method_25354(class_1144 soundManager) {
        soundManager.method_4873(class_1109.method_4757(new class_3414("minecraft:ui.button.click"), 1.0f, 0.25f));
    }

    /** render: records the button's background fill and its centered message on the context. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        context.method_25294(x, y, x + width, y + height, 0xFF404040);
        context.method_27534(class_310.method_1551().field_1772, message, x + width / 2, y + (height - 8) / 2, 0xFFFFFFFF);
    }
}
