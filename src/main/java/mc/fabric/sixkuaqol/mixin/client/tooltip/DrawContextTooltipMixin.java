/*
 * While TooltipImageCapture.pending is set, each call of class_332.method_51435 ends by computing
 * the rectangle of the tooltip it just drew and passing it to TooltipImageCapture.captureRequest.
 * The y argument is stored at the start of the call and read at its end, so both hooks on one
 * instance share that field.
 */
package mc.fabric.sixkuaqol.mixin.client.tooltip;

import java.util.List;

import mc.fabric.sixkuaqol.client.render.TooltipImageCapture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_5684;
import net.minecraft.class_8000;

import org.joml.Vector2ic;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Mixin for DrawContext tooltip rendering.
 * Captures the tooltip image at render time when explicitly requested by the keyboard handler.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public class DrawContextTooltipMixin {

    private static final String METHOD =
            "drawTooltipImmediately(Lnet/minecraft/client/font/TextRenderer;Ljava/util/List;"
            + "IILnet/minecraft/client/gui/tooltip/TooltipPositioner;"
            + "Lnet/minecraft/util/Identifier;)V";

    private int sixkuaqol_effectiveTooltipY;

    /**
     * ordinal = 1 picks the second int parameter, y, which is returned unchanged.
     */
    @ModifyVariable(method = "method_51435", at = @At("HEAD"), argsOnly = true, ordinal = 1)
    private int shiftTooltipY(int y) {
        sixkuaqol_effectiveTooltipY = y;
        return y;
    }

    @Inject(method = "method_51435", at = @At("TAIL"))
    private void afterTooltipDraw(class_327 textRenderer, List<class_5684> components,
                                  int x, int y, class_8000 positioner,
                                  class_2960 texture, CallbackInfo ci) {
        if (!TooltipImageCapture.pending) return;

        int contentW = 0;
        // A single component starts at -2: one line of height 10 gives 8, and two such lines give
        // 20.
        int contentH = components.size() == 1 ? -2 : 0;
        for (class_5684 c : components) {
            contentW = Math.max(contentW, c.method_32664(textRenderer));
            contentH += c.method_32661(textRenderer);
        }
        // Empty or zero-size content still reports the request, with a zero rectangle, instead of
        // dropping it.
        if (contentW <= 0 || contentH <= 0) {
            TooltipImageCapture.captureRequest(textRenderer, components, x, sixkuaqol_effectiveTooltipY, positioner, texture, 0, 0, 0, 0);
            return;
        }

        class_310 client = class_310.method_1551();
        org.joml.Vector2ic pos = positioner.method_47944(
                client.method_22683().method_4486(), client.method_22683().method_4502(),
                x, sixkuaqol_effectiveTooltipY, contentW, contentH);

        // The rectangle adds 12 on each side: position (100, 50) with content 80 by 30 gives x 88,
        // y 38, width 104, height 54.
        TooltipImageCapture.captureRequest(textRenderer, components, x, sixkuaqol_effectiveTooltipY, positioner, texture,
                pos.x() - 12, pos.y() - 12, contentW + 24, contentH + 24);
    }
}
