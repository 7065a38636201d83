// Stand-in for Minecraft's render tick counter (class_9779).
package net.minecraft;

public interface class_9779 {
    /** ZERO: a counter that always reports 0 progress. */
    class_9779 field_51955 = new class_9779() {
        @Override
        public float method_60637(boolean ignoreFreeze) {
            return 0f;
        }
    };

    /** getTickProgress */
    float method_60637(boolean ignoreFreeze);
}
