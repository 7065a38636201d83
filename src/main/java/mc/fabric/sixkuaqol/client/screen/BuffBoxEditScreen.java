/*
 * Edits, in place, the whitelist and blacklist rule lists reachable from the BuffBox passed in;
 * toggling, typing, adding and deleting mutate those lists directly. Drawing and click handling
 * each recompute the same layout from the screen size and the constants, so a geometry change in
 * `drawColumn` must be mirrored in `columnClick` and `method_25402`. Focus is the pair
 * focusList/focusIdx, set by clicking a text field or the add row; character and key input then
 * edit the rule `focusedRule()` returns. Rendering scales the matrix by 1/sf while ModernUi
 * multiplies by sf, so layout stays in logical units and fills land on whole pixels.
 */
package mc.fabric.sixkuaqol.client.screen;

import java.util.List;

import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig;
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
 * Buff 框篩選子視窗。
 * 白名單／黑名單雙欄，每項「模式鈕（包含／相同）＋文字欄＋刪除」，欄底「＋新增」，
 * 右下「完成」。配色內嵌於本 Screen；所有繪圖走 {@link ModernUi}。
 */
@Environment(EnvType.CLIENT)
public final class BuffBoxEditScreen extends class_437 {

    // 顏色
    private static final int PANEL_BG = 0xFF181A22;
    private static final int PANEL_BORDER = 0xFF2A2E39;
    private static final int HEADER_BAND = 0xFF20232E;
    private static final int HEADER_COL = 0xFFEEF0F5;
    private static final int LABEL_COL = 0xFF9AA0B0;
    private static final int WHITE = 0xFFFFFFFF;
    private static final int ACCENT = 0xFF4F8CFF;
    private static final int TG_OFF = 0xFF2E323E;
    private static final int FIELD_BG = 0xFF1C1F28;
    private static final int FIELD_BORDER = 0xFF2A2E39;
    private static final int BTN_BORDER = 0xFF3A3F4D;
    private static final int BTN_TEXT = 0xFFAEB3C2;
    private static final int DEL_BG = 0xFF4A1F1F;
    private static final int DEL_BG_H = 0xFF6A2A2A;

    // 幾何（邏輯 px）
    private static final int PANEL_W = 320;
    private static final int PANEL_H = 230;
    private static final int PAD = 12;
    private static final int TITLE_H = 22;
    private static final int COL_GAP = 12;
    private static final int ROW_H = 18;
    private static final int ROW_GAP = 3;
    private static final int MODE_W = 34;
    private static final int DELW = 12;
    private static final int ADD_H = 16;
    private static final int BTN_H = 18;
    private static final int MAX_TEXT = 48;
    private static final int RADIUS = 8;
    private static final int FIELD_R = 4;
    private static final int BTN_R = 6;
    /**
     * Upper bound for sf; for example, a value of 4 becomes 2.5.
     */
    private static final double MAX_SUPERSAMPLE = 2.5;

    private final class_437 parent;
    private final BuffPreviewConfig.BuffBox box;
    private double sf = 1.0;
    private int focusList = -1;     // -1 無、0 白、1 黑
    /**
     * Both fields are reset to -1 on every mouse press before hit testing, so a deleted row never
     * stays focused.
     */
    private int focusIdx = -1;

    public BuffBoxEditScreen(class_437 parent, BuffPreviewConfig.BuffBox box) {
        super(class_2561.method_43470("Buff 框篩選"));
        this.parent = parent;
        this.box = box;
    }

    private int px() {
        // Centres the panel; an odd leftover width is floored.
        return (field_22789 - PANEL_W) / 2;
    }

    private int py() {
        return (field_22790 - PANEL_H) / 2;
    }

    private int colW() {
        // (320 − 24 − 12) / 2 = 142 logical units per column.
        return (PANEL_W - 2 * PAD - COL_GAP) / 2;
    }

    private int leftX() {
        return px() + PAD;
    }

