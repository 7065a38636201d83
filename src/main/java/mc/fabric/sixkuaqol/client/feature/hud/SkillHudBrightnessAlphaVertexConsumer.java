package mc.fabric.sixkuaqol.client.feature.hud;

import mc.fabric.sixkuaqol.client.feature.modelvfx.AlphaVertexConsumer;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/**
 * Wraps another vertex consumer for skill HUD items and forwards every call to it, scaling the
 * vertex colour's alpha and its red, green and blue by the item alpha. This is the same
 * premultiplied fade GuiRendererModelVFXMixin applies to normal GUI icons, so oversized icons,
 * which are drawn as models, fade the same way.
 */
@Environment(EnvType.CLIENT)
public class SkillHudBrightnessAlphaVertexConsumer extends AlphaVertexConsumer {

    public SkillHudBrightnessAlphaVertexConsumer(class_4588 delegate, float alpha) {
        super(delegate, alpha);
    }

    // With alpha 0.5 (128) a red of 200 becomes 200 * 128 / 255 = 100.
    @Override
    protected int scaleArgb(int argb) {
        // Unlike the base class, red, green and blue are scaled as well. scale keeps only the low
        // byte of each shifted value, so higher channels never leak into a lower one.
        return (scale(argb >>> 24) << 24)
                | (scale(argb >> 16) << 16)
                | (scale(argb >> 8) << 8)
                | scale(argb);
    }
}
