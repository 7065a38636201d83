/*
 * Shows an HSV color picker over a dimmed backdrop and reports each change to the onApply callback
 * at once, so the caller sees the color while it is being edited. The hue, saturation and value
 * floats are the only color state. Clicks and drags on the square or bar, the reset button and a
 * finished hex entry all rewrite them and then call apply(), which converts back to RGB with
 * hsvToRgb. Drawing recomputes the layout from the screen size each frame, scales the matrix down
 * by the supersample factor and passes that same factor to ModernUi. The done button and Escape
 * only return to the parent screen.
 */
package mc.fabric.sixkuaqol.client.screen;

import java.util.Locale;
import java.util.function.IntConsumer;

import mc.fabric.sixkuaqol.client.render.util.ModernUi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * 通用調色盤：飽和度+亮度 平面選色、
 * 色相條、RGB 十六進位輸入、即時套用 + 預覽小窗。
 */
@Environment(EnvType.CLIENT)
public final class ColorPickerScreen extends class_437 {
    /**
     * All colors are opaque ARGB.
     */
    private static final int PANEL_BG = 0xFF181A22;
    private static final int PANEL_BORDER = 0xFF2A2E39;
    private static final int HEADER_BAND = 0xFF20232E;
    private static final int HEADER_COL = 0xFFEEF0F5;
    private static final int LABEL_COL = 0xFF9AA0B0;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int ACCENT = 0xFF4F8CFF;
    private static final int FIELD_BG = 0xFF1C1F28;
    private static final int FIELD_BORDER = 0xFF2A2E39;
    private static final int BTN_BORDER = 0xFF3A3F4D;
    private static final int BTN_TEXT = 0xFFAEB3C2;

    private static final int PANEL_W = 226;
    private static final int PANEL_H = 196;
    private static final int PAD = 12;
    private static final int TITLE_H = 22;
    private static final int SV = 132;
    private static final int HUE_W = 16;
    private static final int GAP = 12;
    private static final int SWATCH_W = 24;
    private static final int FIELD_H = 16;
    private static final int BTN_H = 16;
    private static final int BTN_W = 36;
    private static final int RESET_W = 30;
    private static final int HEX_W = 54;
    /**
     * Side of each cell in the saturation/value plane; 2 gives 66 by 66 cells over the 132 px
     * square.
     */
    private static final int CELL = 2;
    private static final int RADIUS = 8;
    private static final int FIELD_R = 4;
    private static final int BTN_R = 5;
    /** 超取樣倍率上限。 */
    private static final double MAX_SUPERSAMPLE = 2.5;

    /**
     * Screen that is shown again on close.
     */
    private final class_437 parent;
    private final IntConsumer onApply;
    private final int defaultRgb;
    /** 目前超取樣倍率（每影格依 GUI scale 更新）。 */
    private double sf = 1.0;

    // 色相 0..360，飽和度/亮度 0..1
    private float h;
    private float s;
    private float v;
    /**
     * While true, typed characters go to hexBuffer instead of the parent screen, and the field
     * shows the buffer instead of the current color.
     */
    private boolean hexFocused = false;
    private String hexBuffer = "";
    /**
     * These are set by a press inside the square or the bar and cleared on any release, so a drag
     * keeps picking after the pointer leaves the area.
     */
    private boolean dragSv = false;
    private boolean dragHue = false;

    /**
     * Only the low 24 bits of both colors are kept, so any alpha passed in is dropped. The
     * starting color is split into HSV at once because HSV is what the controls edit.
     */
    public ColorPickerScreen(class_437 parent, int initialArgb, int defaultArgb, IntConsumer onApply) {
        super(class_2561.method_43470("調色盤"));
        this.parent = parent;
        this.onApply = onApply;
        this.defaultRgb = defaultArgb & 0xFFFFFF;
        float[] hsv = rgbToHsv(initialArgb & 0xFFFFFF);
        this.h = hsv[0];
        this.s = hsv[1];
        this.v = hsv[2];
    }

