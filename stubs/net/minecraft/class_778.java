// Stand-in for Minecraft's block model renderer (class_778): asks whether to smooth-light a face, or the world for its flat brightness.
package net.minecraft;

public class class_778 {

    /** render: smooth (ambient occlusion) or flat, as the client option says. */
    public void method_3374(class_1920 world, class_2350 face, boolean shaded) {
        // With ambient occlusion on, this stub draws nothing; the game takes the smooth path.
        if (!class_310.method_1588()) {
            method_3370(world, face, shaded);
        }
    }

    /** renderFlat: the face brightness comes from the world. */
    public void method_3370(class_1920 world, class_2350 face, boolean shaded) {
        world.method_24852(face, shaded);
    }
}
