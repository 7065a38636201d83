/*
 * Runs InteractionOptionFeature's hotbar handling at the start of every class_310.method_1508
 * call, before that method's own body, and passes it the current class_310 instance.
 */
package mc.fabric.sixkuaqol.mixin.client.interaction;

import mc.fabric.sixkuaqol.client.feature.interactions.InteractionOptionFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_310.class)
public class MinecraftClientInteractionOptionMixin {
    @Inject(method = "method_1508", at = @At("HEAD"))
    private void sixkuaqol$consumeInteractionOptionHotbar(CallbackInfo ci) {
        // Casting through Object is required because, at compile time, the mixin class is not a
        // class_310 subtype.
        InteractionOptionFeature.consumeHotbarInput((class_310) (Object) this);
    }
}