    // 以目標 GUI 像素尺寸計算版面座標（之後整體 s(x) 轉實體像素）。
    private int px() { return (this.field_22789 - PANEL_W) / 2; }
    private int py() { return (this.field_22790 - PANEL_H) / 2; }
    /**
     * With the panel at px, the square starts at px+33 and the hue bar spans px+177..193. Done
     * spans px+157..193, Reset px+123..153 and the hex field px+63..117. The bottom row runs from
     * py+174 to py+190, inside the 196 px panel.
     */
    private int svX() { return px() + 33; }
    private int svY() { return py() + TITLE_H + 10; }
    private int hueX() { return svX() + SV + GAP; }
    private int contentRight() { return hueX() + HUE_W; }
    private int fieldX() { return svX() + SWATCH_W + 6; }
    private int doneX() { return contentRight() - BTN_W; }
    private int resetX() { return doneX() - 4 - RESET_W; }
    private int rowY() { return svY() + SV + 10; }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The dimming fill is drawn before the matrix is scaled, so it covers the whole screen in
        // GUI units.
        ctx.method_25294(0, 0, this.field_22789, this.field_22790, 0xC0000000);
        // 取樣層：GUI scale 與上限取小。須與 ModernUi 同一 sf。
        // The sf must be the same value passed to ModernUi below, or scissor and shapes drift
        // apart. A GUI scale of 3 is clamped to 2.5.
        this.sf = Math.min(this.field_22787.method_22683().method_4495(), MAX_SUPERSAMPLE);
        Matrix3x2fStack m = ctx.method_51448();
        // Pushed here and popped at the end of the method; left pushed, it would keep the 1/sf
        // scale on everything drawn afterwards.
        m.pushMatrix();
        m.scale((float) (1.0 / this.sf), (float) (1.0 / this.sf));

        ModernUi ui = new ModernUi(ctx, this.sf, this.field_22793);
        int px = px(), py = py();

        // 現代方卡：圓角底 + 頂部標頭色帶 + 細邊。
        ui.roundedRect(px, py, PANEL_W, PANEL_H, RADIUS, PANEL_BG);
        // Clipping to the title height and repainting the same rounded rectangle in the header
        // color gives a band with rounded top corners and a straight bottom edge.
        ctx.method_44379(ui.s(px), ui.s(py), ui.s(px + PANEL_W), ui.s(py + TITLE_H));
        ui.roundedRect(px, py, PANEL_W, PANEL_H, RADIUS, HEADER_BAND);
        ctx.method_44380();
        ui.roundedRectOutline(px, py, PANEL_W, PANEL_H, RADIUS, 1.0, PANEL_BORDER);
        ui.rect(px + 1, py + TITLE_H - 1, px + PANEL_W - 1, py + TITLE_H, PANEL_BORDER);
        ui.text("調色盤", px + PAD, py + 7, HEADER_COL);

        drawSvSquare(ui);
        drawHueBar(ui);

        // 底列：預覽、HEX、重設/完成按鈕。
        int ry = rowY();
        int rgb = currentRgb();
        // The swatch is inset by half a pixel so its fill sits inside the 1 px outline drawn next.
        ui.roundedRect(svX() + 0.5, ry + 0.5, SWATCH_W - 1.0, FIELD_H - 1.0, FIELD_R - 0.5, 0xFF000000 | rgb);
        ui.roundedRectOutline(svX(), ry, SWATCH_W, FIELD_H, FIELD_R, 1.0, PANEL_BORDER);

        int fx = fieldX(), fw = HEX_W;
        ui.roundedRect(fx, ry, fw, FIELD_H, FIELD_R, FIELD_BG);
        ui.roundedRectOutline(fx, ry, fw, FIELD_H, FIELD_R, 1.0, hexFocused ? ACCENT : FIELD_BORDER);
        // While editing, the field shows only the digits typed so far, possibly none. Otherwise it
        // shows the live color as six uppercase hex digits, e.g. #66AACC.
        String shown = "#" + (hexFocused ? hexBuffer : String.format(Locale.ROOT, "%06X", rgb));
        ui.text(shown, fx + 4, ry + 4, WHITE);
        // The caret shows during even 500 ms periods and sits one pixel after the measured text
        // width.
        if (hexFocused && (System.currentTimeMillis() / 500) % 2 == 0) {
            int cx = fx + 4 + this.field_22793.method_1727(shown) + 1;
            ui.rect(cx, ry + 3, cx + 1, ry + FIELD_H - 3, WHITE);
        }

        drawButton(ui, "重設", resetX(), ry, RESET_W, false, mouseX, mouseY);
        drawButton(ui, "完成", doneX(), ry, BTN_W, true, mouseX, mouseY);

