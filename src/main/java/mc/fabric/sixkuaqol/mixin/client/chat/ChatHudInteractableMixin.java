/*
 * Injects at the start of method_75815 in the nested type class_338$class_12235. It forwards the
 * class_2583 argument to ChatImagePreviewFeature.onHoverStyle before the original method body
 * runs.
 */
package mc.fabric.sixkuaqol.mixin.client.chat;

import mc.fabric.sixkuaqol.client.feature.chat.ChatImagePreviewFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2583;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(targets = "net/minecraft/class_338$class_12235")
public class ChatHudInteractableMixin {
    @Inject(method = "method_75815", at = @At("HEAD"))
    private void captureHoverStyle(class_2583 style, CallbackInfo ci) {
        // Every call is forwarded, including repeated ones within one pass; how duplicates are
        // kept is up to onHoverStyle.
        ChatImagePreviewFeature.onHoverStyle(style);
    }
}
