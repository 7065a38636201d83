/*
 * Forces class_366.method_61988 to return class_368.class_369.field_2209 for every call.
 */
package mc.fabric.sixkuaqol.mixin.client.toast;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_366;
import net.minecraft.class_368;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * 禁用收到新配方时弹出的「配方解锁」Toast 通知。
 * 覆盖 method_61988，直接返回 HIDE。
 */
@Environment(EnvType.CLIENT)
@Mixin(class_366.class)
public class RecipeToastMixin {

    /**
     * The return value is set at HEAD, so none of the method's own logic runs, whatever its state
     * or inputs.
     */
    @Inject(method = "method_61988", at = @At("HEAD"), cancellable = true)
    private void alwaysHide(CallbackInfoReturnable<class_368.class_369> cir) {
        cir.setReturnValue(class_368.class_369.field_2209); // HIDE
    }
}
