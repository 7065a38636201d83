/*
 * Draws status-effect panels on the HUD from the tracked buffs. On each frame, every configured
 * box filters the tracker's entries through the box's settings. It places its panel at a fraction
 * of the screen size, optionally scaled about that corner. Each row shows the name on the left and
 * a right-aligned time coloured by remaining cooldown. panelSize and editorPanelSize compute the
 * same dimensions for the editor, which falls back to SAMPLE when nothing matches. The config
 * object is shared with ConfigManager.INSTANCE and replaced in both places by reloadConfig.
 */
package mc.fabric.sixkuaqol.client.feature.buff;

import java.util.ArrayList;
import java.util.List;

import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.buff.BuffColors;
import mc.fabric.sixkuaqol.client.component.buff.BuffEntry;
import mc.fabric.sixkuaqol.client.component.buff.BuffTracker;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.HudRenderable;
import mc.fabric.sixkuaqol.client.screen.ModernHudEditScreen;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;

import org.joml.Matrix3x2fStack;

@Environment(EnvType.CLIENT)
public class BuffPreviewFeature implements Feature, HudRenderable {

    /**
     * Horizontal padding on both sides of a panel; with widest name 40 and widest time 20 the
     * width is 6 + 40 + 8 + 20 + 6 = 80.
     */
    private static final int PAD_X = 6;
    /**
     * Height of one row; rows are separated by GAP, and text sits 2px below each row's top.
     */
    private static final int ROW_H = 13;
    private static final int GAP   = 1;

    private boolean enabled = true;
    /**
     * Holds the object that was current at construction, so a later replacement in ConfigManager
     * is only seen after reloadConfig.
     */
    private BuffPreviewConfig config = ConfigManager.INSTANCE.buffPreview;

    /**
     * Placeholder rows that give the editor a non-empty panel size when no tracked buff matches a
     * box.
     */
    private static final List<BuffEntry> SAMPLE = List.of(
            new BuffEntry("狀態範例一", "1:30"),
            new BuffEntry("狀態範例二", "0:45"),
            new BuffEntry("狀態範例三", "0:08"));

    @Override public String getId() { return "buff_preview"; }
    @Override public void onEnable() { enabled = true; }
    @Override public void onDisable() { enabled = false; }
    @Override public boolean isEnabled() { return enabled; }

    public BuffPreviewConfig getConfig() { return config; }

    public void reloadConfig() {
        // Both the shared field and the local one are updated so they keep pointing at the same
        // freshly loaded object.
        ConfigManager.INSTANCE.buffPreview = BuffPreviewConfig.load();
        config = ConfigManager.INSTANCE.buffPreview;
    }

    /** All buffs from the tracker, or an empty list when there is no tracker. */
    private List<BuffEntry> allBuffs() {
        // The component lookup can return null, which is treated as having no buffs.
        BuffTracker tracker = ComponentManager.get(BuffTracker.class);
        return tracker == null ? List.of() : tracker.getAllBuffs();
    }

    /** Keeps the entries the given box is configured to show. */
    public List<BuffEntry> filter(BuffPreviewConfig.BuffBox box, List<BuffEntry> all) {
        // Keeps the tracker's order; rows are drawn in this order top to bottom.
        List<BuffEntry> out = new ArrayList<>();
        for (BuffEntry e : all) {
            if (BuffPreviewConfig.show(box, e.name())) out.add(e);
        }
        return out;
    }

    @Override
    public void renderHud(HudRenderContext ctx) {
        // Nothing is drawn while the HUD edit screen has suppressed the HUD.
        if (ModernHudEditScreen.HUD_SUPPRESSED) return;
        class_310 client = class_310.method_1551();
        if (client.field_1690.field_1842) return;

        BuffTracker tracker = ComponentManager.get(BuffTracker.class);
        // Same lookup as allBuffs, but the tracker is kept because renderPanel needs it for each
        // buff's maximum seconds.
        List<BuffEntry> all = tracker == null ? List.of() : tracker.getAllBuffs();
        if (all.isEmpty()) return;

        class_332 drawContext = ctx.drawContext();
        class_327 textRenderer = client.field_1772;
        int screenWidth = client.method_22683().method_4486();
        int screenHeight = client.method_22683().method_4502();

        // One panel per box; a box whose filter keeps nothing draws nothing.
        for (BuffPreviewConfig.BuffBox box : config.boxes) {
            List<BuffEntry> entries = filter(box, all);
            if (entries.isEmpty()) continue;
            // relX and relY are fractions of the screen size, e.g. relX 0.5 on width 854 gives x =
            // 427.
            int x = Math.round(box.relX * screenWidth);
            int y = Math.round(box.relY * screenHeight);
            float scale = box.scale;
            // At scale 1 the panel is drawn in place. Otherwise the origin is moved to (x, y) and
            // scaled, so the panel grows from its top-left corner. Push and pop keep that
            // transform from leaking into later boxes.
            if (scale == 1.0f) {
                renderPanel(drawContext, textRenderer, x, y, entries, tracker);
            } else {
                Matrix3x2fStack matrices = drawContext.method_51448();
                matrices.pushMatrix();
                matrices.translate(x, y);
                matrices.scale(scale, scale);
                renderPanel(drawContext, textRenderer, 0, 0, entries, tracker);
                matrices.popMatrix();
            }
        }
    }

