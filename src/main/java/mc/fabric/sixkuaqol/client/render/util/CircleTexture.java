/*
 * Builds a 128×128 disc image once and draws it as a tinted textured quad. Each pixel is white,
 * with an alpha equal to the share of its 16 subsamples that fall inside the disc. `texture` and
 * `linear` are static state shared by every call. `draw` runs `ensure()` first, so the image and
 * sampler exist before the quad uses them.
 */
package mc.fabric.sixkuaqol.client.render.util;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

import mc.fabric.sixkuaqol.mixin.client.accessor.DrawContextAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1011;
import net.minecraft.class_1043;
import net.minecraft.class_10799;
import net.minecraft.class_12137;
import net.minecraft.class_332;

/**
 * 圓形貼圖：128×128 RGBA，4×4 超取樣產生邊緣透明度作為抗鋸齒 alpha，
 * 以 LINEAR 取樣縮放繪製成貼圖 quad。
 */
@Environment(EnvType.CLIENT)
public final class CircleTexture {

    private static final int TEX = 128;
    private static final int SS = 4;

    private static class_1043 texture;
    private static class_12137 linear;

    private CircleTexture() {}

    /**
     * Runs its body only on the first call; afterwards the non-null `texture` short-circuits and
     * the cached image and sampler are reused.
     */
    private static void ensure() {
        if (texture != null) {
            return;
        }
        class_1011 img = new class_1011(TEX, TEX, false);
        // With TEX = 128, the centre is c = 63.5 and rad = 63.0. Pixel 0 spans -0.5 to 0.5, so the
        // disc stops one pixel short of every texture edge.
        double c = (TEX - 1) / 2.0;
        double rad = TEX / 2.0 - 1.0;
        for (int y = 0; y < TEX; y++) {
            for (int x = 0; x < TEX; x++) {
                int inside = 0;
                for (int sy = 0; sy < SS; sy++) {
                    for (int sx = 0; sx < SS; sx++) {
                        // For SS = 4, the subsample offsets inside a pixel are -0.375, -0.125,
                        // 0.125 and 0.375, spread evenly around the pixel centre.
                        double px = x + (sx + 0.5) / SS - 0.5;
                        double py = y + (sy + 0.5) / SS - 0.5;
                        double dx = px - c;
                        double dy = py - c;
                        if (Math.sqrt(dx * dx + dy * dy) <= rad) {
                            inside++;
                        }
                    }
                }
                // Coverage becomes alpha. For example, 8 of 16 subsamples inside gives 8 × 255 /
                // 16 = 127, and all 16 gives 255.
                int a = inside * 255 / (SS * SS);
                // RGB is always full white, so the ARGB tint passed to `draw` alone decides the
                // drawn colour.
                img.method_61941(x, y, (a << 24) | 0xFFFFFF);
            }
        }
        texture = new class_1043(() -> "sixkuaqol_circle", img);
        linear = RenderSystem.getSamplerCache().method_75293(
                AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE,
                FilterMode.LINEAR, FilterMode.LINEAR, false);
    }

    /** 以 ARGB 色 tint 繪製一個圓，置中於 ({@code cx}, {@code cy})。 */
    public static void draw(class_332 ctx, double cx, double cy, double r, int argb) {
        ensure();
        // The quad is the circle's bounding box, rounded per edge. For example, cx = 10.4 and r =
        // 3 give x1 = 7 and x2 = 13, and the whole 0–1 UV range is stretched over it.
        int x1 = (int) Math.round(cx - r);
        int y1 = (int) Math.round(cy - r);
        int x2 = (int) Math.round(cx + r);
        int y2 = (int) Math.round(cy + r);
        ((DrawContextAccessor) ctx).invokeDrawTexturedQuad(
                class_10799.field_56883, texture.method_71659(), linear,
                x1, y1, x2, y2,
                0f, 1f, 0f, 1f, argb);
    }
}
