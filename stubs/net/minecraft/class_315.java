// Stand-in for Minecraft's game options (class_315): the options the mod reads, as plain public fields.
package net.minecraft;

/**
 * Holds option values as plain fields with fixed defaults, and the constructor creates nine hotbar
 * key bindings named key.hotbar.1 through key.hotbar.9.
 */
public class class_315 {
    /** hudHidden */
    public boolean field_1842;
    /** hotbarKeys (keys 1..9) */
    public class_304[] field_1852 = new class_304[9];
    public final class_7172<Double> chatScale = new class_7172<>(1.0);
    public final class_7172<Double> chatLineSpacing = new class_7172<>(0.0);
    public final class_7172<Double> glintStrength = new class_7172<>(0.75);
    public final class_7172<class_12393> option12393 = new class_7172<>(class_12393.field_64663);
    public int menuBackgroundBlurriness = 5;
    public boolean ambientOcclusion = true;

    public class_315() {
        for (int i = 0; i < field_1852.length; i++) {
            field_1852[i] = new class_304("key.hotbar." + (i + 1));
        }
    }

    /** getChatScale */
    public class_7172<Double> method_42554() {
        return chatScale;
    }

    /** getChatLineSpacing */
    public class_7172<Double> method_42546() {
        return chatLineSpacing;
    }

    /** getGlintStrength */
    public class_7172<Double> method_48581() {
        return glintStrength;
    }

    /** getMenuBackgroundBlurrinessValue */
    public int method_57703() {
        return menuBackgroundBlurriness;
    }

    public class_7172<class_12393> method_76747() {
        return option12393;
    }
}