        m.popMatrix();
    }

    /** 飽和度(X) × 亮度(Y) 平面選色，以 2×2 格繪製。 */
    private void drawSvSquare(ModernUi ui) {
        // Rows run from value 1 at the top to 1-130/132 at the bottom, and columns from saturation
        // 0 to 130/132. Only clicks can set the edge values s=1 and v=0. All 4356 cells are
        // converted with the current hue on every frame.
        int x0 = svX(), y0 = svY();
        for (int dy = 0; dy < SV; dy += CELL) {
            float vv = 1.0f - (dy / (float) SV);
            for (int dx = 0; dx < SV; dx += CELL) {
                float ss = dx / (float) SV;
                ui.rect(x0 + dx, y0 + dy, x0 + dx + CELL, y0 + dy + CELL,
                        0xFF000000 | hsvToRgb(h, ss, vv));
            }
        }
        ui.roundedRectOutline(x0, y0, SV, SV, 0, 1.0, PANEL_BORDER);
        // The marker follows the stored s and v, so at s=1 or v=0 half of it lies outside the
        // square. The three stacked discs draw a black ring, a white ring and the live color.
        double mxp = x0 + s * SV, myp = y0 + (1.0f - v) * SV;
        ui.disc(mxp, myp, 4.5, 0xFF000000);
        ui.disc(mxp, myp, 3.5, 0xFFFFFFFF);
        ui.disc(mxp, myp, 2.3, 0xFF000000 | currentRgb());
    }

    /** 色相條：垂直彩虹，游標為白底黑芯指示線。 */
    private void drawHueBar(ModernUi ui) {
        // Row dy maps to hue dy*360/132, so the bar runs from red at the top to hue 357.3 on its
        // last row.
        int x0 = hueX(), y0 = svY();
        for (int dy = 0; dy < SV; dy++) {
            float hue = (dy / (float) SV) * 360.0f;
            ui.rect(x0, y0 + dy, x0 + HUE_W, y0 + dy + 1, 0xFF000000 | hsvToRgb(hue, 1.0f, 1.0f));
        }
        ui.roundedRectOutline(x0, y0, HUE_W, SV, 0, 1.0, PANEL_BORDER);
        double my = y0 + (h / 360.0f) * SV;
        ui.roundedRect(x0 - 2, my - 1.5, HUE_W + 4, 3.0, 1.5, 0xFFFFFFFF);
        ui.rect(x0 - 1, my - 0.5, x0 + HUE_W + 1, my + 0.5, 0xFF000000);
    }

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        // Click coordinates are compared in GUI units, the same space the layout helpers return.
        double mx = click.comp_4798(), my = click.comp_4799();
        // Any press first drops hex focus, so clicking elsewhere abandons a partial entry. A press
        // on the field refocuses it and clears the buffer.
        this.hexFocused = false;
        if (hit(mx, my, doneX(), rowY(), BTN_W, BTN_H)) { this.method_25419(); return true; }
        // Reset loads the default color and applies it right away, but the screen stays open.
        if (hit(mx, my, resetX(), rowY(), RESET_W, BTN_H)) {
            float[] hsv = rgbToHsv(this.defaultRgb);
            h = hsv[0]; s = hsv[1]; v = hsv[2];
            apply();
            return true;
        }
        if (hit(mx, my, svX(), svY(), SV, SV)) { dragSv = true; pickSv(mx, my); return true; }
        if (hit(mx, my, hueX(), svY(), HUE_W, SV)) { dragHue = true; pickHue(my); return true; }
        if (hit(mx, my, fieldX(), rowY(), HEX_W, FIELD_H)) { hexFocused = true; hexBuffer = ""; return true; }
        return super.method_25402(click, doubled);
    }

    @Override
    public boolean method_25403(class_11909 click, double offX, double offY) {
        // Each move re-picks from the pointer, even outside the area, because pickSv and pickHue
        // clamp.
        if (dragSv) { pickSv(click.comp_4798(), click.comp_4799()); return true; }
        if (dragHue) { pickHue(click.comp_4799()); return true; }
        return super.method_25403(click, offX, offY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        dragHue = false;
        dragSv = false;
        return super.method_25406(click);
    }

    private void pickSv(double mx, double my) {
        // Example: a pointer 33 px right of and 99 px below the square's corner gives s=0.25 and
        // v=0.25.
        s = clamp01((float) (mx - svX()) / (float) SV);
        v = clamp01(1.0f - (float) (my - svY()) / (float) SV);
        apply();
    }

    private void pickHue(double my) {
        // The top of the bar gives hue 0 and the bottom gives 360, which hsvToRgb wraps back to
        // red.
        h = clamp01((float) (my - svY()) / (float) SV) * 360.0f;
        apply();
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // Only the first character of each text event is taken, uppercased, and appended if it is
        // a hex digit and fewer than six are held. The sixth digit commits at once. Every text
        // event is consumed while focused, even rejected ones.
        if (hexFocused) {
            if (input.method_74227()) {
                String str = input.method_74226();
                if (!str.isEmpty()) {
                    char c = Character.toUpperCase(str.charAt(0));
                    if (hexBuffer.length() < 6 && ((c >= '0' && c <= '9') || (c >= 'A' && c <= 'F'))) {
                        hexBuffer += c;
                        if (hexBuffer.length() == 6) commitHex();
                    }
                }
            }
            return true;
        }
        return super.method_25400(input);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        if (hexFocused) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!hexBuffer.isEmpty()) hexBuffer = hexBuffer.substring(0, hexBuffer.length() - 1);
                return true;
            }
            // Enter commits only a full six-digit buffer. A shorter one is dropped, and the field
            // goes back to showing the current color.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                commitHex();
                hexFocused = false;
                return true;
            }
            // Escape inside the field only leaves the field; a second Escape closes the screen.
            if (key == GLFW.GLFW_KEY_ESCAPE) {
                hexFocused = false;
                return true;
            }
        }
        // Closing does not restore the earlier color, because apply() has already reported every
        // change.
        if (key == GLFW.GLFW_KEY_ESCAPE) { this.method_25419(); return true; }
        return super.method_25404(input);
    }

    private void commitHex() {
        // Returns early when Enter is pressed with fewer than six digits.
        if (hexBuffer.length() != 6) return;
        try {
            int rgb = Integer.parseInt(hexBuffer, 16);
            float[] hsv = rgbToHsv(rgb);
            h = hsv[0]; s = hsv[1]; v = hsv[2];
            apply();
        } catch (NumberFormatException ignored) {}
    }

    private void apply() {
        // The alpha byte is forced to 0xFF. This runs on every drag step, not only when the screen
        // closes.
        onApply.accept(0xFF000000 | currentRgb());
    }

    private int currentRgb() {
        return hsvToRgb(h, s, v);
    }

    @Override
    public void method_25419() {
        if (this.field_22787 != null) this.field_22787.method_1507(this.parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    private static float clamp01(float f) {
        return Math.max(0.0f, Math.min(1.0f, f));
    }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        // Left and top edges are inside and right and bottom edges are outside, so two touching
        // areas never both match one point.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawButton(ModernUi ui, String label, int x, int y, int w, boolean primary, int mx, int my) {
        // Primary buttons lighten on hover, while the others get a faint translucent white fill
        // under their outline.
        boolean hover = hit(mx, my, x, y, w, BTN_H);
        if (primary) {
            ui.roundedRect(x, y, w, BTN_H, BTN_R, hover ? 0xFF6B9CFF : ACCENT);
        } else {
            if (hover) ui.roundedRect(x, y, w, BTN_H, BTN_R, 0x18FFFFFF);
            ui.roundedRectOutline(x, y, w, BTN_H, BTN_R, 1.0, BTN_BORDER);
        }
        ui.text(label, x + (w - this.field_22793.method_1727(label)) / 2.0, y + 4, primary ? WHITE : BTN_TEXT);
    }

    // ── HSV ↔ RGB（標準圓柱轉換）────────────────────────────────────────────

    static int hsvToRgb(float hue, float sat, float val) {
        // Example: hue 200, sat 0.5, val 0.8 gives c=0.4, hp=3.33 and x=0.267, so g=x and b=c.
        // Adding m=0.4 gives 102,170,204, or 0x66AACC.
        float c = val * sat;
        // The double remainder maps negative hues into range, so -30 becomes 330 and 360 becomes
        // 0.
        float hp = ((hue % 360.0f) + 360.0f) % 360.0f / 60.0f;
        float x = c * (1.0f - Math.abs(hp % 2.0f - 1.0f));
        float r = 0, g = 0, b = 0;
        if (hp < 1) { r = c; g = x; }
        else if (hp < 2) { r = x; g = c; }
        else if (hp < 3) { g = c; b = x; }
        else if (hp < 4) { g = x; b = c; }
        else if (hp < 5) { r = x; b = c; }
        else { r = c; b = x; }
        float m = val - c;
        int ri = Math.round((r + m) * 255.0f);
        int gi = Math.round((g + m) * 255.0f);
        int bi = Math.round((b + m) * 255.0f);
        return (ri << 16) | (gi << 8) | bi;
    }

    /** 回傳 {h(0..360), s(0..1), v(0..1)}。 */
    static float[] rgbToHsv(int rgb) {
        // Example: 0x66AACC gives max=b=0.8, d=0.4 and hue=60*(-0.667+4)=200, with sat 0.5 and val
        // 0.8, the reverse of the hsvToRgb example. Grays have d=0 and get hue 0.
        float r = ((rgb >> 16) & 0xFF) / 255.0f;
        float g = ((rgb >> 8) & 0xFF) / 255.0f;
        float b = (rgb & 0xFF) / 255.0f;
        float max = Math.max(r, Math.max(g, b));
        float min = Math.min(r, Math.min(g, b));
        float d = max - min;
        float hue;
        if (d == 0) hue = 0;
        else if (max == r) hue = 60.0f * (((g - b) / d) % 6.0f);
        else if (max == g) hue = 60.0f * (((b - r) / d) + 2.0f);
        else hue = 60.0f * (((r - g) / d) + 4.0f);
        // Java's remainder keeps the sign, so a red-max color with b>g, such as 0xFF0080, yields
        // about -30 and is shifted here to about 330.
        if (hue < 0) hue += 360.0f;
        // Black has max 0, so its saturation is set to 0 instead of dividing by zero.
        float sat = max == 0 ? 0 : d / max;
        return new float[]{hue, sat, max};
    }
}
