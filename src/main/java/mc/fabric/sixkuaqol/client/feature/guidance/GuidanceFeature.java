package mc.fabric.sixkuaqol.client.feature.guidance;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.brigadier.arguments.DoubleArgumentType;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.List;

import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.HudRenderable;
import mc.fabric.sixkuaqol.client.render.WorldRenderContext;
import mc.fabric.sixkuaqol.client.render.WorldRenderable;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.ClientCommandManager;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;
import net.minecraft.class_10799;
import net.minecraft.class_12246;
import net.minecraft.class_12247;
import net.minecraft.class_1921;
import net.minecraft.class_243;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_757;

import org.joml.Matrix3x2fStack;

/**
 * 導引功能 — 在世界中渲染標記方塊與垂直光束，
 * 並在 HUD 上顯示距離與名稱標籤。
 */
@Environment(EnvType.CLIENT)
public class GuidanceFeature implements Feature, WorldRenderable, HudRenderable {

    /** 標籤文字顏色（黃色） */
    private static final int LABEL_COLOR = 0xFFFFDD00;

    /** 方塊尺寸 */
    private static final float BOX_HALF = 0.5f;
    /** 光束尺寸（半徑） */
    private static final float BEAM_HALF = 0.15f;
    /** 光束長度（Y 軸） */
    private static final float WORLD_BOTTOM = -512f;
    /**
     * The beam always spans absolute Y -512 to 512, whatever the marker's own Y.
     */
    private static final float WORLD_TOP = 512f;

    // ── 投影標籤緩存 ──────────────────────────────────────────
    @Environment(EnvType.CLIENT)
    private record ScreenLabel(float sx, float sy, float dist, int labelArgb, String name) {}

    /** 每幀重新填入的投影標籤緩存 */
    private static final List<ScreenLabel> screenCache = new ArrayList<>();

    /**
     * Stays null until onEnable runs, even though enabled starts true; until then renderWorld
     * draws nothing.
     */
    private GuidanceMarkerStore store;
    private boolean enabled = true;

    @Override
    public String getId() {
        return "guidance";
    }

    @Override
    public void onEnable() {
        enabled = true;
        store = ComponentManager.get(GuidanceMarkerStore.class);
    }

    @Override
    public void onDisable() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    /** 延遲初始化渲染層 */
    private static class_1921 layer;

    /**
     * Built once on first use and cached in a static field. Culling is off so faces stay visible
     * from inside the box and from either side.
     */
    private static class_1921 getLayer() {
        if (layer == null) {
            var pipeline = class_10799.method_67887(
                    RenderPipeline.builder(class_10799.field_56860)
                    .withLocation(class_2960.method_60655("sixkuaqol", "guidance"))
                    .withCull(false)
                    .build());
            layer = class_1921.method_75940(
                    "sixkuaqol:guidance",
                    class_12247.method_75927(pipeline)
                            .method_75931(class_12246.field_63980)
                            .method_75938()
            );
        }
        return layer;
    }

    @Override
    public void renderWorld(WorldRenderContext ctx) {
        // Cleared before any early return, so a frame with no store, markers or player leaves no
        // stale labels for the HUD.
        screenCache.clear();
        if (store == null) return;

        List<GuidanceMarkerStore.Marker> markers = store.markers();
        if (markers.isEmpty()) return;

        class_310 client = class_310.method_1551();
        // The player is also needed below for the distance measurement.
        if (client.field_1724 == null) return;

        // 頂點以相機位置為原點繪製
        class_4588 consumer = ctx.consumers().method_73477(getLayer());
        class_4587.class_4665 entry = ctx.matrices().method_23760();
        class_243 cam = ctx.camPos();

        for (GuidanceMarkerStore.Marker m : markers) {
            renderBox(consumer, entry, m.pos(), cam, m.boxArgb());
            renderBeam(consumer, entry, m.pos(), cam, m.beamArgb());
        }

        // 投影標籤位置到螢幕空間（緩存資料給 HUD 渲染使用）
        class_757 gameRenderer = client.field_1773;

        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // Labels are anchored one block above the marker position.
        for (GuidanceMarkerStore.Marker m : markers) {
            // 將世界 (方塊中心 + 1 Y 軸) 投影到螢幕
            class_243 ndc = gameRenderer.method_70778(new class_243(m.pos().field_1352, m.pos().field_1351 + 1.0, m.pos().field_1350));

            if (ndc.field_1350 > 1.0) continue; // 在相機後面

            // NDC → 螢幕像素座標
            float sx = (float) ((ndc.field_1352 + 1.0) / 2.0 * screenWidth);
            // The check below keeps labels up to 300 px left or right and 60 px above or below the
            // screen, so a wide label whose centre is just off screen still shows.
            float sy = (float) ((1.0 - ndc.field_1351) / 2.0 * screenHeight);

            // 剔除螢幕外標籤
            if (sx < -300 || sx > screenWidth + 300 || sy < -60 || sy > screenHeight + 60) continue;

            // Distance is measured to the marker position itself, not to the raised label anchor.
            float dist = (float) client.field_1724.method_73189().method_1022(m.pos());

            // Alpha is forced to opaque so labels stay readable: beam 0x78FF2222 gives label
            // 0xFFFF2222.
            int labelArgb = m.beamArgb() | 0xFF000000;
            screenCache.add(new ScreenLabel(sx, sy, dist, labelArgb, m.label()));
        }
    }

