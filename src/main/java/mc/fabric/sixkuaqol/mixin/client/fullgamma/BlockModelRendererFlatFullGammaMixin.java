/*
 * Redirects the method_24852 call that class_778.method_3370 makes on a class_1920. It returns a
 * constant 1.0F while FullGammaFeature is active, and otherwise forwards direction and shaded to
 * the real call.
 */
package mc.fabric.sixkuaqol.mixin.client.fullgamma;

import mc.fabric.sixkuaqol.client.feature.fullgamma.FullGammaFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1920;
import net.minecraft.class_2350;
import net.minecraft.class_778;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_778.class)
public class BlockModelRendererFlatFullGammaMixin {
    @Redirect(
        method = "method_3370",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_1920;method_24852(Lnet/minecraft/class_2350;Z)F"
        )
    )
    private float sixkuaqol$flatBrightness(class_1920 view, class_2350 direction, boolean shaded) {
        if (FullGammaFeature.isActive()) {
            // The original call is skipped entirely, so the view is never queried and any
            // direction or shaded value yields 1.0F.
            return 1.0F;
        }
        return view.method_24852(direction, shaded);
    }
}
