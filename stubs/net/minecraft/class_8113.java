// Stand-in for Minecraft's DisplayEntity (class_8113) with its item display (class_8122) and text display (class_8123) kinds.
package net.minecraft;

public abstract class class_8113 extends class_1297 {
    /** Render state the display would be drawn with; null until set. */
    public class_8229 renderState;

    protected class_8113(class_1299<?> type) {
        super(type);
        this.width = 0.0F;
        this.height = 0.0F;
    }

    public class_8229 method_49777() { return renderState; }

    /** Display render state: brightness override (packed light, -1 = none) and glow color override (-1 = none). */
    public record class_8229(int comp_1330, int comp_1333) {
    }

    /** Item display entity: shows one item stack with a display transform. */
    public static class class_8122 extends class_8113 {
        public class_8226 data;

        public class_8122() {
            super(class_1299.field_42456);
        }

        /** An item display showing the stack with the NONE transform. */
        public class_8122(class_1799 stack) {
            this(stack, class_811.field_4315);
        }

        public class_8122(class_1799 stack, class_811 transform) {
            this();
            this.data = new class_8226(stack, transform);
        }

        public class_8226 method_49782() { return data; }

        /** Item display data: the displayed stack and its display transform. */
        public record class_8226(class_1799 comp_1322, class_811 comp_1323) {
        }
    }

    /** Text display entity: shows a text. */
    public static class class_8123 extends class_8113 {
        public class_8230 data;

        public class_8123() {
            super(class_1299.field_42457);
        }

        public class_8123(class_2561 text) {
            this();
            this.data = new class_8230(text);
        }

        public class_8230 method_49784() { return data; }

        /** Text display data: the displayed text. */
        public record class_8230(class_2561 comp_1334) {
        }
    }
}
