/*
 * After method_1753 of class_329 finishes, wraps the draw context and tick counter in a new
 * HudRenderContext and hands it to RenderDispatcher.dispatchHud. Dispatched drawing therefore
 * lands above what method_1753 drew.
 */
package mc.fabric.sixkuaqol.mixin.client.core;

import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.RenderDispatcher;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_329;
import net.minecraft.class_332;
import net.minecraft.class_9779;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_329.class)
public class HudRenderMixin {
    @Inject(method = "method_1753", at = @At("TAIL"))
    private void onRender(class_332 context, class_9779 tickCounter, CallbackInfo ci) {
        // A fresh HudRenderContext is allocated on every call, one per invocation of method_1753.
        RenderDispatcher.dispatchHud(new HudRenderContext(context, tickCounter));
    }
}