    /**
     * Width and height for the editor, measured on live entries when any match and on SAMPLE
     * otherwise.
     */
    public int[] editorPanelSize(class_327 textRenderer, BuffPreviewConfig.BuffBox box) {
        List<BuffEntry> entries = filter(box, allBuffs());
        if (entries.isEmpty()) entries = SAMPLE;
        return panelSize(textRenderer, entries);
    }

    /** Renders one panel (frame + rows) with its top-left at (x, y). */
    public void renderPanel(class_332 drawContext, class_327 textRenderer,
                            int x, int y, List<BuffEntry> entries, BuffTracker tracker) {
        // Guards the height formula below, which would give a 3px panel for an empty list.
        if (entries.isEmpty()) return;

        int maxNameW = 0, maxTimeW = 0;
        for (BuffEntry e : entries) {
            maxNameW = Math.max(maxNameW, textRenderer.method_1727(e.name()));
            maxTimeW = Math.max(maxTimeW, textRenderer.method_1727(e.timeDisplay()));
        }

        // Widest name plus widest time plus an 8px gap between the columns, padded on both sides.
        int panelW = PAD_X + maxNameW + 8 + maxTimeW + PAD_X;
        // Three entries give 3 * 13 + 2 * 1 + 4 = 45.
        int panelH = entries.size() * ROW_H + (entries.size() - 1) * GAP + 4;  // 2px padding top/bottom

        // config colors are RGB -> add alpha when painting
        int frame = config.borderColor | 0xFF000000;
        // Background and borders
        drawContext.method_25294(x, y, x + panelW, y + panelH, 0xCC111122);
        // Four 1px strips along the edges, drawn over the translucent background fill.
        drawContext.method_25294(x, y, x + panelW, y + 1, frame);
        drawContext.method_25294(x, y + panelH - 1, x + panelW, y + panelH, frame);
        drawContext.method_25294(x, y, x + 1, y + panelH, frame);
        drawContext.method_25294(x + panelW - 1, y, x + panelW, y + panelH, frame);

        int rowY = y + 2;  // Small top padding
        int nameX = x + PAD_X;

        for (BuffEntry e : entries) {
            // -1 stands for an unknown maximum when there is no tracker; BuffColors.cooldown
            // decides the colour from both values.
            int maxSecs = tracker == null ? -1 : tracker.getMaxSeconds(e.name());
            int color = BuffColors.cooldown(e.seconds(), maxSecs);
            drawContext.method_25303(textRenderer, e.name(), nameX, rowY + 2, 0xFFEEEEEE);
            // Right-aligns the time so it ends PAD_X pixels from the panel's right edge.
            int timeX = x + panelW - PAD_X - textRenderer.method_1727(e.timeDisplay());
            drawContext.method_25303(textRenderer, e.timeDisplay(), timeX, rowY + 2, color);
            rowY += ROW_H + GAP;
        }
    }

    /**
     * Panel size for the given entries with a given textRenderer.
     */
    public int[] panelSize(class_327 textRenderer, List<BuffEntry> entries) {
        int maxNameW = 0, maxTimeW = 0;
        for (BuffEntry e : entries) {
            maxNameW = Math.max(maxNameW, textRenderer.method_1727(e.name()));
            maxTimeW = Math.max(maxTimeW, textRenderer.method_1727(e.timeDisplay()));
        }
        int w = PAD_X + maxNameW + 8 + maxTimeW + PAD_X;
        // Same formula as renderPanel, but an empty list gives 0 - 1 + 4 = 3, which is raised to
        // ROW_H = 13.
        int h = Math.max(ROW_H, entries.size() * ROW_H + (entries.size() - 1) * GAP + 4);  // 2px padding
        return new int[] { w, h };
    }
}
