/*
 * Replaces the call to the static class_310.method_1588 inside class_778.method_3374. It reports
 * false whenever FullGammaFeature.isActive() is true, and otherwise returns the real value
 * unchanged.
 */
package mc.fabric.sixkuaqol.mixin.client.fullgamma;

import mc.fabric.sixkuaqol.client.feature.fullgamma.FullGammaFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_778;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_778.class)
public class BlockModelRendererAoFullGammaMixin {
    @Redirect(
        method = "method_3374",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_310;method_1588()Z"
        )
    )
    private boolean sixkuaqol$disableAo() {
        // Checked on every call, so toggling the feature changes the result for later calls of
        // method_3374.
        if (FullGammaFeature.isActive()) {
            return false;
        }
        return class_310.method_1588();
    }
}
