/*
 * Tags each newly constructed class_11245 with the item alpha current in SkillHudItemAlphaState at
 * that moment, so later GUI rendering can look up the alpha for that instance.
 */
package mc.fabric.sixkuaqol.mixin.client.modelvfx;

import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11245;
import net.minecraft.class_11540;
import net.minecraft.class_8030;

import org.joml.Matrix3x2f;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@Environment(EnvType.CLIENT)
@Mixin(class_11245.class)
public abstract class ItemGuiElementRenderStateMixin {

    /**
     * Injecting at RETURN means the constructor body has fully run before the instance is handed
     * to captureGuiItemAlpha.
     */
    @Inject(method = "<init>", at = @At("RETURN"))
    private void sixkuaqol$captureAlpha(String name, Matrix3x2f pose, class_11540 state, int x, int y, class_8030 scissorArea, CallbackInfo ci) {
        SkillHudItemAlphaState.captureGuiItemAlpha((class_11245) (Object) this, SkillHudItemAlphaState.getCurrentItemAlpha());
    }

}
