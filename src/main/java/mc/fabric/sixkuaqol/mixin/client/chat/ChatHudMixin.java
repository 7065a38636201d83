/*
 * Brackets method_75804 of class_338. At HEAD it clears the hover style in
 * ChatImagePreviewFeature, so a style recorded by onHoverStyle in an earlier pass does not carry
 * into the new one. At TAIL it calls ChatFlash.render with the context, this chat instance and the
 * focused flag, after the original drawing has finished.
 */
package mc.fabric.sixkuaqol.mixin.client.chat;

import mc.fabric.sixkuaqol.client.feature.chat.ChatImagePreviewFeature;
import mc.fabric.sixkuaqol.client.render.ChatFlash;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_338;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_338.class)
public class ChatHudMixin {
    @Inject(method = "method_75804", at = @At("HEAD"))
    private void resetHoverStyle(
            class_332 ctx, class_327 tr, int mouseX, int mouseY, int ticks, boolean focused, boolean hasDraft,
            CallbackInfo ci) {
        // Must run at HEAD: a reset at TAIL would clear any style captured during this same pass.
        ChatImagePreviewFeature.resetHoverStyle();
    }

    @Inject(method = "method_75804", at = @At("TAIL"))
    private void renderChatFlash(
            class_332 ctx, class_327 tr, int mouseX, int mouseY, int ticks, boolean focused, boolean hasDraft,
            CallbackInfo ci) {
        // The double cast through Object lets the mixin class pass itself as class_338, which it
        // is at runtime once merged into the target.
        ChatFlash.render(ctx, (class_338) (Object) this, focused);
    }
}