    private int rightX() {
        return px() + PAD + colW() + COL_GAP;
    }

    private int listTop() {
        // Rows start 18 below the title bar, leaving room for the column headings drawn at TITLE_H
        // + 6.
        return py() + TITLE_H + 18;
    }

    private List<BuffPreviewConfig.Rule> list(int which) {
        // Any value other than 0 selects the blacklist.
        return which == 0 ? box.whitelist : box.blacklist;
    }

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // The dim overlay is drawn before the scale push, so it uses unscaled screen coordinates.
        ctx.method_25294(0, 0, field_22789, field_22790, 0xC0000000);
        sf = Math.min(field_22787.method_22683().method_4495(), MAX_SUPERSAMPLE);
        Matrix3x2fStack m = ctx.method_51448();
        m.pushMatrix();
        // Undoes ModernUi's multiply by sf, so a logical unit maps back to the caller's original
        // coordinate space.
        m.scale((float) (1.0 / sf), (float) (1.0 / sf));
        ModernUi ui = new ModernUi(ctx, sf, field_22793);

        int px = px(), py = py();
        // 外框：圓角底 → scissor 限定標題列再以標題色重畫 → 圓角邊框
        ui.roundedRect(px, py, PANEL_W, PANEL_H, RADIUS, PANEL_BG);
        ctx.method_44379(ui.s(px), ui.s(py), ui.s(px + PANEL_W), ui.s(py + TITLE_H));
        ui.roundedRect(px, py, PANEL_W, PANEL_H, RADIUS, HEADER_BAND);
        ctx.method_44380();
        ui.roundedRectOutline(px, py, PANEL_W, PANEL_H, RADIUS, 1, PANEL_BORDER);
        // The divider is inset one unit on each side so it stays inside the outline.
        ui.rect(px + 1, py + TITLE_H - 1, px + PANEL_W - 1, py + TITLE_H, PANEL_BORDER);
        ui.text("Buff 框篩選設定", px + PAD, py + 7, HEADER_COL);

        drawColumn(ui, 0, "白名單", leftX(), mouseX, mouseY);
        drawColumn(ui, 1, "黑名單", rightX(), mouseX, mouseY);

