/*
 * Wraps another render command queue of the same interface and forwards each call to it. Item
 * submissions carrying quads, tint layers and glint get one extra step: the delegate's layer-0
 * queue is fetched first. After the call is forwarded, that queue is registered with
 * SkillHudItemAlphaState together with this wrapper's alpha if it is the batching type. Layer
 * lookups through the interface are cast to that batching type.
 */
package mc.fabric.sixkuaqol.client.feature.hud;

import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10017;
import net.minecraft.class_10444;
import net.minecraft.class_1058;
import net.minecraft.class_1087;
import net.minecraft.class_11659;
import net.minecraft.class_11683;
import net.minecraft.class_11785;
import net.minecraft.class_11788;
import net.minecraft.class_11791;
import net.minecraft.class_12075;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2680;
import net.minecraft.class_327;
import net.minecraft.class_3879;
import net.minecraft.class_4587;
import net.minecraft.class_5481;
import net.minecraft.class_630;
import net.minecraft.class_777;
import net.minecraft.class_811;

import org.joml.Quaternionf;

@Environment(EnvType.CLIENT)
public class SkillHudItemAlphaQueue implements class_11659 {
    /**
     * This is the queue that receives every forwarded call; the wrapper itself keeps no command
     * state.
     */
    private final class_11659 delegate;
    /**
     * The alpha is not applied to any forwarded argument here; it is only passed to
     * SkillHudItemAlphaState with each registered batching queue.
     */
    private final float alpha;

    public SkillHudItemAlphaQueue(class_11659 delegate, float alpha) {
        this.delegate = delegate;
        this.alpha = alpha;
    }

    /**
     * Requires that the delegate's layer queues are class_11788 instances; for any other queue
     * type the cast throws ClassCastException.
     */
    public class_11788 getBatchingQueue(int layer) {
        return (class_11788) delegate.method_73529(layer);
    }

    /**
     * This override and the others from here on pass their arguments to the delegate unchanged;
     * only method_73480 and method_73529 do more.
     */
    @Override public void method_73479(class_4587 matrices, float shadowRadius,
                                       List<class_10017.class_11680> shadowPieces) {
        delegate.method_73479(matrices, shadowRadius, shadowPieces);
    }

    @Override public void method_73482(class_4587 matrices, class_243 pos, int light,
                                       class_2561 text, boolean seeThrough, int color, double lineWidth,
                                       class_12075 cameraState) {
        delegate.method_73482(matrices, pos, light, text, seeThrough, color, lineWidth, cameraState);
    }

    @Override public void method_73478(class_4587 matrices, float x, float y,
                                       class_5481 text, boolean shadow, class_327.class_6415 layerType,
                                       int color, int backgroundColor, int light, int outlineColor) {
        delegate.method_73478(matrices, x, y, text, shadow, layerType, color, backgroundColor, light, outlineColor);
    }

    @Override public void method_73488(class_4587 matrices, class_10017 state, Quaternionf rotation) {
        delegate.method_73488(matrices, state, rotation);
    }

    @Override public void method_73486(class_4587 matrices,
                                       class_10017.class_10018 leashData) {
        delegate.method_73486(matrices, leashData);
    }

    @Override public <S> void method_73490(class_3879<? super S> model, S state,
                                           class_4587 matrices, class_1921 renderLayer, int light, int overlay,
                                           int outlineColor, class_1058 sprite, int tintedColor,
                                           class_11683.class_11792 crumblingOverlay) {
        delegate.method_73490(model, state, matrices, renderLayer, light, overlay,
                outlineColor, sprite, tintedColor, crumblingOverlay);
    }

    @Override public void method_73494(class_630 part, class_4587 matrices,
                                       class_1921 renderLayer, int light, int overlay, class_1058 sprite,
                                       boolean shade, boolean affectsOutline, int tintedColor,
                                       class_11683.class_11792 crumblingOverlay, int outlineColor) {
        delegate.method_73494(part, matrices, renderLayer, light, overlay, sprite, shade,
                affectsOutline, tintedColor, crumblingOverlay, outlineColor);
    }

    @Override public void method_73481(class_4587 matrices, class_2680 state,
                                       int x, int y, int z) {
        delegate.method_73481(matrices, state, x, y, z);
    }

    @Override public void method_73485(class_4587 matrices, class_11791 state) {
        delegate.method_73485(matrices, state);
    }

    @Override public void method_73484(class_4587 matrices, class_1921 renderLayer,
                                       class_1087 model, float r, float g, float b, int light, int overlay,
                                       int outlineColor) {
        delegate.method_73484(matrices, renderLayer, model, r, g, b, light, overlay, outlineColor);
    }

    @Override public void method_73480(class_4587 matrices, class_811 displayContext,
                                       int light, int overlay, int outlineColor, int[] tintLayers,
                                       List<class_777> quads, class_1921 renderLayer, class_10444.class_10445 glint) {
        // The layer-0 queue comes straight from the delegate rather than through the casting
        // getBatchingQueue, so a queue of another type is skipped by the instanceof check instead
        // of failing.
        class_11785 batchingQueue = delegate.method_73529(0);
        delegate.method_73480(matrices, displayContext, light, overlay, outlineColor, tintLayers,
                quads, renderLayer, glint);
        // Registration follows the forwarded submission and happens once per item submission, so
        // several items drawn through one wrapper register the same queue several times.
        if (batchingQueue instanceof class_11788 batching) {
            SkillHudItemAlphaState.registerQueuedItemCommand(batching, alpha);
        }
    }

    @Override public void method_73483(class_4587 matrices, class_1921 renderLayer,
                                       class_11659.class_11660 custom) {
        delegate.method_73483(matrices, renderLayer, custom);
    }

    @Override public void method_74315(class_11659.class_11947 layeredCustom) {
        delegate.method_74315(layeredCustom);
    }

    /**
     * Routing through getBatchingQueue means callers of the interface method also get the cast
     * result and its precondition.
     */
    @Override public class_11785 method_73529(int i) {
        return getBatchingQueue(i);
    }
}
