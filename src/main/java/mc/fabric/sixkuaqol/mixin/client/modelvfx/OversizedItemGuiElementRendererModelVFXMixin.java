/*
 * Brackets class_11527.method_72111 with a push and a pop of the skill HUD state. At HEAD it
 * pushes the alpha stored for the element from state.comp_4401() and sets the quad alpha flag to
 * false, saving the previous values returned by both push calls. At RETURN it passes those saved
 * values back to the pop calls, so rendering after this method sees the state as it was before.
 */
package mc.fabric.sixkuaqol.mixin.client.modelvfx;

import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11527;
import net.minecraft.class_11528;
import net.minecraft.class_4587;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Unique;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings("deprecation")
@Environment(EnvType.CLIENT)
@Mixin(class_11527.class)
public abstract class OversizedItemGuiElementRendererModelVFXMixin {
    /**
     * Keeps the value returned by pushItemAlpha so the RETURN hook can restore it.
     */
    @Unique
    private float sixkuaqol$previousItemAlpha = 1.0F;
    /**
     * Keeps the value returned by pushQuadAlphaFlag for the matching pop in the RETURN hook.
     */
    @Unique
    private boolean sixkuaqol$previousQuadAlpha = false;

    @Inject(method = "method_72111", at = @At("HEAD"))
    private void sixkuaqol$pushItemAlpha(class_11528 state, class_4587 matrices, CallbackInfo ci) {
        float alpha = SkillHudItemAlphaState.getGuiItemAlpha(state.comp_4401());
        sixkuaqol$previousItemAlpha = SkillHudItemAlphaState.pushItemAlpha(alpha);
        sixkuaqol$previousQuadAlpha = SkillHudItemAlphaState.pushQuadAlphaFlag(false);
    }

    @Inject(method = "method_72111", at = @At("RETURN"))
    private void sixkuaqol$popItemAlpha(class_11528 state, class_4587 matrices, CallbackInfo ci) {
        SkillHudItemAlphaState.popItemAlpha(sixkuaqol$previousItemAlpha);
        SkillHudItemAlphaState.popQuadAlphaFlag(sixkuaqol$previousQuadAlpha);
    }
}
