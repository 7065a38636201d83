// Stand-in for Minecraft's batching render command queue (class_11788): records the submitted item commands; other submits draw nothing here.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Quaternionf;

/**
 * Records only item submits, each with its pose, display context, light, overlay, outline colour,
 * tints, quads, layer and glint; every other submit has an empty body here, unlike Minecraft,
 * which queues them as commands.
 */
public class class_11788 implements class_11785 {
    /** Item commands, in submit order. */
    public final List<class_11661.class_11668> itemCommands = new ArrayList<>();

    /** getItemCommands */
    public List<class_11661.class_11668> method_73522() {
        return itemCommands;
    }

    @Override
    public void method_73479(class_4587 matrices, float shadowRadius, List<class_10017.class_11680> shadowPieces) {
    }

    @Override
    public void method_73482(class_4587 matrices, class_243 pos, int light, class_2561 text, boolean seeThrough, int color,
                             double lineWidth, class_12075 cameraState) {
    }

    @Override
    public void method_73478(class_4587 matrices, float x, float y, class_5481 text, boolean shadow,
                             class_327.class_6415 layerType, int color, int backgroundColor, int light, int outlineColor) {
    }

    @Override
    public void method_73488(class_4587 matrices, class_10017 state, Quaternionf rotation) {
    }

    @Override
    public void method_73486(class_4587 matrices, class_10017.class_10018 leashData) {
    }

    @Override
    public <S> void method_73490(class_3879<? super S> model, S state, class_4587 matrices, class_1921 renderLayer, int light,
                                 int overlay, int outlineColor, class_1058 sprite, int tintedColor,
                                 class_11683.class_11792 crumblingOverlay) {
    }

    @Override
    public void method_73494(class_630 part, class_4587 matrices, class_1921 renderLayer, int light, int overlay,
                             class_1058 sprite, boolean shade, boolean affectsOutline, int tintedColor,
                             class_11683.class_11792 crumblingOverlay, int outlineColor) {
    }

    @Override
    public void method_73481(class_4587 matrices, class_2680 state, int light, int overlay, int outlineColor) {
    }

    @Override
    public void method_73485(class_4587 matrices, class_11791 state) {
    }

    @Override
    public void method_73484(class_4587 matrices, class_1921 renderLayer, class_1087 model, float red, float green, float blue,
                             int light, int overlay, int outlineColor) {
    }

    @Override
    public void method_73480(class_4587 matrices, class_811 displayContext, int light, int overlay, int outlineColor,
                             int[] tintLayers, List<class_777> quads, class_1921 renderLayer, class_10444.class_10445 glint) {
        itemCommands.add(new class_11661.class_11668(matrices.method_23760().method_56822(), displayContext, light, overlay,
                outlineColor, tintLayers, quads, renderLayer, glint));
    }

    @Override
    public void method_73483(class_4587 matrices, class_1921 renderLayer, class_11659.class_11660 custom) {
    }
}
