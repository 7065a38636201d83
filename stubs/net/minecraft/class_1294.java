// Stand-in for Minecraft's StatusEffects (class_1294): the effect entries the mod compares against.
package net.minecraft;

public final class class_1294 {
    private class_1294() {}

    private static class_6880<class_1291> register(String id) {
        class_1291 effect = class_7923.field_41174.register(class_2960.method_60656(id), new class_1291(id));
        return class_6880.method_40223(effect);
    }

    /** NIGHT_VISION */
    public static final class_6880<class_1291> field_5925 = register("night_vision");
}
