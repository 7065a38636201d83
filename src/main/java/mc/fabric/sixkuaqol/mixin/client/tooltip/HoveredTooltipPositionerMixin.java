package mc.fabric.sixkuaqol.mixin.client.tooltip;

import mc.fabric.sixkuaqol.client.feature.tooltip.TooltipScrollFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_8001;

import org.joml.Vector2i;
import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.injection.At;
import org.spongepowered.asm.mixin.injection.Redirect;

/**
 * Overrides the overflow handling of HoveredTooltipPositioner
 * to work directly on the Vector2i coordinates.
 *
 * Strategy: after vanilla's right/bottom overflow adjustments, apply the scroll offset and
 * constrain y between minY (mouseY - height) and maxY (mouseY).
 *   offsetY = final_y - original_y
 */
@Environment(EnvType.CLIENT)
@Mixin(class_8001.class)
public class HoveredTooltipPositionerMixin {

    @Redirect(
            method = "method_47944",
            at = @At(
                    value = "INVOKE",
                    target = "Lnet/minecraft/class_8001;method_47945(IILorg/joml/Vector2i;II)V"))
    private void overridePreventOverflow(class_8001 instance,
                                         int screenWidth, int screenHeight,
                                         org.joml.Vector2i pos, int width, int height) {
        // The mouse y is recovered from the incoming position, which assumes the tooltip was
        // placed 12 above it.
        int mouseY = pos.y + 12; // the tooltip starts 12 above the mouse

        // Vanilla's screen-edge adjustments (right/bottom overflow)
        if (pos.x + width > screenWidth)
            pos.x = Math.max(pos.x - 24 - width, 4);
        // The check uses the content height plus 3.
        int tooltipHeight = height + 3;
        if (pos.y + tooltipHeight > screenHeight)
            pos.y = screenHeight - tooltipHeight;

        // Replace the top-overflow logic with scroll-aware clamping
        int baseY = pos.y;
        // The scroll offset is applied after the bottom-edge adjustment, so scrolling starts from
        // the on-screen position.
        int scrolledY = baseY + TooltipScrollFeature.offsetY;
        // Clamp movement to [mouseY - height, mouseY]
        int minY = mouseY - height;
        int maxY = mouseY;
        // For example, with mouseY 200, height 150, base 40 and offset -100, the scrolled y is
        // -60, which is clamped to 50.
        int finalY = Math.max(minY, Math.min(maxY, scrolledY));
        pos.y = finalY;
        // The offset actually applied is written back, so extra scrolling past a limit does not
        // build up hidden distance.
        TooltipScrollFeature.offsetY = pos.y - baseY;
    }
}