    // ── 世界渲染輔助方法 ──────────────────────────────────────

    /** 繪製標記方塊 */
    private static void renderBox(class_4588 consumer, class_4587.class_4665 entry, class_243 pos, class_243 cam, int argb) {
        // Subtracting the camera in double before casting keeps precision far from the origin; a
        // float near 30,000,000 can only step by 2.
        float x = (float) (pos.field_1352 - cam.field_1352);
        float y = (float) (pos.field_1351 - cam.field_1351);
        float z = (float) (pos.field_1350 - cam.field_1350);
        // The box spans pos ±0.5 on every axis, so it is centred on pos. An integer pos therefore
        // sits on a block corner.
        float half = BOX_HALF;

        // 頂部面
        quad(consumer, entry, argb,
                x - half, y + half, z - half,
                x - half, y + half, z + half,
                x + half, y + half, z + half,
                x + half, y + half, z - half);
        // 底部面
        quad(consumer, entry, argb,
                x + half, y - half, z - half,
                x + half, y - half, z + half,
                x - half, y - half, z + half,
                x - half, y - half, z - half);
        // +X 面
        quad(consumer, entry, argb,
                x + half, y - half, z - half,
                x + half, y + half, z - half,
                x + half, y + half, z + half,
                x + half, y - half, z + half);
        // -X 面
        quad(consumer, entry, argb,
                x - half, y - half, z + half,
                x - half, y + half, z + half,
                x - half, y + half, z - half,
                x - half, y - half, z - half);
        // +Z 面
        quad(consumer, entry, argb,
                x + half, y - half, z + half,
                x + half, y + half, z + half,
                x - half, y + half, z + half,
                x - half, y - half, z + half);
        // -Z 面
        quad(consumer, entry, argb,
                x - half, y - half, z - half,
                x - half, y + half, z - half,
                x + half, y + half, z - half,
                x + half, y - half, z - half);
    }

    /** 繪製垂直光束 */
    private static void renderBeam(class_4588 consumer, class_4587.class_4665 entry, class_243 pos, class_243 cam, int argb) {
        float x = (float) (pos.field_1352 - cam.field_1352);
        float z = (float) (pos.field_1350 - cam.field_1350);
        float y0 = (float) (WORLD_BOTTOM - cam.field_1351);
        float y1 = (float) (WORLD_TOP - cam.field_1351);
        // The beam is 0.3 wide. It has no top or bottom face.
        float half = BEAM_HALF;

        // +X 面
        quad(consumer, entry, argb,
                x + half, y0, z - half,
                x + half, y1, z - half,
                x + half, y1, z + half,
                x + half, y0, z + half);
        // -X 面
        quad(consumer, entry, argb,
                x - half, y0, z + half,
                x - half, y1, z + half,
                x - half, y1, z - half,
                x - half, y0, z - half);
        // +Z 面
        quad(consumer, entry, argb,
                x + half, y0, z + half,
                x + half, y1, z + half,
                x - half, y1, z + half,
                x - half, y0, z + half);
        // -Z 面
        quad(consumer, entry, argb,
                x - half, y0, z - half,
                x - half, y1, z - half,
                x + half, y1, z - half,
                x + half, y0, z - half);
    }

