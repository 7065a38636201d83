// Stand-in for Minecraft's toast (class_368).
package net.minecraft;

public interface class_368 {
    /** getVisibility */
    class_369 method_61988();

    /** update */
    void method_61989(class_374 manager, long time);

    /** draw */
    void method_1986(class_332 context, class_327 textRenderer, long startTime);

    /** getWidth */
    default int method_29049() {
        return 160;
    }

    /** getHeight */
    default int method_29050() {
        return 32;
    }

    /** Toast visibility. */
    enum class_369 {
        /** SHOW */
        field_2210,
        /** HIDE */
        field_2209
    }
}
