// Stand-in for Minecraft's draw context (class_332, DrawContext): records texts, fills, items and textured quads drawn on it.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;
import java.util.ArrayList;
import java.util.List;
import mc.fabric.sixkuaqol.mixin.client.accessor.DrawContextAccessor;
import org.joml.Matrix3x2fStack;

public class class_332 implements DrawContextAccessor {

    /** A text drawn at (x, y) in GUI coordinates (before the pose matrix). */
    public record DrawnText(String text, int x, int y, int color, boolean shadow) {
    }

    /** A filled rectangle from (x1, y1) to (x2, y2). */
    public record Fill(int x1, int y1, int x2, int y2, int color) {
    }

    /** An item stack drawn at (x, y). */
    public record DrawnItem(class_1799 stack, int x, int y) {
    }

    /** A raw textured quad drawn through DrawContextAccessor.invokeDrawTexturedQuad. */
    public record TexturedQuad(RenderPipeline pipeline, GpuTextureView textureView, class_12137 sprite,
                               int x1, int y1, int x2, int y2, float u0, float u1, float v0, float v1, int color) {
    }

    /** Screen size used to position tooltips (the window's scaled size when a client is given). */
    public int scaledWidth = 854;
    public int scaledHeight = 480;

    public final Matrix3x2fStack field_44657 = new Matrix3x2fStack(16);

    public final List<DrawnText> texts = new ArrayList<>();
    public final List<Fill> fills = new ArrayList<>();
    public final List<DrawnItem> items = new ArrayList<>();
    /** Stacks whose count was drawn (drawStackOverlay). */
    public final List<DrawnItem> itemCounts = new ArrayList<>();
    public final List<TexturedQuad> quads = new ArrayList<>();

    public class_332() {
    }

    public class_332(class_310 client, class_11246 state, int mouseX, int mouseY) {
        if (client != null && client.method_22683() != null) {
            this.scaledWidth = client.method_22683().method_4486();
            this.scaledHeight = client.method_22683().method_4502();
        }
    }

    /** The pose matrix stack (getMatrices). */
    public Matrix3x2fStack method_51448() {
        return field_44657;
    }

    // ---- fills ----

    /** fill */
    public void method_25294(int x1, int y1, int x2, int y2, int color) {
        // The rectangle is only recorded; Minecraft's fill also paints it.
        fills.add(new Fill(x1, y1, x2, y2, color));
    }

    // ---- scissor ----

    /** enableScissor */
    public void method_44379(int x1, int y1, int x2, int y2) {
    }

    /** disableScissor */
    public void method_44380() {
    }

    // ---- text ----

    private static String plain(class_2561 text) {
        return text == null ? "" : text.getString();
    }

    /** drawText(textRenderer, String, x, y, color, shadow) */
    public void method_51433(class_327 textRenderer, String text, int x, int y, int color, boolean shadow) {
        texts.add(new DrawnText(text == null ? "" : text, x, y, color, shadow));
    }

    /** drawText(textRenderer, Text, x, y, color, shadow) */
    public void method_51439(class_327 textRenderer, class_2561 text, int x, int y, int color, boolean shadow) {
        method_51433(textRenderer, plain(text), x, y, color, shadow);
    }

    /** drawTextWithShadow(textRenderer, String, x, y, color) */
    public void method_25303(class_327 textRenderer, String text, int x, int y, int color) {
        method_51433(textRenderer, text, x, y, color, true);
    }

    /** drawTextWithShadow(textRenderer, Text, x, y, color) */
    public void method_27535(class_327 textRenderer, class_2561 text, int x, int y, int color) {
        method_51433(textRenderer, plain(text), x, y, color, true);
    }

    /** drawCenteredTextWithShadow(textRenderer, String, centerX, y, color) */
    public void method_25300(class_327 textRenderer, String text, int centerX, int y, int color) {
        method_51433(textRenderer, text, centerX - textRenderer.method_1727(text) / 2, y, color, true);
    }

    /** drawCenteredTextWithShadow(textRenderer, Text, centerX, y, color) */
    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        method_25300(textRenderer, plain(text), centerX, y, color);
    }

    // ---- items and textures ----

    /** drawItem(stack, x, y) */
    public void method_51427(class_1799 stack, int x, int y) {
        items.add(new DrawnItem(stack, x, y));
    }

    /** drawStackOverlay(textRenderer, stack, x, y): the stack's count over its slot. */
    public void method_51431(class_327 textRenderer, class_1799 stack, int x, int y) {
        itemCounts.add(new DrawnItem(stack, x, y));
    }

    /** drawGuiTexture(pipeline, sprite id, x, y, width, height) */
    public void method_52706(RenderPipeline pipeline, class_2960 texture, int x, int y, int width, int height) {
    }

    /** drawTexturedQuad (what DrawContextAccessor invokes). */
    public void method_70847(RenderPipeline pipeline, GpuTextureView textureView, class_12137 sprite,
                             int x1, int y1, int x2, int y2, float u0, float u1, float v0, float v1, int color) {
        quads.add(new TexturedQuad(pipeline, textureView, sprite, x1, y1, x2, y2, u0, u1, v0, v1, color));
    }

    @Override
    public void invokeDrawTexturedQuad(RenderPipeline pipeline, GpuTextureView textureView, class_12137 sprite,
                                       int x1, int y1, int x2, int y2, float u0, float u1, float v0, float v1, int color) {
        method_70847(pipeline, textureView, sprite, x1, y1, x2, y2, u0, u1, v0, v1, color);
    }

    // ---- tooltips ----

    /** drawTooltip(textRenderer, lines, x, y): each line becomes a text component, drawn at once. */
    public void method_51434(class_327 textRenderer, List<class_2561> lines, int x, int y) {
        List<class_5684> components = new ArrayList<>();
        for (class_2561 line : lines) {
            components.add(class_5684.ofText(plain(line)));
        }
        method_51435(textRenderer, components, x, y, class_8001.field_41687, null);
    }

    /**
     * drawTooltipImmediately: measures the components, places the box with the positioner on this
     * context's screen size, then draws the background and each component.
     */
    public void method_51435(class_327 textRenderer, List<class_5684> components, int x, int y,
                             class_8000 positioner, class_2960 texture) {
        if (components.isEmpty()) {
            return;
        }
        int width = 0;
        int height = components.size() == 1 ? -2 : 0;
        for (class_5684 c : components) {
            width = Math.max(width, c.method_32664(textRenderer));
            height += c.method_32661(textRenderer);
        }
        org.joml.Vector2ic pos = positioner.method_47944(scaledWidth, scaledHeight, x, y, width, height);
        int px = pos.x();
        int py = pos.y();
        class_8002.method_47946(this, px, py, width, height, texture);
        int cy = py;
        for (int i = 0; i < components.size(); i++) {
            class_5684 c = components.get(i);
            c.method_32665(this, textRenderer, px, cy);
            cy += c.method_32661(textRenderer) + (i == 0 ? 2 : 0);
        }
        cy = py;
        for (int i = 0; i < components.size(); i++) {
            class_5684 c = components.get(i);
            c.method_32666(textRenderer, px, cy, width, height, this);
            cy += c.method_32661(textRenderer) + (i == 0 ? 2 : 0);
        }
    }

    // ---- helpers for tests ----

    /** The plain strings of all drawn texts, in order. */
    public List<String> drawnStrings() {
        List<String> out = new ArrayList<>();
        for (DrawnText t : texts) {
            out.add(t.text());
        }
        return out;
    }
}
