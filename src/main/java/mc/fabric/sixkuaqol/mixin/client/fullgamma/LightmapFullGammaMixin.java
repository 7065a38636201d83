/*
 * Makes two redirects inside class_765.method_3313 while FullGammaFeature is active. The
 * class_746.method_6059 check answers true when asked about class_1294.field_5925, and the static
 * class_757.method_3174 returns 1.0F. When the feature is inactive, both forward to the original
 * calls with their original arguments.
 */
package mc.fabric.sixkuaqol.mixin.client.fullgamma;

import mc.fabric.sixkuaqol.client.feature.fullgamma.FullGammaFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1291;
import net.minecraft.class_1294;
import net.minecraft.class_1309;
import net.minecraft.class_6880;
import net.minecraft.class_746;
import net.minecraft.class_757;
import net.minecraft.class_765;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

@Environment(EnvType.CLIENT)
@Mixin(class_765.class)
public class LightmapFullGammaMixin {
    @Redirect(
        method = "method_3313",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_746;method_6059(Lnet/minecraft/class_6880;)Z"
        )
    )
    private boolean sixkuaqol$forceNightVisionEffect(class_746 player, class_6880<class_1291> effect) {
        // Compares by reference with class_1294.field_5925. Any other effect argument falls
        // through to the player's real method_6059 answer, even while the feature is active.
        if (FullGammaFeature.isActive() && effect == class_1294.field_5925) {
            return true;
        }
        return player.method_6059(effect);
    }

    @Redirect(
        method = "method_3313",
        at = @At(
            value = "INVOKE",
            target = "Lnet/minecraft/class_757;method_3174(Lnet/minecraft/class_1309;F)F"
        )
    )
    private float sixkuaqol$forceNightVisionStrength(class_1309 entity, float tickDelta) {
        // Unlike the first redirect, this one ignores its arguments when active, so every call
        // from method_3313 gets 1.0F regardless of entity or tickDelta.
        if (FullGammaFeature.isActive()) {
            return 1.0F;
        }
        return class_757.method_3174(entity, tickDelta);
    }
}
