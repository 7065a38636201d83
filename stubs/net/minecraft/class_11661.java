// Stand-in for Minecraft's ordered render command queue implementation (class_11661): one batching queue per order index; submits go to index 0.
package net.minecraft;

import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import org.joml.Quaternionf;

/**
 * Keeps one batching queue per order index, created on first request and kept in ascending order,
 * and forwards every submit to the queue at index 0.
 */
public class class_11661 implements class_11659 {
    /** The batching queues by order index. */
    public final Map<Integer, class_11788> batchingQueues = new TreeMap<>();

    @Override
    public class_11788 method_73529(int order) {
        return batchingQueues.computeIfAbsent(order, o -> new class_11788());
    }

    @Override
    public void method_73479(class_4587 matrices, float shadowRadius, List<class_10017.class_11680> shadowPieces) {
        method_73529(0).method_73479(matrices, shadowRadius, shadowPieces);
    }

    @Override
    public void method_73482(class_4587 matrices, class_243 pos, int light, class_2561 text, boolean seeThrough, int color,
                             double lineWidth, class_12075 cameraState) {
        method_73529(0).method_73482(matrices, pos, light, text, seeThrough, color, lineWidth, cameraState);
    }

    @Override
    public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow,
                             class_327.class_6415 layerType, int color, int backgroundColor, int light, int outlineColor) {
        method_73529(0).method_73478(matrices, x, y, text, shadow, layerType, color, backgroundColor, light, outlineColor);
    }

    @Override
    public void method_73488(class_4587 matrices, class_10017 state, Quaternionf rotation) {
        method_73529(0).method_73488(matrices, state, rotation);
    }

    @Override
    public void method_73486(class_4587 matrices, class_10017.class_10018 leashData) {
        method_73529(0).method_73486(matrices, leashData);
    }

    @Override
    public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 renderLayer, int light,
                                 int overlay, int outlineColor, class_1058 sprite, int tintedColor,
                                 class_11683.class_11792 crumblingOverlay) {
        method_73529(0).method_73490(model, state, matrices, renderLayer, light, overlay, outlineColor, sprite, tintedColor,
                crumblingOverlay);
    }

    @Override
    public void method_73494(class_630 part, class_4587 matrices, class_1921 renderLayer, int light, int overlay,
                             class_1058 sprite, boolean shade, boolean affectsOutline, int tintedColor,
                             class_11683.class_11792 crumblingOverlay, int outlineColor) {
        method_73529(0).method_73494(part, matrices, renderLayer, light, overlay, sprite, shade, affectsOutline, tintedColor,
                crumblingOverlay, outlineColor);
    }

    @Override
    public void method_73481(class_4587 matrices, class_2680 state, int light, int overlay, int outlineColor) {
        method_73529(0).method_73481(matrices, state, light, overlay, outlineColor);
    }

    @Override
    public void method_73485(class_4587 matrices, class_11791 state) {
        method_73529(0).method_73485(matrices, state);
    }

    @Override
    public void method_73484(class_4587 matrices, class_1921 renderLayer, class_1087 model, float red, float green, float blue,
                             int light, int overlay, int outlineColor) {
        method_73529(0).method_73484(matrices, renderLayer, model, red, green, blue, light, overlay, outlineColor);
    }

    @Override
    public void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
                             int[] tintLayers, List<class_777> quads, class_1921 renderLayer, class_10444.class_10445 glint) {
        method_73529(0).method_73480(matrices, displayContext, light, overlay, outlineColor, tintLayers, quads, renderLayer, glint);
    }

    @Override
    public void method_73483(class_4587 matrices, class_1921 renderLayer, class_11659.class_11660 custom) {
        method_73529(0).method_73483(matrices, renderLayer, custom);
    }

    /**
     * A layered custom command is dropped here and never drawn, unlike Minecraft, which queues it
     * to draw later.
     */
    @Override
    public void method_74315(class_11659.class_11947 layeredCustom) {
    }

    /** Stand-in for OrderedRenderCommandQueueImpl.ItemCommand: one queued item draw. */
    public record class_11668(
            class_4587.class_4665 comp_4498,
            class_811 comp_4638,
            int comp_4500,
            int comp_4501,
            int comp_4661,
            int[] comp_4639,
            List<class_777> comp_4640,
            class_1921 comp_4641,
            class_10444.class_10445 comp_4642
    ) {
    }
}
