/*
 * Hooks method_25394 of class_425 the same way as the other branding mixins. The start always
 * calls BrandingToast.show(). The end draws via the client's method_1566().method_1996 only while
 * the boolean field field_18219 reads true.
 */
package mc.fabric.sixkuaqol.mixin.client.branding;

import mc.fabric.sixkuaqol.client.render.BrandingToast;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_425;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Accessor;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_425.class)
public abstract class SplashOverlayMixin {

    /**
     * Mixin generates the body that reads field_18219; the method is abstract because the
     * enclosing mixin class is abstract and provides no implementation.
     */
    @Accessor("field_18219")
    abstract boolean sixkuaqol_isReloading();

    @Inject(method = "method_25394", at = @At("HEAD"))
    private void onRenderHead(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        BrandingToast.show();
    }

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRenderTail(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        // When field_18219 is false, the tail hook does nothing, and only the head call to show()
        // takes effect that frame.
        if (this.sixkuaqol_isReloading()) {
            class_310.method_1551().method_1566().method_1996(context);
        }
    }
}