    /** 繪製一個四邊形 */
    private static void quad(class_4588 consumer, class_4587.class_4665 entry, int argb,
                             float x1, float y1, float z1,
                             float x2, float y2, float z2,
                             float x3, float y3, float z3,
                             float x4, float y4, float z4) {
        // Only position and colour are written per vertex.
        consumer.method_56824(entry, x1, y1, z1).method_39415(argb);
        consumer.method_56824(entry, x2, y2, z2).method_39415(argb);
        consumer.method_56824(entry, x3, y3, z3).method_39415(argb);
        consumer.method_56824(entry, x4, y4, z4).method_39415(argb);
    }

    // ── 開發者模式指令 ──────────────────────────────────

    @Override
    public void registerDevCommands(LiteralArgumentBuilder<FabricClientCommandSource> dev) {
        dev.then(ClientCommandManager.literal("guide")
                .then(ClientCommandManager.literal("clear").executes(ctx -> {
                    // Clear and show are static on the store, so these commands work even when
                    // store is null.
                    GuidanceMarkerStore.clear();
                    ctx.getSource().sendFeedback(
                            class_2561.method_43470("[6kua] Guidance cleared"));
                    // Brigadier treats a positive result as success.
                    return 1;
                }))
                .then(ClientCommandManager.argument("x", DoubleArgumentType.doubleArg())
                        .then(ClientCommandManager.argument("y", DoubleArgumentType.doubleArg())
                                .then(ClientCommandManager.argument("z", DoubleArgumentType.doubleArg())
                                        .executes(ctx -> {
                                            double x = DoubleArgumentType.getDouble(ctx, "x");
                                            double y = DoubleArgumentType.getDouble(ctx, "y");
                                            double z = DoubleArgumentType.getDouble(ctx, "z");
                                            GuidanceMarkerStore.show(x, y, z);
                                            ctx.getSource().sendFeedback(
                                                    class_2561.method_43470(String.format(
                                                            "[6kua] Guidance box added at %.1f %.1f %.1f", x, y, z)));
                                            return 1;
                                        }))))
        );
    }

    // ── HUD 渲染 ──────────────────────────────────────────

    @Override
    public void renderHud(HudRenderContext ctx) {
        // Empty when renderWorld found nothing to project this frame or returned early.
        if (screenCache.isEmpty()) return;

        class_310 client = class_310.method_1551();
        if (client.field_1724 == null || client.field_1687 == null) return;
        if (client.field_1755 != null) return; // 開啟任何 GUI 螢幕時隱藏

        class_327 textRenderer = client.field_1772;
        class_332 drawContext = ctx.drawContext();

        for (ScreenLabel entry : screenCache) {
            float sx = entry.sx(), sy = entry.sy(), dist = entry.dist();
            int labelClr = entry.labelArgb();

            String label = String.format("%.1f 格", dist);
            int textWidth = textRenderer.method_1727(label);
            // Text is centred on the projected point: width 40 and height 9 give an origin at (sx
            // - 20, sy - 4.5).
            float ox = sx - textWidth / 2f;
            float oy = sy - textRenderer.field_2000 / 2f;

            // 以矩陣平移定位標籤
            Matrix3x2fStack stack = drawContext.method_51448();

            // The push/pop pair keeps this translation from leaking into the next label or other
            // HUD drawing.
            stack.pushMatrix();
            stack.translate(ox, oy);
            // The background pads 2 px left and right and 1 px top and bottom around the text, in
            // semi-transparent black.
            drawContext.method_25294(-2, -1, textWidth + 2, textRenderer.field_2000 + 1, 0x88000000);
            drawContext.method_51433(textRenderer, label, 0, 0, labelClr, true);
            stack.popMatrix();

            // 標籤名稱文字 — 在距離文字上方渲染
            String name = entry.name();
            // A null or empty name draws only the distance line.
            if (name != null && !name.isEmpty()) {
                int nameWidth = textRenderer.method_1727(name);
                float nx = sx - nameWidth / 2f;
                // The name sits one line height plus 2 px above the distance text.
                float ny = oy - textRenderer.field_2000 - 2f;

                stack.pushMatrix();
                stack.translate(nx, ny);
                drawContext.method_25294(-2, -1, nameWidth + 2, textRenderer.field_2000 + 1, 0x88000000);
                drawContext.method_51433(textRenderer, name, 0, 0, labelClr, true);
                stack.popMatrix();
            }
        }
    }
}
