// Stand-in for Minecraft's render command queue (class_11785): the submit calls every queue takes.
package net.minecraft;

import java.util.List;

import org.joml.Quaternionf;

/**
 * The submit calls shared by every render command queue.
 */
public interface class_11785 {

    /** submitShadowPieces */
    void method_73479(class_4587 matrices, float shadowRadius, List<class_10017.class_11680> shadowPieces);

    /** submitLabel */
    void method_73482(class_4587 matrices, class_243 pos, int light, class_2561 text, boolean seeThrough, int color,
                      double lineWidth, class_12075 cameraState);

    /** submitText */
    void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow, class_327.class_6415 layerType,
                      int color, int backgroundColor, int light, int outlineColor);

    /** submitFire */
    void method_73488(class_4587 matrices, class_10017 state, Quaternionf rotation);

    /** submitLeash */
    void method_73486(class_4587 matrices, class_10017.class_10018 leashData);

    /** submitModel */
    <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 renderLayer, int light,
                          int overlay, int outlineColor, class_1058 sprite, int tintedColor,
                          class_11683.class_11792 crumblingOverlay);

    /** submitModelPart */
    void method_73494(class_630 part, class_4587 matrices, class_1921 renderLayer, int light, int overlay, class_1058 sprite,
                      boolean shade, boolean affectsOutline, int tintedColor, class_11683.class_11792 crumblingOverlay,
                      int outlineColor);

    /** submitBlock */
    void method_73481(class_4587 matrices, class_2680 state, int light, int overlay, int outlineColor);

    /** submitMovingBlock */
    void method_73485(class_4587 matrices, class_11791 state);

    /** submitBlockStateModel */
    void method_73484(class_4587 matrices, class_1921 renderLayer, class_1087 model, float red, float green, float blue,
                      int light, int overlay, int outlineColor);

    /** submitItem */
    void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
                      int[] tintLayers, List<class_777> quads, class_1921 renderLayer, class_10444.class_10445 glint);

    /** submitCustom */
    void method_73483(class_4587 matrices, class_1921 renderLayer, class_11659.class_11660 custom);
}
