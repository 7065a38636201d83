// Stand-in for Minecraft's recipe toast (class_366): a toast with a plain visibility field.
package net.minecraft;

public class class_366 implements class_368 {
    /**
     * Stays SHOW until changed, unlike Minecraft's recipe toast, which hides after its display
     * time.
     */
    public class_368.class_369 visibility = class_368.class_369.field_2210;

    @Override
    public class_368.class_369 method_61988() {
        return visibility;
    }

    @Override
    public void method_61989(class_374 manager, long time) {
    }

    @Override
    public void method_1986(class_332 context, class_327 textRenderer, long startTime) {
    }
}
