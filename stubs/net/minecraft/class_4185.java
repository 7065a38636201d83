// Stand-in for Minecraft's button widget (class_4185, ButtonWidget): a rectangle with a message; pressing runs its action.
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
        private final class_4241 onPress;
        private int width = 150;
        private int height = 20;

        public class_7840(class_2561 message, class_4241 onPress) {
            this.message = message;
            this.onPress = onPress;
        }

        /** size */
        public class_7840 method_46437(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        /** build */
        public class_4185 method_46431() {
            return new class_4185(0, 0, width, height, message, onPress);
        }
    }

    public int field_22760;
    public int field_22761;
    public int field_22758;
    public int field_22759;
    public class_2561 message;
    public class_4241 onPress;
    public boolean field_22763 = true;
    public boolean field_22764 = true;

    public class_4185(int x, int y, int width, int height, class_2561 message, class_4241 onPress) {
        this.field_22760 = x;
        this.field_22761 = y;
        this.field_22758 = width;
        this.field_22759 = height;
        this.message = message;
        this.onPress = onPress;
    }

    /** builder(message, onPress) */
    public static class_7840 method_46430(class_2561 message, class_4241 onPress) {
        return new class_7840(message, onPress);
    }

    /** setX */
    public void method_46421(int x) {
        this.field_22760 = x;
    }

    /** setY */
    public void method_46419(int y) {
        this.field_22761 = y;
    }

    /** setMessage */
    public void method_25355(class_2561 message) {
        this.message = message;
    }

    /** isMouseOver: inside the rectangle (right and bottom edges exclusive), when active and visible. */
    public boolean method_25405(double mouseX, double mouseY) {
        return field_22763 && field_22764
                && mouseX >= field_22760 && mouseX < field_22760 + field_22758
                && mouseY >= field_22761 && mouseY < field_22761 + field_22759;
    }

    /** onPress: runs the press action. */
    public void method_25306() {
        if (onPress != null) {
            onPress.onPress(this);
        }
    }

    /** mouseClicked: a left click inside the button plays the click sound (if a client exists) and presses it. */
    public boolean method_25402(class_11909 click, boolean doubled) {
        if (click.method_74245() != 0 || !method_25405(click.comp_4798(), click.comp_4799())) {
            return false;
        }
        class_310 client = class_310.method_1551();
        if (client != null && client.method_1483() != null) {
            method_25354(client.method_1483());
        }
        method_25306();
        return true;
    }

    /** playDownSound: the UI button click sound. */
    public void method_25354(class_1144 soundManager) {
        soundManager.method_4873(class_1109.method_4757(new class_3414("minecraft:ui.button.click"), 1.0f, 0.25f));
    }

    /** render: records the button's background fill and its centered message on the context. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        if (!field_22764) {
            return;
        }
        boolean hovered = method_25405(mouseX, mouseY);
        context.method_25294(field_22760, field_22761, field_22760 + field_22758, field_22761 + field_22759,
                hovered ? 0xFF808080 : 0xFF404040);
        class_327 tr = class_310.method_1551().field_1772;
        context.method_27534(tr, message, field_22760 + field_22758 / 2, field_22761 + (field_22759 - 8) / 2,
                field_22763 ? 0xFFFFFFFF : 0xFFA0A0A0);
    }
}
