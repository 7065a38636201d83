/*
 * Links item display entity rendering to ModelVFXTransparencyFeature in two steps. After
 * method_62408 has filled the class_10038 state from the entity, the feature captures data from
 * both. Then, at the start of method_49055, the queue parameter is swapped for whatever
 * wrapItemDisplayQueue returns for that state, so everything submitted later in the method goes
 * through it.
 */
package mc.fabric.sixkuaqol.mixin.client.modelvfx;

import mc.fabric.sixkuaqol.client.feature.modelvfx.ModelVFXTransparencyFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10038;
import net.minecraft.class_11659;
import net.minecraft.class_4587;
import net.minecraft.class_8113;
import net.minecraft.class_8138;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.ModifyVariable;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings({"rawtypes", "resource"})
@Environment(EnvType.CLIENT)
@Mixin(value = class_8138.class_8140.class, priority = 2000)
public class ItemDisplayEntityRendererModelVFXMixin {
    @Inject(method = "method_62408", at = @At("TAIL"))
    private void sixkuaqol$captureTransparencyState(class_8113.class_8122 entity, class_10038 state, float tickProgress, CallbackInfo ci) {
        ModelVFXTransparencyFeature.captureItemDisplayState(entity, state);
    }

    // argsOnly limits the match to method parameters; state and matrices are received as captured
    // arguments so the wrapper can be chosen per state.
    @ModifyVariable(method = "method_49055", at = @At("HEAD"), argsOnly = true)
    private class_11659 sixkuaqol$wrapQueueForTransparency(class_11659 queue, class_10038 state, class_4587 matrices) {
        return ModelVFXTransparencyFeature.wrapItemDisplayQueue(state, queue);
    }
}
