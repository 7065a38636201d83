/*
 * Lets TooltipImageCapture stand in for five class_1041 metrics, named by its getters as
 * framebuffer width and height, scaled width and height, and scale factor. Each hook asks its own
 * getter at the head of the method and returns that value when it is non-null; otherwise the
 * original runs. The five are checked independently, so keeping them consistent with each other
 * rests on TooltipImageCapture.
 */
package mc.fabric.sixkuaqol.mixin.client.tooltip;

import mc.fabric.sixkuaqol.client.render.TooltipImageCapture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1041;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Overrides Window metrics for tooltip capture: framebuffer size, scaled size
 * and scale factor come from TooltipImageCapture whenever it provides an override.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_1041.class)
public class WindowCaptureMetricsMixin {

    @Inject(method = "method_4489", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$overrideFramebufferWidth(CallbackInfoReturnable<Integer> cir) {
        // Null means no override; the boxed Integer keeps null apart from any real size, including
        // 0.
        Integer override = TooltipImageCapture.getFramebufferWidthOverride();
        if (override != null) {
            cir.setReturnValue(override);
        }
    }

    @Inject(method = "method_4506", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$overrideFramebufferHeight(CallbackInfoReturnable<Integer> cir) {
        Integer override = TooltipImageCapture.getFramebufferHeightOverride();
        if (override != null) {
            cir.setReturnValue(override);
        }
    }

    @Inject(method = "method_4486", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$overrideScaledWidth(CallbackInfoReturnable<Integer> cir) {
        Integer override = TooltipImageCapture.getScaledWidthOverride();
        if (override != null) {
            cir.setReturnValue(override);
        }
    }

    @Inject(method = "method_4502", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$overrideScaledHeight(CallbackInfoReturnable<Integer> cir) {
        Integer override = TooltipImageCapture.getScaledHeightOverride();
        if (override != null) {
            cir.setReturnValue(override);
        }
    }

    /**
     * Same pattern for the scale factor: whenever an override exists, returning at HEAD skips the
     * original computation entirely.
     */
    @Inject(method = "method_4495", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$overrideScaleFactor(CallbackInfoReturnable<Integer> cir) {
        Integer override = TooltipImageCapture.getScaleFactorOverride();
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
