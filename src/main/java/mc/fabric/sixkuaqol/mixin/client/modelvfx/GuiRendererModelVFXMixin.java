/*
 * Fades GUI item quads by the skill HUD alpha recorded for each class_11245 element. At HEAD of
 * method_70887, the alpha for the incoming state is read into a per-renderer field. The ModifyArg
 * then rewrites the packed color passed to the class_11241 constructor inside that call. The
 * RETURN hook resets the field to 1 so that other calls are drawn unchanged. The three hooks share
 * that one field, so they depend on running in this order within a single method_70887 call.
 */
package mc.fabric.sixkuaqol.mixin.client.modelvfx;

import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11228;
import net.minecraft.class_11245;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyArg;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_11228.class)
public abstract class GuiRendererModelVFXMixin {
    @Unique
    private float sixkuaqol$currentPreparedItemAlpha = 1.0F;

    @Inject(method = "method_70887", at = @At("HEAD"))
    private void sixkuaqol$capturePreparedItemAlpha(class_11245 state, float u1, float v1, int atlasWidth, int atlasHeight, CallbackInfo ci) {
        sixkuaqol$currentPreparedItemAlpha = SkillHudItemAlphaState.getGuiItemAlpha(state);
    }

    @Inject(method = "method_70887", at = @At("RETURN"))
    private void sixkuaqol$clearPreparedItemAlpha(class_11245 state, float u1, float v1, int atlasWidth, int atlasHeight, CallbackInfo ci) {
        sixkuaqol$currentPreparedItemAlpha = 1.0F;
    }

    /**
     * Index 11 picks the int that follows the four floats in the class_11241 constructor
     * descriptor, counting from RenderPipeline at index 0.
     */
    @ModifyArg(
            method = "method_70887",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_11241;<init>(Lcom/mojang/blaze3d/pipeline/RenderPipeline;Lnet/minecraft/class_11231;Lorg/joml/Matrix3x2f;IIIIFFFFILnet/minecraft/class_8030;Lnet/minecraft/class_8030;)V"
            ),
            index = 11
    )
    private int sixkuaqol$applyPreparedItemAlpha(int color) {
        // Alpha at or above 0.999 is treated as opaque, so the original color, including its own
        // alpha byte, is returned as is.
        if (sixkuaqol$currentPreparedItemAlpha >= 0.999F) {
            return color;
        }
        // Premultiply the color channels by the item alpha.
        int alpha = Math.max(0, Math.min(255, (int) (sixkuaqol$currentPreparedItemAlpha * 255.0F + 0.5F)));
        // Example: alpha 0.5 gives (int)(127.5 + 0.5) = 128, so a red channel of 200 becomes 200 *
        // 128 / 255 = 100 after integer division.
        int red = ((color >> 16) & 0xff) * alpha / 255;
        int green = ((color >> 8) & 0xff) * alpha / 255;
        int blue = (color & 0xff) * alpha / 255;
        // The incoming color's alpha byte is dropped and replaced by the computed alpha, so only
        // the RGB channels of the original survive.
        return (alpha << 24) | (red << 16) | (green << 8) | blue;
    }
}
