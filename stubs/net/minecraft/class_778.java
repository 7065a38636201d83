// Stand-in for Minecraft's block model renderer (class_778): records whether ambient occlusion was used and the flat face brightness.
package net.minecraft;

public class class_778 {
    public boolean lastUsedAmbientOcclusion;
    public float lastFlatBrightness;

    /** render: smooth (ambient occlusion) or flat, as the client option says. */
    public void method_3374(class_1920 world, class_2350 face, boolean shaded) {
        lastUsedAmbientOcclusion = class_310.method_1588();
        if (!lastUsedAmbientOcclusion) {
            method_3370(world, face, shaded);
        }
    }

    /** renderFlat: the face brightness comes from the world. */
    public void method_3370(class_1920 world, class_2350 face, boolean shaded) {
        lastFlatBrightness = world.method_24852(face, shaded);
    }
}