        // 底部提示 + 完成
        ui.textScaled("黑名單優先 · \"*\" = 全部", px + PAD, py + PANEL_H - 28, LABEL_COL, 0.9f);
        // The button's position must match the hit rectangle in `method_25402`.
        drawButton(ui, "完成", px + PANEL_W - PAD - 48, py + PANEL_H - BTN_H - 8, 48, true,
                mouseX, mouseY);
        m.popMatrix();
    }

    private void drawColumn(ModernUi ui, int which, String title, int x, int mx, int my) {
        int colW = colW();
        // 標題列（帶 2px 強調色條）
        ui.roundedRect(x, py() + TITLE_H + 6, 2, 8, 1, ACCENT);
        ui.text(title, x + 6, py() + TITLE_H + 6, HEADER_COL);

        List<BuffPreviewConfig.Rule> rules = list(which);
        int y = listTop();
        for (int i = 0; i < rules.size(); i++) {
            BuffPreviewConfig.Rule r = rules.get(i);
            // 模式鈕
            boolean mHover = hit(mx, my, x, y, MODE_W, ROW_H);
            ui.roundedRect(x, y, MODE_W, ROW_H, 4, mHover ? BTN_BORDER : TG_OFF);
            boolean eq = r.mode == BuffPreviewConfig.MatchMode.EQUALS;
            ui.text(eq ? "相同" : "包含", x + 5, y + 5, eq ? ACCENT : BTN_TEXT);
            // 文字欄
            int fx = x + MODE_W + 4;
            // 142 − 34 − 4 − 12 − 4 = 88 units for the text field; the −6 below leaves 3 units of
            // padding on each side.
            int fw = colW - MODE_W - 4 - DELW - 4;
            boolean focused = focusList == which && focusIdx == i;
            ui.roundedRect(fx, y, fw, ROW_H, FIELD_R, FIELD_BG);
            ui.roundedRectOutline(fx, y, fw, ROW_H, FIELD_R, 1, focused ? ACCENT : FIELD_BORDER);
            // A focused field shows the end of its text, where typing happens; an unfocused one
            // shows the start.
            String shown = focused ? fitTail(r.text, fw - 6) : fitHead(r.text, fw - 6);
            ui.text(shown, fx + 3, y + 5, WHITE);
            // The caret is visible during even 500 ms periods, so it blinks once per second.
            if (focused && (System.currentTimeMillis() / 500L) % 2 == 0) {
                int cx = fx + 3 + field_22793.method_1727(shown);
                ui.rect(cx + 1, y + 3, cx + 2, y + ROW_H - 3, WHITE);
            }
            // 刪除鈕
            int dx = x + colW - DELW;
            boolean dHover = hit(mx, my, dx, y, DELW, ROW_H);
            // (18 − 12) / 2 = 3 centres the delete square vertically in the row.
            ui.roundedRect(dx, y + (ROW_H - DELW) / 2.0, DELW, DELW, 3, dHover ? DEL_BG_H : DEL_BG);
            ui.text("✕", dx + 3, y + 5, WHITE);
            // Row pitch is 21 units; `columnClick` steps by the same amount.
            y += ROW_H + ROW_GAP;
        }
        // ＋新增
        boolean aHover = hit(mx, my, x, y, colW, ADD_H);
        if (aHover) ui.roundedRect(x, y, colW, ADD_H, 4, 0x18FFFFFF);
        ui.roundedRectOutline(x, y, colW, ADD_H, 4, 1, BTN_BORDER);
        String add = "+ 新增";
        ui.text(add, x + (colW - field_22793.method_1727(add)) / 2.0, y + 4, BTN_TEXT);
    }

    // ---------- 互動 ----------

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798(), my = click.comp_4799();
        // Focus is cleared first, so a click anywhere except a field or the add row drops it.
        focusList = -1;
        focusIdx = -1;
        if (hit(mx, my, px() + PANEL_W - PAD - 48, py() + PANEL_H - BTN_H - 8, 48, BTN_H)) {
            method_25419();
            return true;
        }
        if (columnClick(0, leftX(), mx, my)) return true;
        if (columnClick(1, rightX(), mx, my)) return true;
        return super.method_25402(click, doubled);
    }

    /**
     * Tests mode button, text field, then delete button per row, and returns on the first hit. The
     * immediate return after `rules.remove(i)` keeps the shifted indices from being used.
     */
    private boolean columnClick(int which, int x, double mx, double my) {
        int colW = colW();
        List<BuffPreviewConfig.Rule> rules = list(which);
        int y = listTop();
        for (int i = 0; i < rules.size(); i++) {
            if (hit(mx, my, x, y, MODE_W, ROW_H)) {
                BuffPreviewConfig.Rule r = rules.get(i);
                r.mode = r.mode == BuffPreviewConfig.MatchMode.EQUALS
                        ? BuffPreviewConfig.MatchMode.CONTAINS : BuffPreviewConfig.MatchMode.EQUALS;
                return true;
            }
            int fx = x + MODE_W + 4;
            int fw = colW - MODE_W - 4 - DELW - 4;
            if (hit(mx, my, fx, y, fw, ROW_H)) {
                focusList = which;
                focusIdx = i;
                return true;
            }
            int dx = x + colW - DELW;
            if (hit(mx, my, dx, y, DELW, ROW_H)) {
                rules.remove(i);
                return true;
            }
            y += ROW_H + ROW_GAP;
        }
        if (hit(mx, my, x, y, colW, ADD_H)) {
            // A new rule starts as CONTAINS with empty text and is focused at once for typing.
            rules.add(new BuffPreviewConfig.Rule(BuffPreviewConfig.MatchMode.CONTAINS, ""));
            focusList = which;
            focusIdx = rules.size() - 1;
            return true;
        }
        return false;
    }

    @Override
    public boolean method_25400(class_11905 input) {
        BuffPreviewConfig.Rule r = focusedRule();
        if (r != null && input.method_74227()) {
            // Input beyond MAX_TEXT = 48 is ignored, but the event is still consumed so it does
            // not reach the parent handler.
            if (r.text.length() < MAX_TEXT) r.text = r.text + input.method_74226();
            return true;
        }
        return super.method_25400(input);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        BuffPreviewConfig.Rule r = focusedRule();
        if (r != null) {
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (!r.text.isEmpty()) r.text = r.text.substring(0, r.text.length() - 1);
                return true;
            }
            // With a field focused, Escape only drops focus and returns before the close check
            // below, so the screen stays open.
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER || key == GLFW.GLFW_KEY_ESCAPE) { // 收合
                focusList = -1;
                focusIdx = -1;
                return true;
            }
            if (input.method_74243() && field_22787 != null) { // 貼上
                String clip = field_22787.field_1774.method_1460();
                if (clip != null && !clip.isEmpty()) {
                    // Line breaks are removed before the result is cut to 48. For example, 40
                    // existing characters plus a 20-character clip keeps the first 48.
                    r.text = r.text + clip.replaceAll("[\\r\\n]", "");
                    if (r.text.length() > MAX_TEXT) r.text = r.text.substring(0, MAX_TEXT);
                }
                return true;
            }
        }
        // Reached with no focused rule, or for keys the focused branch does not handle.
        if (key == GLFW.GLFW_KEY_ESCAPE) {
            method_25419();
            return true;
        }
        return super.method_25404(input);
    }

    private BuffPreviewConfig.Rule focusedRule() {
        if (focusList < 0 || focusIdx < 0) return null;
        List<BuffPreviewConfig.Rule> l = list(focusList);
        // Returns null when the stored index is past the list end.
        return focusIdx < l.size() ? l.get(focusIdx) : null;
    }

    @Override
    public void method_25419() {
        // Returns to the screen that opened this one; the edited rules stay in `box`.
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    @Override
    public boolean method_25421() {
        return false;
    }

    // ---------- helpers ----------

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        // Right and bottom edges are exclusive, so boxes that touch never both report a hit.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    private void drawButton(ModernUi ui, String label, int x, int y, int w, boolean primary,
                            int mx, int my) {
        boolean hover = hit(mx, my, x, y, w, BTN_H);
        // A primary button is filled and lightens on hover; a secondary one is an outline with a
        // faint fill on hover.
        if (primary) {
            ui.roundedRect(x, y, w, BTN_H, BTN_R, hover ? 0xFF6B9CFF : ACCENT);
        } else {
            if (hover) ui.roundedRect(x, y, w, BTN_H, BTN_R, 0x18FFFFFF);
            ui.roundedRectOutline(x, y, w, BTN_H, BTN_R, 1, BTN_BORDER);
        }
        ui.text(label, x + (w - field_22793.method_1727(label)) / 2.0, y + 5,
                primary ? WHITE : BTN_TEXT);
    }

    private String fitTail(String s, int maxW) {
        // Drops leading characters until the rest fits. For example, if only the last five
        // characters fit in maxW, those five are returned.
        if (field_22793.method_1727(s) <= maxW) return s;
        int i = 0;
        while (i < s.length() && field_22793.method_1727(s.substring(i)) > maxW) i++;
        return s.substring(i);
    }

    private String fitHead(String s, int maxW) {
        // Drops trailing characters until the head fits, and can return an empty string when no
        // single character fits.
        if (field_22793.method_1727(s) <= maxW) return s;
        int i = s.length();
        while (i > 0 && field_22793.method_1727(s.substring(0, i)) > maxW) i--;
        return s.substring(0, i);
    }
}
