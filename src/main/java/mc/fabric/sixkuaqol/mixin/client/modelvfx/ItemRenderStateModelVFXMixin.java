/*
 * Wraps the queue passed to class_10444.method_65604 in a SkillHudItemAlphaQueue that carries the
 * current skill HUD item alpha. This happens only for the field_4317 display context, when
 * method_72174 returns true, and when the alpha is below 0.999; in every other case the original
 * queue is returned unchanged.
 */
package mc.fabric.sixkuaqol.mixin.client.modelvfx;

import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaQueue;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaState;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10444;
import net.minecraft.class_11659;
import net.minecraft.class_811;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.ModifyVariable;

@Environment(EnvType.CLIENT)
@Mixin(class_10444.class)
public abstract class ItemRenderStateModelVFXMixin {
    @Shadow
    private class_811 field_55337;

    @Shadow
    public abstract boolean method_72174();

    @ModifyVariable(method = "method_65604", at = @At("HEAD"), argsOnly = true)
    private class_11659 sixkuaqol$wrapQueue(class_11659 queue) {
        if (field_55337 != class_811.field_4317 || !method_72174()) {
            return queue;
        }
        float alpha = SkillHudItemAlphaState.getCurrentItemAlpha();
        // Example: alpha 0.4 produces a wrapper, while 1.0 or 0.9995 returns the original queue
        // itself.
        return alpha >= 0.999f ? queue : new SkillHudItemAlphaQueue(queue, alpha);
    }
}
