/*
 * Applies the same head and tail pair to method_25394 of class_3928. BrandingToast.show() is
 * called first on each frame. After the screen finishes drawing, the client's method_1566 result
 * draws into the same context via method_1996.
 */
package mc.fabric.sixkuaqol.mixin.client.branding;

import mc.fabric.sixkuaqol.client.render.BrandingToast;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_3928;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_3928.class)
public class DownloadingTerrainScreenMixin {

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void onRenderHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Called before any of the screen's rendering, once per invocation of method_25394.
        BrandingToast.show();
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRenderTail(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // Placed at TAIL so this draw is layered above the screen's own output.
        class_310.method_1551().method_1566().method_1996(context);
    }
}
