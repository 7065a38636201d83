/*
 * Hooks the end of the game renderer's frame method so that a pending tooltip capture is drawn
 * after the frame. The renderer, its shadowed field_60793 and the frame's tick counter are handed
 * to TooltipImageCapture.renderPending.
 */
package mc.fabric.sixkuaqol.mixin.client.tooltip;

import mc.fabric.sixkuaqol.client.render.TooltipImageCapture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_757;
import net.minecraft.class_758;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/**
 * Draws a pending tooltip capture once GameRenderer.render has drawn the frame.
 */
@Environment(EnvType.CLIENT)
@Mixin(class_757.class)
public abstract class GameRendererTooltipCaptureMixin {

    @Shadow @Final private class_758 field_60793;

    /**
     * TAIL places the hook at the end of method_3192, after the frame's own drawing.
     */
    @Inject(method = "method_3192", at = @At("TAIL"))
    private void sixkuaqol$renderPendingCapture(class_9779 tickCounter, boolean tick, CallbackInfo ci) {
        // The cast through Object is needed because the compiler sees the mixin type, while at run
        // time this is the renderer it is applied to.
        TooltipImageCapture.renderPending((class_757) (Object) this, field_60793, tickCounter);
    }
}
