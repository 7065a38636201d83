/*
 * Makes class_310.method_1522 return the class_276 from TooltipImageCapture.getFramebufferOverride
 * whenever that is not null, so callers asking the client for it receive the capture's one
 * instead.
 */
package mc.fabric.sixkuaqol.mixin.client.tooltip;

import mc.fabric.sixkuaqol.client.render.TooltipImageCapture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_276;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * Returns our capture framebuffer from MinecraftClient.getFramebuffer()
 * while a tooltip capture is active.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientFramebufferMixin {

    @Inject(method = "method_1522", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$overrideFramebuffer(CallbackInfoReturnable<class_276> cir) {
        class_276 override = TooltipImageCapture.getFramebufferOverride();
        // A null override leaves cir untouched, and the original method_1522 result is used.
        if (override != null) {
            cir.setReturnValue(override);
        }
    }
}
