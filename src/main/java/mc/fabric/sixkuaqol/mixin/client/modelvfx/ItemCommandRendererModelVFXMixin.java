/*
 * Replaces the body of class_11687.method_73010 with a loop that renders each queued item command
 * at its own alpha. For each command it pushes the shared field_61844 matrix stack and applies the
 * command's pose. It then chooses an alpha from SkillHudItemAlphaState, falling back to
 * ModelVFXTransparencyFeature. The command is drawn through the immediate provider, and again
 * through the outline provider when its outline color is nonzero, before the stack is popped. The
 * original method is cancelled, and priority 2000 sets where this mixin falls among others
 * targeting the same class.
 */
package mc.fabric.sixkuaqol.mixin.client.modelvfx;

import mc.fabric.sixkuaqol.client.feature.hud.SkillHudBrightnessAlphaVertexConsumer;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudItemAlphaState;
import mc.fabric.sixkuaqol.client.feature.modelvfx.AlphaVertexConsumer;
import mc.fabric.sixkuaqol.client.feature.modelvfx.ModelVFXTransparencyFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10444;
import net.minecraft.class_11661;
import net.minecraft.class_11687;
import net.minecraft.class_11788;
import net.minecraft.class_4587;
import net.minecraft.class_4597;
import net.minecraft.class_4618;
import net.minecraft.class_918;

import org.spongepowered.asm.mixin.Final;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

@SuppressWarnings({"deprecation", "resource"})
@Environment(EnvType.CLIENT)
@Mixin(value = class_11687.class, priority = 2000)
public abstract class ItemCommandRendererModelVFXMixin {
    @Shadow
    @Final
    private class_4587 field_61844;

    @Inject(method = "method_73010", at = @At("HEAD"), cancellable = true)
    private void sixkuaqol$renderWithModelVFXAlpha(class_11788 queue, class_4597.class_4598 immediate, class_4618 outline, CallbackInfo ci) {
        for (class_11661.class_11668 command : queue.method_73522()) {
            // Each push is matched by the pop at the end of the iteration, so one command's pose
            // never carries into the next.
            field_61844.method_22903();
            field_61844.method_23760().method_66521(command.comp_4498());
            float alpha = SkillHudItemAlphaState.takeCommandAlpha(command);
            // Skill HUD alpha takes precedence; otherwise fall back to the model VFX alpha.
            boolean skillHudBrightnessCompensation = alpha < 0.999F;
            // ModelVFXTransparencyFeature is asked only when the skill HUD value is at or above
            // 0.999. The same flag later chooses the brightness-compensating consumer.
            if (!skillHudBrightnessCompensation) {
                alpha = ModelVFXTransparencyFeature.takeCommandAlpha(command);
            }
            renderItemCommand(command, immediate, alpha, command.comp_4642(), skillHudBrightnessCompensation);
            int outlineColor = command.comp_4661();
            if (outlineColor != 0) {
                outline.method_23286(outlineColor);
                // The outline pass always uses glint class_10444.class_10445.field_55341, while
                // the main pass uses the command's own glint from comp_4642.
                renderItemCommand(command, outline, alpha, class_10444.class_10445.field_55341, skillHudBrightnessCompensation);
            }
            field_61844.method_22909();
        }
        // Cancelling stops the original method from rendering the same queue a second time after
        // this loop.
        ci.cancel();
    }

    private void renderItemCommand(
            class_11661.class_11668 command,
            class_4597 provider,
            float alpha,
            class_10444.class_10445 glint,
            boolean skillHudBrightnessCompensation
    ) {
        // At alpha 0.999 or above, the provider is used directly. Below that, the consumer for
        // each requested render layer is wrapped: SkillHudBrightnessAlphaVertexConsumer for skill
        // HUD alpha, or AlphaVertexConsumer for model VFX alpha.
        class_4597 effectiveProvider = alpha >= 0.999F
                ? provider
                : skillHudBrightnessCompensation
                        ? renderLayer -> new SkillHudBrightnessAlphaVertexConsumer(provider.method_73477(renderLayer), alpha)
                        : renderLayer -> new AlphaVertexConsumer(provider.method_73477(renderLayer), alpha);
        // The shared matrix stack passed here already carries the command's pose from the caller's
        // push.
        class_918.method_62476(
                command.comp_4638(),
                field_61844,
                effectiveProvider,
                command.comp_4500(),
                command.comp_4501(),
                command.comp_4639(),
                command.comp_4640(),
                command.comp_4641(),
                glint
        );
    }
}
