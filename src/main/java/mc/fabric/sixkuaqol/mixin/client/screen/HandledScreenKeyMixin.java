/*
 * Hooks the class_465 screen twice. After each render, it reports changes of field_2787 to
 * TooltipScrollFeature and draws ItemFlash. Before each key press, it checks two copy shortcuts on
 * the slot in field_2787. A text copy joins the stack's tooltip lines for method_1455. An image
 * copy only calls TooltipImageCapture.requestCapture, and the picture is taken later in
 * DrawContextTooltipMixin's tooltip hook. Either copy fires CopyToast and ItemFlash and consumes
 * the key.
 */
package mc.fabric.sixkuaqol.mixin.client.screen;

import java.util.List;
import java.util.stream.Collectors;

import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.inventory.ItemCopyFeature;
import mc.fabric.sixkuaqol.client.feature.tooltip.TooltipScrollFeature;
import mc.fabric.sixkuaqol.client.render.CopyToast;
import mc.fabric.sixkuaqol.client.render.ItemFlash;
import mc.fabric.sixkuaqol.client.render.TooltipImageCapture;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11908;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_465;

import org.jetbrains.annotations.Nullable;
import org.lwjgl.glfw.GLFW;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.Shadow;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Inject;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfoReturnable;

/**
 * HandledScreen 通用 Mixin：
 * 1. 渲染时触发粒子闪光
 * 2. 键盘事件拦截（文字复制 / 图片复制）
 */
@Environment(EnvType.CLIENT)
@Mixin(class_465.class)
public abstract class HandledScreenKeyMixin {

    @Shadow @Nullable protected class_1735 field_2787;
    @Shadow protected int field_2776;
    @Shadow protected int field_2800;

    @Shadow
    protected abstract List<class_2561> method_51454(class_1799 stack);

    /**
     * Last slot value seen at render, compared by reference, so notifySlot runs once per change,
     * including a change to or from null.
     */
    private class_1735 sixkuaqol_prevSlot = null;

    @Inject(method = "method_25394", at = @At("TAIL"))
    private void onRender(class_332 context, int mouseX, int mouseY, float delta, CallbackInfo ci) {
        if (field_2787 != sixkuaqol_prevSlot) {
            sixkuaqol_prevSlot = field_2787;
            TooltipScrollFeature.notifySlot(field_2787);
        }
        ItemFlash.render(context, field_2776, field_2800);
    }

    @Inject(method = "method_25404", at = @At("HEAD"), cancellable = true)
    private void onKeyPressed(class_11908 input, CallbackInfoReturnable<Boolean> cir) {
        // Text copy needs Shift without Ctrl, and image copy needs method_74242() without Shift,
        // so one press can never be both.
        boolean shift = (input.comp_4797() & GLFW.GLFW_MOD_SHIFT) != 0;
        boolean ctrl  = (input.comp_4797() & GLFW.GLFW_MOD_CONTROL) != 0;

        boolean isTextCopy  = (input.comp_4795() == GLFW.GLFW_KEY_C) && shift && !ctrl;
        boolean isImageCopy = input.method_74242() && !shift;

        if (!isTextCopy && !isImageCopy) return;

        ItemCopyFeature feature = FeatureManager.get(ItemCopyFeature.class);
        if (feature == null || !feature.isEnabled()) return;

        // Any early return leaves cir untouched, so the original key handling runs as usual.
        if (field_2787 == null || !field_2787.method_7681()) return;
        List<class_2561> lines = method_51454(field_2787.method_7677());
        if (lines.isEmpty()) return;

        if (isTextCopy) {
            // Lines are joined with a newline, so tooltip lines "A" and "B" become "A\nB".
            String result = lines.stream()
                    .map(class_2561::getString)
                    .collect(Collectors.joining("\n"));
            class_310.method_1551().field_1774.method_1455(result);
            CopyToast.trigger();
            ItemFlash.trigger(field_2787);
        } else {
            TooltipImageCapture.requestCapture();
            CopyToast.trigger();
            ItemFlash.trigger(field_2787);
        }
        // Setting the return value at HEAD cancels the original method, so the key goes no
        // further.
        cir.setReturnValue(true);
    }
}
