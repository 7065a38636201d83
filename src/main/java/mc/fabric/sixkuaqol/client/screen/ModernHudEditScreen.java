/*
 * Runs a full-screen HUD editor where placeholder boxes for the skill slots, GIFs, Buff preview
 * boxes and the DPS panel are dragged and resized in pixel space, while the real HUDs are drawn
 * underneath as a live preview. Each Box carries saver lambdas that turn its pixel rectangle back
 * into the owning feature's relative config; they run every frame in syncBoxesToConfig and once
 * more in saveAndClose, which also saves and reloads every config. A floating panel has a settings
 * tab (Ctl rows laid out into PCtl) and a content tab (PRow rows for GIF URLs, Buff boxes and the
 * buff→skill mapping). The same layout functions feed both drawing and click hit-testing, so what
 * is drawn and what is clickable match. Mouse state (dragging, resizingBox, draggingPanel,
 * resizingPanel, draggingCtl) is set on press, consumed by the drag handler in a fixed priority
 * order, and cleared on release.
 */
package mc.fabric.sixkuaqol.client.screen;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;
import java.util.function.IntConsumer;
import java.util.function.IntSupplier;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.gif.GifLoader;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig;
import mc.fabric.sixkuaqol.client.config.DpsHudConfig;
import mc.fabric.sixkuaqol.client.config.GifHudConfig;
import mc.fabric.sixkuaqol.client.config.SkillHudConfig;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.buff.BuffPreviewFeature;
import mc.fabric.sixkuaqol.client.feature.damage.DpsHudFeature;
import mc.fabric.sixkuaqol.client.feature.hud.GifHudFeature;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudFeature;
import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.util.ModernUi;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11905;
import net.minecraft.class_11908;
import net.minecraft.class_11909;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_437;

import org.joml.Matrix3x2fStack;
import org.lwjgl.glfw.GLFW;

/**
 * 現代 HUD 編輯器：置中網格 + 吸附線/置中輔助線 + 圓角面板，
 * <ul>
 *   <li>「內容」分頁：GIF 匯入（URL 網址）/ Buff 框 / Buff 關聯（buff→技能對照）</li>
 *   <li>「設定」分頁：格線/吸附/各 HUD 開關與外觀設定，全部直接套用</li>
 *   <li>面板可拖曳標題列移動；高度可拖動右下角把手調整</li>
 *   <li>分區可折疊；列表/設定頁皆可滾動</li>
 *   <li>本畫面開啟時壓制原 HUD，改畫可拖曳方塊並即時預覽真實 HUD</li>
 *   <li>Shift 等比例縮放；Tab 開關面板；Esc/「完成」存檔</li>
 * </ul>
 */
@Environment(EnvType.CLIENT)
public final class ModernHudEditScreen extends class_437 {

    // ===== Colors =====

    /** 強調色跟隨設定的主題色。 */
    private int accent() { return ConfigManager.INSTANCE.settings.themeColor | 0xFF000000; }
    private static final int ORANGE = 0xFFF59E42;            // 縮放把手
    private static final int GRID_COL = 0x14FFFFFF;          // 格線
    private static final int BOX_BG = 0x80000000;            // 方塊底
    private static final int BOX_BORDER = 0x2EFFFFFF;        // 方塊外框：低對比
    private static final int BOX_SEL_BG = 0x554F8CFF;        // 選取底
    private static final int PANEL_BG = 0xF2181A22;          // 面板底
    private static final int PANEL_BORDER = 0xFF2A2E39;      // 面板細線
    private static final int LABEL_COL = 0xFF9AA0B0;         // 一般標籤：淡灰
    private static final int HEADER_COL = 0xFFEEF0F5;        // 區塊標題：亮白
    private static final int TG_OFF = 0xFF2E323E;            // 開關軌道
    private static final int WHITE = 0xFFFFFFFF;
    private static final int BTN_BORDER = 0xFF3A3F4D;        // 按鈕外框（灰）
    private static final int BTN_TEXT = 0xFFAEB3C2;          // 按鈕字（淡灰）
    private static final int READOUT_COL = 0xFF6B7186;       // 提示/數值：暗灰
    private static final int HINT_COL = 0xFF8B90A0;
    private static final int FIELD_BG = 0xFF1C1F28;          // 文字欄底
    private static final int FIELD_BORDER = 0xFF2A2E39;      // 文字欄外框
    private static final int PLACEHOLDER = 0xFF6B7186;       // 文字欄提示字
    private static final int ERROR_COL = 0xFFFF6B6B;         // 錯誤訊息

    private static final int PANEL_W = 148;
    private static final int PAD = 10;
    private static final int TITLE_H = 21;
    /** 頭帶底色（深灰略淺於面板，提升層次）。 */
    private static final int HEADER_BAND = 0xFF20232E;
    private static final int DEFAULT_PANEL_H = 190;
    // ===== Slim controls =====
    private static final int ROW_H = 17;
    private static final int TG_W = 26;
    private static final int TG_H = 14;
    private static final int BTN_H = 16;
    private static final int SL_W = 60;
    // ===== Canvas =====
    /** UI 縮放倍率上限。 */
    private static final double MAX_SUPERSAMPLE = 2.5;

    /**
     * Side of the square grip used for hit-testing the resize corner of both the panel and every
     * box, and also the upper cap on the grip arm drawn by drawGrip.
     */
    private static final int HANDLE = 9;
    /**
     * Smallest edge in pixels a box may have; buildBoxes, confirmGif and every resize branch clamp
     * to it, so a 0-sized config entry still yields a grabbable 12px box.
     */
    private static final float MIN_BOX = 12;
    // ===== Content tab layout =====
    private static final int TAB_W = 34;
    private static final int TAB_H = 15;
    private static final int SEC_H = 14;
    private static final int ITEM_H = 15;
    private static final int ADD_H = 16;
    private static final int FORM_H = 58;
    private static final int HEAD_GAP = 3;
    private static final int ITEM_GAP = 3;
    private static final int SEC_GAP = 8;
    private static final int DEL = 11;

    /**
     * Largest side of a freshly loaded GIF as a fraction of the shorter screen edge; on a
     * 1920x1080 screen this gives (int)(1080 * 0.20) = 216px.
     */
    private static final float INIT_SCREEN_FRACTION = 0.20F;

    // content row types
    private static final int CI_HEADER = 0, CI_GIF = 1, CI_BUFF = 2, CI_ADDGIF = 3, CI_ADDBUFF = 4, CI_GIFFORM = 5, CI_BUFFFORM = 6, CI_BUFFBOX = 7, CI_ADDBUFFBOX = 8;

    // content form focus indices
    private static final int F_NONE = -1, F_URL = 0, F_BUFF = 1, F_ITEM = 2;

    // ===== Draggable boxes =====

    @Environment(EnvType.CLIENT)
    private interface PosSaver { void save(float x, float y); }

    /**
     * Unlike PosSaver, which is handed coordinates already divided by the screen size, SizeSaver
     * gets raw pixel width and height, so each lambda does its own conversion: skill slots by
     * screen height, GIFs by width and height, DPS and Buff boxes into a scale factor.
     */
    @Environment(EnvType.CLIENT)
    private interface SizeSaver { void save(float w, float h); }

    /**
     * Editable rectangle kept in screen pixels; the config only changes when saver or sizeSaver is
     * called. gifRef and buffRef let deletions and GIF resizing find a box by config-object
     * identity, because every GIF box shares the id "gif".
     */
    @Environment(EnvType.CLIENT)
    private static final class Box {
        final String id;
        final String name;
        float x, y, w, h;
        final PosSaver saver;
        final SizeSaver sizeSaver;
        /**
         * True only for skill-slot boxes; the resize handler then forces width and height to one
         * value.
         */
        final boolean square;
        GifHudConfig.GifEntry gifRef;  // GIF 方塊對應的設定項
        BuffPreviewConfig.BuffBox buffRef; // Buff 框對應的設定項
        float lockAspect;              // >0：resize 時維持此寬高比；0：不鎖（GIF 按 Shift 時靠 gifAspect）

        Box(String id, String name, float x, float y, float w, float h, PosSaver s, SizeSaver sz, boolean square) {
            this.id = id; this.name = name; this.x = x; this.y = y; this.w = w; this.h = h;
            this.saver = s; this.sizeSaver = sz; this.square = square;
        }
    }

    // ===== Panel controls =====

    @Environment(EnvType.CLIENT)
    private static final class Ctl {
        final int kind; // 0 標題 / 1 開關 / 2 滑桿 / 3 色票
        final String label;
        /**
         * knob is an eased 0..1 toggle position that stepAnim moves toward the getter's value, so
         * a toggle flipped from anywhere still animates.
         */
        BooleanSupplier bget; Consumer<Boolean> bset; float knob;
        /**
         * thumbT is the slider's 0..1 position; it is set only at creation and in setSlider, never
         * eased.
         */
        IntSupplier iget; IntConsumer iset; int min, max; int step = 1; String suffix = ""; float thumbT;
        int swatchDefault; // 色票預設色（傳給選色器）
        /**
         * Used only by header rows: collapsed is the target state and anim eases between 1 (open)
         * and 0 (closed); the layout scales the height of the header's child rows by anim.
         */
        boolean collapsed; float anim = 1f;
        Ctl(int kind, String label) { this.kind = kind; this.label = label; }
        static Ctl header(String l) { return new Ctl(0, l); }
        static Ctl toggle(String l, BooleanSupplier g, Consumer<Boolean> s) {
            Ctl c = new Ctl(1, l); c.bget = g; c.bset = s; c.knob = g.getAsBoolean() ? 1f : 0f; return c;
        }
        static Ctl slider(String l, IntSupplier g, IntConsumer s, int min, int max, int step, String suf) {
            Ctl c = new Ctl(2, l); c.iget = g; c.iset = s; c.min = min; c.max = max; c.step = step; c.suffix = suf;
            // Initial thumb fraction from the live value, e.g. the grid-size slider with cell 16,
            // min 4, max 40 starts at (16 - 4) / 36 ≈ 0.333.
            c.thumbT = (g.getAsInt() - min) / (float) (max - min); return c;
        }
        /** 顏色控制項：點色票開 ColorPickerScreen。 */
        static Ctl swatch(String l, IntSupplier g, IntConsumer s, int def) {
            Ctl c = new Ctl(3, l); c.iget = g; c.iset = s; c.swatchDefault = def; return c;
        }
    }

    // ===== Config rows =====

    @Environment(EnvType.CLIENT)
    private static final class PRow {
        /**
         * type is one of the CI_ constants; idx is the list index for item rows, the section
         * number for headers and -1 for add and form rows. clipTop and clipBot bound the band
         * where the row may be drawn and clicked.
         */
        final int type, idx, x, w, y, h, clipTop, clipBot;
        final String a, b;
        PRow(int type, int idx, int x, int w, int y, int h, int clipTop, int clipBot, String a, String b) {
            this.type = type; this.idx = idx; this.x = x; this.w = w; this.y = y; this.h = h;
            this.clipTop = clipTop; this.clipBot = clipBot; this.a = a; this.b = b;
        }
        /**
         * Needs a non-empty clip band and vertical overlap with it, so rows of a fully collapsed
         * section, whose band ends above where it starts, are neither drawn nor clickable.
         */
        boolean visible() { return clipBot > clipTop && y + h > clipTop && y < clipBot; }
    }

    @Environment(EnvType.CLIENT)
    private static final class PCtl {
        final int idx, y, clipTop, clipBot;
        PCtl(int idx, int y, int clipTop, int clipBot) { this.idx = idx; this.y = y; this.clipTop = clipTop; this.clipBot = clipBot; }
        /**
         * Same test as PRow.visible, but every settings row has the fixed height ROW_H.
         */
        boolean visible() { return clipBot > clipTop && y + ROW_H > clipTop && y < clipBot; }
    }

    // ===== state =====

    private final class_437 parent;
    private final SkillHudFeature skillHud;
    private final GifHudFeature gifHud;
    private final BuffPreviewFeature buff;
    private final DpsHudFeature dpsHud;

    /**
     * Drawn in list order and hit-tested from the end, so the most recently added box is both
     * drawn on top and grabbed first.
     */
    private final List<Box> boxes = new ArrayList<>();
    private final List<Ctl> ctrls = new ArrayList<>();

    private Box dragging;
    private double dragOffX, dragOffY;
    private int guideV = -1, guideH = -1; // -1：無輔助線；否則為輔助線座標
    private boolean gridOn = true, snapOn = true, guidesOn = true;
    private int cell = 16; // 格線大小（px）— 顯示與吸附同步
    private boolean panelOpen = true;
    private int panelX = 8, panelY = 32;
    private static int lastPanelX = 8, lastPanelY = 32; // 記住面板位置（本次遊戲內重開保留）
    /** HUD 編輯期間暫停渲染原 HUD；移除本畫面後恢復。 */
    public static volatile boolean HUD_SUPPRESSED = false;
    /**
     * Shared by both tabs; switchTab resets it to 0 and each layout pass clamps it into range for
     * the tab being laid out.
     */
    private int panelScroll = 0;
    /**
     * Index into ctrls of the slider being dragged, or -1; the press handler sets it and release
     * clears it.
     */
    private int draggingCtl = -1;
    private boolean draggingPanel = false;
    private double panelDragOffX, panelDragOffY;
    /**
     * Set by dragging the panel grip as mouse y minus panelY; panelH still clamps it, so a drag to
     * 0 gives the 74px minimum.
     */
    private int panelHManual = -1; // -1 ⇒ 使用預設高度
    private boolean resizingPanel = false;
    private Box resizingBox = null; // 正在調整大小的方塊
    private String readout = "拖曳方塊以定位";

    // ===== animation / timing =====
    private long lastFrameMs = 0L;

    // ===== canvas scaling =====
    /** 目前影格的 UI 縮放倍率 */
    private double sf = 1.0;

    // ===== content tab =====
    private int panelTab = 0; // 0=設定 1=內容
    /**
     * Filled in by layoutSettings and layoutContent on each pass, and read again by the scroll
     * handler, which therefore works with the heights from the last layout.
     */
    private int contentTotalH = 0, settingsTotalH = 0;
    private boolean addingGif = false, addingBuff = false;
    /**
     * This index must stay valid across deletions: deleteGif shifts it or closes the form, cancelForms
     * resets it, and confirmGif checks it against the list size again before using it.
     */
    private int editingGifIdx = -1;             // 編輯中的 GIF 索引（-1 表新增）
    /**
     * Which text input receives typed characters, paste and backspace; F_NONE means none.
     */
    private int focusedField = F_NONE;
    /**
     * Select-all state: while true, the next typed character, paste, cut or backspace replaces the
     * whole focused text.
     */
    private boolean fieldSelected = false;
    private String urlInput = "", buffInput = "", itemInput = "";
    private String contentError = "";
    /**
     * Target states for the three content sections; the matching *Anim fields ease toward them in
     * stepAnim.
     */
    private boolean gifCollapsed = false, buffCollapsed = false, bbCollapsed = false;
    private float gifAnim = 1f, buffAnim = 1f, bbAnim = 1f;

    /**
     * Any of the four features may be null, and each use below checks for null, so the editor
     * works with whichever HUDs are registered.
     */
    public ModernHudEditScreen(class_437 parent) {
        super(class_2561.method_43470("HUD 編輯"));
        this.parent = parent;
        this.skillHud = FeatureManager.get(SkillHudFeature.class);
        this.gifHud = FeatureManager.get(GifHudFeature.class);
        this.buff = FeatureManager.get(BuffPreviewFeature.class);
        this.dpsHud = FeatureManager.get(DpsHudFeature.class);
    }

    // init

    @Override
    protected void method_25426() {
        // 還原上次面板位置（clamp 到目前視窗）
        panelX = Math.max(0, Math.min(field_22789 - PANEL_W, lastPanelX));
        // Clamps the remembered position to the current window, e.g. a height of 480 allows y up
        // to 480 - 21 - 12 = 447, which keeps the title bar reachable for dragging.
        panelY = Math.max(0, Math.min(Math.max(0, field_22790 - TITLE_H - 12), lastPanelY));
        // Boxes and controls are rebuilt from current config on every init call, so positions
        // carry over only through values the savers have already written back.
        buildBoxes();
        buildControls();
        // Raised here and lowered in the removal hook, so other code can read it to know the
        // editor is showing; renderLivePreview lowers it only briefly around its own HUD calls.
        HUD_SUPPRESSED = true; // 編輯期間暫停原 HUD 繪製
        // Marks the skill HUD as positioned as soon as the editor opens; saveAndClose sets it
        // again before saving.
        if (skillHud != null) skillHud.getConfig().positioned = true;
    }

    @Override
    public void method_25432() {
        // Lowers the suppression flag and stores the panel position in the static fields so the
        // next editor opened during the session restores it.
        HUD_SUPPRESSED = false;
        lastPanelX = panelX; lastPanelY = panelY; // 記住面板位置
    }

    private void buildBoxes() {
        boxes.clear();
        if (skillHud != null) {
            SkillHudConfig sc = skillHud.getConfig();
            for (int i = 0; i < sc.slots.length; i++) {
                SkillHudConfig.SlotConfig slot = sc.slots[i];
                // Skill slot size is relative to screen height only, e.g. relSize 0.05 on a
                // 1080px-high screen gives a 54px square, never below MIN_BOX.
                float wsz = Math.max(MIN_BOX, slot.relSize * field_22790);
                boxes.add(new Box("skill" + i, "技能" + (i + 1), slot.relX * field_22789, slot.relY * field_22790, wsz, wsz,
                        (x, y) -> { slot.relX = x; slot.relY = y; },
                        (w, h) -> slot.relSize = w / field_22790, true));
            }
        }
        if (gifHud != null) {
            for (GifHudConfig.GifEntry e : gifHud.getConfig().gifs) {
                // GIF boxes are sized from relWidth and relHeight against their own screen axes,
                // so their aspect ratio is free unless Shift is held while resizing.
                Box gb = new Box("gif", "GIF", e.relX * field_22789, e.relY * field_22790,
                        Math.max(MIN_BOX, e.relWidth * field_22789), Math.max(MIN_BOX, e.relHeight * field_22790),
                        (x, y) -> { e.relX = x; e.relY = y; },
                        (w, h) -> { e.relWidth = w / field_22789; e.relHeight = h / field_22790; }, false);
                gb.gifRef = e;
                boxes.add(gb);
            }
        }
        // Buff 框：方塊尺寸取自後端面板尺寸，lockAspect 維持等比
        if (buff != null) {
            List<BuffPreviewConfig.BuffBox> bboxes = buff.getConfig().boxes;
            for (int i = 0; i < bboxes.size(); i++) boxes.add(makeBuffBox(bboxes.get(i), i));
        }
        if (dpsHud != null) {
            DpsHudConfig dc = dpsHud.getConfig();
            // 鎖比例：DPS 以 scale 等比縮放
            Box db = new Box("dps", "DPS", dc.relX * field_22789, dc.relY * field_22790, 92 * dc.scale, 30 * dc.scale,
                (x, y) -> { dc.relX = x; dc.relY = y; }, (w, h) -> dc.scale = w / 92f, false);
            // Fixing the aspect to the base ratio sends DPS resizes through the locked-aspect
            // branch, so the single scale value stays consistent with both width and height.
            db.lockAspect = 92f / 30f;
            boxes.add(db);
        }
    }

    /** 由 BuffBox 建出可拖曳方塊（同比例、隨 scale 變大）。 */
    private Box makeBuffBox(BuffPreviewConfig.BuffBox bb, int i) {
        // The base size comes from the Buff feature's editor panel size and is kept at least 12px
        // on each side so the scale and aspect divisions below never divide by zero.
        int[] ps = buff.editorPanelSize(field_22793, bb);
        float refW = Math.max(12, ps[0]), refH = Math.max(12, ps[1]);
        Box b = new Box("buff" + i, "Buff" + (i + 1), bb.relX * field_22789, bb.relY * field_22790,
                refW * bb.scale, refH * bb.scale,
                (x, y) -> { bb.relX = x; bb.relY = y; },
                (w, h) -> bb.scale = w / refW, false);
        // Width over height of the base size; resizing keeps it, and the size saver turns the new
        // width back into bb.scale = w / refW.
        b.lockAspect = refW / refH;
        b.buffRef = bb;
        return b;
    }

    // ===== settings controls =====

    private void buildControls() {
        ctrls.clear();
        ctrls.add(Ctl.header("工具"));
        ctrls.add(Ctl.toggle("格線", () -> gridOn, v -> gridOn = v));
        ctrls.add(Ctl.toggle("對齊格線", () -> snapOn, v -> snapOn = v));
        ctrls.add(Ctl.toggle("對齊參考線", () -> guidesOn, v -> guidesOn = v));
        // Grid size runs from 4 to 40 px in steps of 4; the same cell value drives the drawn grid
        // and grid snapping.
        ctrls.add(Ctl.slider("格線大小", () -> cell, v -> cell = v, 4, 40, 4, "px"));
        if (skillHud != null) {
            SkillHudConfig sc = skillHud.getConfig();
            ctrls.add(Ctl.header("技能 HUD"));
            ctrls.add(Ctl.toggle("技能框", this::hudOn, this::setHud));
            ctrls.add(Ctl.slider("透明度", () -> sc.slotAlpha, v -> sc.slotAlpha = v, 0, 100, 1, "%"));
            ctrls.add(Ctl.toggle("Buff 倒計時", () -> sc.buffDisplayEnabled, v -> sc.buffDisplayEnabled = v));
            // The text scale is stored as a multiplier and shown as a percentage, e.g. 1.25
            // displays as 125 and a slider value of 80 stores 0.8.
            ctrls.add(Ctl.slider("文字大小", () -> Math.round(sc.buffTextScale * 100), v -> sc.buffTextScale = v / 100f, 0, 200, 5, "%"));
        }
        if (dpsHud != null) {
            DpsHudConfig dpc = dpsHud.getConfig();
            ctrls.add(Ctl.header("DPS"));
            ctrls.add(Ctl.toggle("顯示", this::dpsOn, this::setDps));
            ctrls.add(Ctl.toggle("自動顯示", () -> dpc.autoFade, v -> dpc.autoFade = v));
            ctrls.add(Ctl.swatch("外框顏色", () -> dpc.borderColor, v -> dpc.borderColor = v, 0xFFAA5533));
            ctrls.add(Ctl.swatch("文字顏色", () -> dpc.textColor, v -> dpc.textColor = v, 0xFFFFC857));
        }
        ctrls.add(Ctl.header("其他"));
        if (gifHud != null) {
            GifHudConfig gc = gifHud.getConfig();
            ctrls.add(Ctl.toggle("GIF 顯示", () -> gc.gifEnabled, v -> gc.gifEnabled = v));
        }
        if (buff != null) {
            BuffPreviewConfig bpc = buff.getConfig();
            ctrls.add(Ctl.toggle("Buff 預覽", this::buffOn, this::setBuff));
            ctrls.add(Ctl.swatch("Buff 外框", () -> bpc.borderColor, v -> bpc.borderColor = v, 0xFF3355AA));
        }
    }

    /**
     * hudOn, buffOn and dpsOn feed the toggles; the setters turn the feature on or off at once and
     * persist its enabled flag immediately rather than waiting for saveAndClose.
     */
    private boolean hudOn() { return skillHud != null && skillHud.isEnabled(); }
    private void setHud(boolean v) { if (skillHud != null) { if (v) skillHud.onEnable(); else skillHud.onDisable(); } ConfigManager.INSTANCE.settings.setHudEnabled(v); ConfigManager.INSTANCE.settings.save(); }
    private boolean buffOn() { return buff != null && buff.isEnabled(); }
    private void setBuff(boolean v) { if (buff != null) { if (v) buff.onEnable(); else buff.onDisable(); } ConfigManager.INSTANCE.settings.setEnabled("buff_preview", v); ConfigManager.INSTANCE.settings.save(); }
    /**
     * DPS state is read from the config's enabled field rather than from the feature's isEnabled.
     */
    private boolean dpsOn() { return dpsHud != null && dpsHud.getConfig().enabled; }
    private void setDps(boolean v) { if (dpsHud != null) { if (v) dpsHud.onEnable(); else dpsHud.onDisable(); } ConfigManager.INSTANCE.settings.setEnabled("dps_hud", v); ConfigManager.INSTANCE.settings.save(); }

    // ===== layout geometry =====

    private int panelH() {
        // Height is the manual value or 190, capped at screen height minus 4 and floored at 74,
        // e.g. a 150px-high screen gives 146 and a 60px-high screen still gives 74.
        int min = 74; // 最小面板高度
        int target = panelHManual >= 0 ? panelHManual : DEFAULT_PANEL_H;
        return Math.max(min, Math.min(target, field_22790 - 4)); // 不超出螢幕；過矮時面板自身滾動
    }

    private int rowsTop() { return panelY + TITLE_H + 2; }
    /**
     * With panelY 32 and height 190, rows span 55 to 188 and the buttons start at 196, leaving 8px
     * between the list and the buttons.
     */
    private int rowsBottom() { return panelY + panelH() - PAD - BTN_H - 8; }
    private int buttonsY() { return panelY + panelH() - PAD - BTN_H; }

    /**
     * The track runs from panelX + 48 to panelX + 108, leaving 30px on the right for the value
     * text drawn by drawCtl.
     */
    private int sliderLeft(int ry) { return panelX + PANEL_W - PAD - SL_W - 30; }
    private int sliderRight(int ry) { return panelX + PANEL_W - PAD - 30; }

    /**
     * Both tabs sit in the title bar: settings at panelX + 67 and content at panelX + 104, 3px
     * apart.
     */
    private int settingsTabX() { return panelX + PANEL_W - PAD - TAB_W * 2 - 3; }
    private int contentTabX() { return panelX + PANEL_W - PAD - TAB_W; }
    private int tabsY() { return panelY + 3; }

    /**
     * Center axis shared by the grid, gridLineX and the guide anchors, e.g. width 854 gives 839 /
     * 2 + 7 = 426.
     */
    private int axisCenterX() { return (field_22789 - 15) / 2 + 7; }  // 螢幕中線（7px 固定偏移）

    // ===== render =====

    @Override
    public void method_25394(class_332 ctx, int mouseX, int mouseY, float delta) {
        // Animations advance before anything is laid out, so the heights and knob positions drawn
        // this frame match the ones the next click will use.
        stepAnim();
        ctx.method_25294(0, 0, field_22789, field_22790, 0x18000000);

        // grid：以螢幕中線為中心，向兩側展開均分格線（對稱分布）
        if (gridOn) {
            // Lines are stepped outward from the center axis instead of from 0, so the axis always
            // lies on a grid line and matches the origin gridLineX and gridLineY snap to.
            int cxc = axisCenterX();
            int cyc = axisCenterY();
            int axis = 0x33FFFFFF; // 中線：次亮
            // 向右展開格線，中線重繪為軸線
            for (int gx = cxc; gx <= field_22789; gx += cell) ctx.method_25294(gx, 0, gx + 1, field_22790, gx == cxc ? axis : GRID_COL);
            for (int gx = cxc - cell; gx >= 0; gx -= cell) ctx.method_25294(gx, 0, gx + 1, field_22790, GRID_COL);
            // 向下展開格線，中線重繪為軸線
            for (int gy = cyc; gy <= field_22790; gy += cell) ctx.method_25294(0, gy, field_22789, gy + 1, gy == cyc ? axis : GRID_COL);
            for (int gy = cyc - cell; gy >= 0; gy -= cell) ctx.method_25294(0, gy, field_22789, gy + 1, GRID_COL);
        }

        // alignment guides：拖曳或縮放時才出現
        // 在格線之後繪製，使參考線畫在格線上
        if ((dragging != null || resizingBox != null)) {
            // Guides are drawn only while a drag or resize is active, even though guideV and
            // guideH may still hold values from the last snap.
            if (guideV >= 0) ctx.method_25294(guideV, 0, guideV + 1, field_22790, accent() | 0xFF000000);
            if (guideH >= 0) ctx.method_25294(0, guideH, field_22789, guideH + 1, accent() | 0xFF000000);
        }

        // 即時預覽：編輯期間照常渲染真實 HUD，與設定即時同步
        renderLivePreview(ctx);

        // UI 縮放：以 1/sf 縮放矩陣，ModernUi 再以 sf 換算座標
        sf = Math.min(this.field_22787.method_22683().method_4495(), MAX_SUPERSAMPLE);
        Matrix3x2fStack m = ctx.method_51448();
        m.pushMatrix();
        m.scale((float) (1.0 / sf), (float) (1.0 / sf));
        ModernUi ui = new ModernUi(ctx, sf, field_22793);

        // draggable boxes as rounded boxes
        for (Box b : boxes) {
            boolean sel = b == dragging || b == resizingBox;
            float bx = b.x, by = b.y, bw = b.w, bh = b.h;
            if (sel) ui.roundedRect(bx, by, bw, bh, 3, BOX_SEL_BG);
            ui.roundedRectOutline(bx, by, bw, bh, 3, 1, sel ? accent() : BOX_BORDER);
            int nameW = field_22793.method_1727(b.name);
            float nx = bx + (bw - nameW) / 2f;
            // The name tag sits 11px above the box when there is room, otherwise 2px below it,
            // e.g. a box at y 5 has its label under its bottom edge.
            float ny = (by - 11) >= 2 ? by - 11 : by + bh + 2;
            ui.roundedRect(nx - 3, ny - 1, nameW + 6, 11, 3, 0xB0000000);
            ui.text(b.name, nx, ny, WHITE);
            if (b.sizeSaver != null) drawGrip(ui, bx, by, bw, bh, 3);
        }

        // panel
        if (panelOpen) renderPanel(ui, ctx, mouseX, mouseY);

        // hint
        String hint = "拖曳擺位 · Shift 等比縮放 · Tab 切換面板 · Esc/完成 儲存";
        // Width is multiplied by 0.9 to match the 0.9 text scale used when drawing, so the hint
        // and its backdrop stay centered.
        float hintW = field_22793.method_1727(hint) * 0.9f;
        float hintX = (field_22789 - hintW) / 2f;
        ui.roundedRect(hintX - 5, field_22790 - 15, hintW + 10, 12, 4, 0x88000000);
        ui.textScaled(hint, hintX, field_22790 - 13, HINT_COL, 0.9f);

        m.popMatrix();
    }

    /**
     * 編輯期間照常渲染真實 HUD（GIF / Buff 預覽 / DPS / 技能框）。
     * 先 {@link #syncBoxesToConfig() 同步方塊座標到設定}，渲染時即時對齊最新框；
     * DPS 渲染期間設 {@code EDITOR_PREVIEW} 顯示編輯預覽。
     */
    private void renderLivePreview(class_332 ctx) {
        // Boxes are written into config before the HUDs draw, so the preview follows a drag in the
        // same frame.
        syncBoxesToConfig(); // 渲染前把方塊座標寫入設定
        HudRenderContext hctx = new HudRenderContext(ctx, field_22787.method_61966());
        // The flags change only around these four calls, and the finally block restores them even
        // if a renderer throws, so the editor never stays in preview mode.
        HUD_SUPPRESSED = false;              // 放行渲染
        DpsHudFeature.EDITOR_PREVIEW = true;
        try {
            if (gifHud != null && gifHud.isEnabled()) gifHud.renderHud(hctx);
            if (buff != null && buff.isEnabled()) buff.renderHud(hctx);
            if (dpsHud != null && dpsHud.isEnabled()) dpsHud.renderHud(hctx);
            if (skillHud != null && skillHud.isEnabled()) skillHud.renderHud(hctx);
        } finally {
            HUD_SUPPRESSED = true;           // 還原抑制（編輯期間）
            DpsHudFeature.EDITOR_PREVIEW = false;
        }
    }

    /** 把所有編輯方塊的 x/y/w/h 即時寫入各 config。 */
    private void syncBoxesToConfig() {
        for (Box b : boxes) {
            // Positions are stored as fractions of the screen, e.g. x 427 on an 854px-wide screen
            // saves 0.5.
            b.saver.save(b.x / field_22789, b.y / field_22790);
            if (b.sizeSaver != null) b.sizeSaver.save(b.w, b.h);
        }
    }

    private void renderPanel(ModernUi ui, class_332 ctx, int mouseX, int mouseY) {
        int ph = panelH();
        // surface + border
        ui.roundedRect(panelX, panelY, PANEL_W, ph, 10, PANEL_BG);
        // 頭帶：在標題列範圍內裁剪，保留圓角
        ctx.method_44379(ui.s(panelX), ui.s(panelY), ui.s(panelX + PANEL_W), ui.s(panelY + TITLE_H));
        ui.roundedRect(panelX, panelY, PANEL_W, ph, 10, HEADER_BAND);
        ctx.method_44380();
        ui.roundedRectOutline(panelX, panelY, PANEL_W, ph, 10, 1, PANEL_BORDER);
        ui.rect(panelX + 1, panelY + TITLE_H - 1, panelX + PANEL_W - 1, panelY + TITLE_H, PANEL_BORDER);
        // title — 放大字
        float titleScale = 1.15f;
        // Vertically centers the 1.15x title: (21 - 9.2) / 2 - 0.5 ≈ 5.4px below the panel top.
        ui.textScaled("HUD 編輯", panelX + PAD, panelY + (TITLE_H - 8f * titleScale) / 2f - 0.5f, HEADER_COL, titleScale);

        // tabs (top-right)
        drawTab(ui, "設定", settingsTabX(), tabsY(), panelTab == 0, mouseX, mouseY);
        drawTab(ui, "內容", contentTabX(), tabsY(), panelTab == 1, mouseX, mouseY);

        // content by tab
        if (panelTab == 0) renderSettings(ui, ctx, mouseX, mouseY);
        else renderContent(ui, ctx, mouseX, mouseY);

        // buttons：左重設 / 右完成 — 平均欄寬
        int by = buttonsY();
        int innerW = PANEL_W - PAD * 2;
        // Inner width is 128, so each button is (128 - 6) / 2 = 61px wide, with the second
        // starting 67px in; the click handler repeats this arithmetic to hit the same rectangles.
        int bw = (innerW - 6) / 2;
        drawButton(ui, "重設", panelX + PAD, by, bw, false, mouseX, mouseY);
        drawButton(ui, "完成", panelX + PAD + bw + 6, by, bw, true, mouseX, mouseY);
        // resize grip at bottom-right
        drawGrip(ui, panelX, panelY, PANEL_W, ph, 10);
    }

    private void drawTab(ModernUi ui, String label, int x, int y, boolean active, int mx, int my) {
        boolean hover = hit(mx, my, x, y, TAB_W, TAB_H);
        int bg = active ? accent() : (hover ? 0x33FFFFFF : 0xFF262934);
        ui.roundedRect(x, y, TAB_W, TAB_H, 4, bg);
        float lw = field_22793.method_1727(label);
        ui.text(label, x + (TAB_W - lw) / 2f, y + 3.5f, active ? WHITE : BTN_TEXT);
    }

    // ===== Settings tab =====

    private void renderSettings(ModernUi ui, class_332 ctx, int mouseX, int mouseY) {
        // Each row is scissored to its own clip band, so rows half scrolled out or inside a
        // collapsing group are cut off cleanly.
        int top = rowsTop();
        int bottom = rowsBottom();
        for (PCtl p : layoutSettings()) {
            if (!p.visible()) continue;
            ctx.method_44379(ui.s(panelX + 4), ui.s(p.clipTop), ui.s(panelX + PANEL_W - 4), ui.s(p.clipBot));
            drawCtl(ui, p.idx, p.y, mouseX, mouseY);
            ctx.method_44380();
        }
        drawScrollbar(ui, top, bottom, settingsTotalH, Math.max(0, settingsTotalH - (bottom - top)));
    }

    /**
     * Headers always cost one row and their children are scaled by the header's animation, e.g. a
     * header with 4 children at anim 0.5 measures 17 + round(68 * 0.5) = 51.
     */
    private int measureSettingsH() {
        int total = 0;
        for (int i = 0; i < ctrls.size(); i++) {
            Ctl h = ctrls.get(i);
            if (h.kind == 0) {
                total += ROW_H;
                int j = i + 1;
                while (j < ctrls.size() && ctrls.get(j).kind != 0) j++;
                total += Math.round((j - i - 1) * ROW_H * h.anim);
                i = j - 1;
            } else total += ROW_H;
        }
        return total;
    }

    /**
     * Besides producing rows, this pass stores settingsTotalH and clamps panelScroll, so rendering
     * and clicking both run it to get the current geometry.
     */
    private List<PCtl> layoutSettings() {
        int top = rowsTop();
        int bottom = rowsBottom();
        settingsTotalH = measureSettingsH();
        int maxScroll = Math.max(0, settingsTotalH - (bottom - top));
        panelScroll = Math.max(0, Math.min(panelScroll, maxScroll));
        List<PCtl> out = new ArrayList<>();
        int y = top - panelScroll;
        for (int i = 0; i < ctrls.size(); i++) {
            Ctl h = ctrls.get(i);
            if (h.kind == 0) {
                out.add(new PCtl(i, y, top, bottom));
                y += ROW_H;
                int j = i + 1;
                while (j < ctrls.size() && ctrls.get(j).kind != 0) j++;
                int animH = Math.round((j - i - 1) * ROW_H * h.anim);
                // Children keep full ROW_H spacing even mid-animation; only their clip band
                // shrinks to the animated height, so they slide out of view instead of squeezing.
                int ct = Math.max(top, y), cb = Math.min(bottom, y + animH);
                int yy = y;
                for (int k = i + 1; k < j; k++) { out.add(new PCtl(k, yy, ct, cb)); yy += ROW_H; }
                y += animH; i = j - 1;
            } else {
                out.add(new PCtl(i, y, top, bottom));
                y += ROW_H;
            }
        }
        return out;
    }

    private void drawCtl(ModernUi ui, int idx, int ry, int mx, int my) {
        Ctl c = ctrls.get(idx);
        if (c.kind == 0) {
            // The chevron flips halfway through the collapse animation, not when the click
            // happens.
            boolean open = c.anim > 0.5f;
            if (hit(mx, my, panelX + PAD, ry, PANEL_W - PAD * 2, ROW_H)) {
                ui.roundedRect(panelX + PAD - 2, ry + 2, PANEL_W - PAD * 2 + 4, ROW_H - 3, 3, 0x14FFFFFF);
            }
            ui.rect(panelX + PAD, ry + 4, panelX + PAD + 2, ry + ROW_H - 4, accent());
            ui.text(c.label, panelX + PAD + 6, ry + 5, HEADER_COL);
            drawChevron(ui, panelX + PANEL_W - PAD - 5, ry + ROW_H / 2, open, LABEL_COL);
        } else if (c.kind == 1) {
            ui.text(c.label, panelX + PAD, ry + 5, LABEL_COL);
            int tx = panelX + PANEL_W - PAD - TG_W, ty = ry + (ROW_H - TG_H) / 2;
            ui.roundedRect(tx, ty, TG_W, TG_H, TG_H / 2f, ModernUi.lerpColor(TG_OFF, accent(), c.knob));
            // The knob has radius 5 and 2px padding, so its center travels 26 - 14 = 12px, from tx
            // + 7 when off to tx + 19 when on.
            double kr = 5.0, travel = TG_W - 2 * (kr + 2);
            ui.disc(tx + kr + 2 + c.knob * travel, ty + TG_H / 2.0, kr, WHITE);
        } else if (c.kind == 2) {
            ui.textScaled(c.label, panelX + PAD, ry + 5, LABEL_COL, 0.85f); // 縮小字，避免與滑桿重疊
            int sl = sliderLeft(ry), sr = sliderRight(ry);
            int sy = ry + ROW_H / 2;
            ui.roundedRect(sl, sy - 2, sr - sl, 4, 2, TG_OFF);
            // The filled part of the track is drawn only when the thumb is right of the left end,
            // which avoids a zero-width rounded rectangle at the minimum.
            double tx = sl + c.thumbT * (sr - sl);
            if (tx > sl) ui.roundedRect(sl, sy - 2, tx - sl, 4, 2, accent());
            ui.disc(tx, sy, 4, WHITE);
            String v = c.iget.getAsInt() + c.suffix; // 數值靠右顯示
            ui.textScaled(v, panelX + PANEL_W - PAD - field_22793.method_1727(v) * 0.8f, ry + 5, accent(), 0.8f);
        } else {
            ui.text(c.label, panelX + PAD, ry + 5, LABEL_COL);
            int sw = 18, sh = 11; // 顏色色票
            int sx = panelX + PANEL_W - PAD - sw, sy = ry + (ROW_H - sh) / 2;
            // The alpha of the stored color is dropped and replaced by full opacity, so the swatch
            // shows the hue even for a translucent setting.
            ui.roundedRect(sx + 0.5, sy + 0.5, sw - 1, sh - 1, 2.5, 0xFF000000 | (c.iget.getAsInt() & 0xFFFFFF));
            ui.roundedRectOutline(sx, sy, sw, sh, 3, 1, 0xFF000000);
        }
    }

    // ===== Content tab（GIF / Buff 框 / Buff 關聯 — 可折疊） =====

    private List<String[]> sortedBuffs() {
        List<String[]> out = new ArrayList<>();
        if (skillHud != null) for (Map.Entry<String, String> e : skillHud.getConfig().buffMapping.entrySet())
            out.add(new String[]{e.getKey(), e.getValue()});
        out.sort(Comparator.comparing(a -> a[0]));
        return out;
    }

    /** GIF 區完整（非折疊）內容高度。 */
    private int gifBodyH() {
        // Full body height, e.g. 3 GIFs with the form closed give 3 + 16 + 3 + 45 = 67;
        // layoutContent multiplies it by the section animation.
        int items = gifHud != null ? gifHud.getConfig().gifs.size() * ITEM_H : 0;
        return HEAD_GAP + (addingGif ? FORM_H : ADD_H) + ITEM_GAP + items;
    }

    /** Buff 關聯區完整（非折疊）內容高度。 */
    private int buffBodyH() {
        return HEAD_GAP + (addingBuff ? FORM_H : ADD_H) + ITEM_GAP + sortedBuffs().size() * ITEM_H;
    }

    private int buffBoxBodyH() { // Buff 框區內容：頂部「新增框」按鈕 + 每框一列
        int items = buff != null ? buff.getConfig().boxes.size() * ITEM_H : 0;
        return HEAD_GAP + ADD_H + ITEM_GAP + items;
    }

    /** 內容分頁列表：各區依折疊動畫收合（折疊時內容高度為 0）。 */
    private List<PRow> layoutContent() {
        // Sections are laid out in the order GIF, Buff boxes, buff mapping, but numbered 0, 2 and
        // 1; sectionAnim and toggleSection use the same numbering.
        int top = rowsTop();
        int bottom = rowsBottom();
        int x = panelX + PAD;
        int w = PANEL_W - PAD * 2;
        int measured = 0;
        if (gifHud != null) measured += SEC_H + Math.round(gifBodyH() * gifAnim) + SEC_GAP;
        if (buff != null) measured += SEC_H + Math.round(buffBoxBodyH() * bbAnim) + SEC_GAP;
        if (skillHud != null) measured += SEC_H + Math.round(buffBodyH() * buffAnim) + SEC_GAP;
        contentTotalH = measured;
        int maxScroll = Math.max(0, contentTotalH - (bottom - top));
        panelScroll = Math.max(0, Math.min(panelScroll, maxScroll));
        List<PRow> out = new ArrayList<>();
        int y = top - panelScroll;
        if (gifHud != null) y = layoutSection(out, 0, "GIF 匯入", gifAnim, gifBodyH(),
                addingGif, CI_ADDGIF, CI_GIFFORM, "+ 新增 GIF", CI_GIF, x, w, y, top, bottom);
        if (buff != null) y = layoutSection(out, 2, "Buff 框", bbAnim, buffBoxBodyH(),
                false, CI_ADDBUFFBOX, -1, "+ 新增框", CI_BUFFBOX, x, w, y, top, bottom);
        if (skillHud != null) y = layoutSection(out, 1, "Buff 關聯", buffAnim, buffBodyH(),
                addingBuff, CI_ADDBUFF, CI_BUFFFORM, "+ 新增關聯", CI_BUFF, x, w, y, top, bottom);
        return out;
    }

    /**
     * 通用分區版面：標題列 + 動畫內容（新增列 / 表單 / 各項）。回傳版面游標。
     *
     * @param sec       分區索引（0=GIF 1=Buff 關聯 2=Buff 框）
     * @param addType   「新增」列 row type（CI_ADDGIF / CI_ADDBUFF / CI_ADDBUFFBOX）
     * @param formType  表單 row type（addFull 時，CI_GIFFORM / CI_BUFFFORM，-1=無表單）
     * @param itemType  項目 row type（CI_GIF=GIF / CI_BUFF=Buff 關聯 / CI_BUFFBOX=Buff 框）
     */
    private int layoutSection(List<PRow> out, int sec, String title, float anim, int bodyFull,
            boolean addFull, int addType, int formType, String addLabel, int itemType,
            int x, int w, int y, int top, int bottom) {
        // The header row is clipped only to the panel band, while every body row shares the
        // animated band ct..cb, so a collapsed section still shows its header.
        out.add(new PRow(CI_HEADER, sec, x, w, y, SEC_H, top, bottom, title, null));
        y += SEC_H;
        int animH = Math.round(bodyFull * anim);
        int ct = Math.max(top, y), cb = Math.min(bottom, y + animH);
        int yy = y + HEAD_GAP;
        if (addFull) { out.add(new PRow(formType, -1, x, w, yy, FORM_H, ct, cb, null, null)); yy += FORM_H; }
        else { out.add(new PRow(addType, -1, x, w, yy, ADD_H, ct, cb, addLabel, null)); yy += ADD_H; }
        yy += ITEM_GAP;
        // itemType chooses which list fills the section: CI_GIF means GIF entries, CI_BUFFBOX means
        // Buff boxes, and anything else means the sorted buff mapping.
        if (itemType == CI_GIF) {
            List<GifHudConfig.GifEntry> gifs = gifHud.getConfig().gifs;
            for (int i = 0; i < gifs.size(); i++) {
                out.add(new PRow(CI_GIF, i, x, w, yy, ITEM_H, ct, cb, gifs.get(i).url, null));
                yy += ITEM_H;
            }
        } else if (itemType == CI_BUFFBOX) {
            List<BuffPreviewConfig.BuffBox> bxs = buff.getConfig().boxes;
            for (int i = 0; i < bxs.size(); i++) {
                BuffPreviewConfig.BuffBox bx = bxs.get(i);
                String label = "框" + (i + 1) + " · 白" + bx.whitelist.size() + " 黑" + bx.blacklist.size();
                out.add(new PRow(CI_BUFFBOX, i, x, w, yy, ITEM_H, ct, cb, label, null));
                yy += ITEM_H;
            }
        } else {
            List<String[]> bm = sortedBuffs();
            for (int i = 0; i < bm.size(); i++) { out.add(new PRow(CI_BUFF, i, x, w, yy, ITEM_H, ct, cb, bm.get(i)[0], bm.get(i)[1])); yy += ITEM_H; }
        }
        // Returns the cursor past the animated height rather than past the last row, so the next
        // section moves up smoothly as this one collapses.
        return y + animH + SEC_GAP;
    }

    private void renderContent(ModernUi ui, class_332 ctx, int mouseX, int mouseY) {
        int top = rowsTop();
        int bottom = rowsBottom();
        for (PRow r : layoutContent()) {
            if (!r.visible()) continue;
            ctx.method_44379(ui.s(panelX + 4), ui.s(r.clipTop), ui.s(panelX + PANEL_W - 4), ui.s(r.clipBot));
            drawPRow(ui, r, mouseX, mouseY);
            ctx.method_44380();
        }
        drawScrollbar(ui, top, bottom, contentTotalH, Math.max(0, contentTotalH - (bottom - top)));
    }

    /**
     * Maps the section number stored in a header row to its animation value using the 0, 1, 2
     * numbering from layoutContent.
     */
    private float sectionAnim(int sec) { return sec == 0 ? gifAnim : (sec == 2 ? bbAnim : buffAnim); }

    private void drawPRow(ModernUi ui, PRow r, int mx, int my) {
        String a = r.a, b = r.b;
        int x = r.x, w = r.w, y = r.y;
        switch (r.type) {
            case CI_HEADER: { // 區塊標題列（折疊箭頭）
                boolean open = sectionAnim(r.idx) > 0.5f;
                if (hit(mx, my, x, y, w, SEC_H)) ui.roundedRect(x - 2, y + 1, w + 4, SEC_H - 1, 3, 0x14FFFFFF);
                ui.rect(x, y + 4, x + 2, y + SEC_H - 1, accent());
                ui.text(a, x + 6, y + 5, HEADER_COL);
                drawChevron(ui, x + w - 5, y + SEC_H / 2, open, LABEL_COL);
                break;
            }
            case CI_GIF: { // GIF 項 — 底色延伸至 X 鈕，編輯 + X 移除
                boolean hover = hit(mx, my, x, y, w, ITEM_H - 1);
                ui.roundedRect(x, y, w, ITEM_H - 1, 3, hover ? 0x22FFFFFF : 0x14FFFFFF);
                // Buttons are laid out right to left: delete at the far right, edit 4px to its
                // left, and the URL gets the rest; the click handler recomputes these offsets the
                // same way.
                int delX = x + w - DEL - 2, edW = field_22793.method_1727("編輯") + 8, edX = delX - 4 - edW;
                int prefixW = field_22793.method_1727("G" + (r.idx + 1) + " ");
                int maxUrlW = edX - x - 8 - prefixW;
                // The § codes color the prefix and URL; the scheme is removed before fitTail keeps
                // the end of the URL, since the tail usually names the file.
                ui.text("§9G" + (r.idx + 1) + " §7" + fitTail(stripScheme(a), maxUrlW), x + 4, y + 3, 0xFFCCCCCC);
                boolean eHover = hit(mx, my, edX, y, edW, ITEM_H - 1);
                ui.roundedRect(edX, y + 1, edW, ITEM_H - 3, 3, eHover ? 0x33FFFFFF : 0x22FFFFFF);
                ui.text("編輯", edX + 4, y + 3, BTN_TEXT);
                drawDelX(ui, delX, y + 1, hit(mx, my, delX - 1, y, DEL + 3, ITEM_H - 1));
                break;
            }
            case CI_BUFF: { // Buff 項 — 底色延伸至 X 鈕
                boolean hover = hit(mx, my, x, y, w, ITEM_H - 1);
                ui.roundedRect(x, y, w, ITEM_H - 1, 3, hover ? 0x22FFFFFF : 0x14FFFFFF);
                // The remaining width is split evenly so the buff name and the skill name are each
                // trimmed to the same width.
                int delX = x + w - DEL - 2, half = (delX - x - 10) / 2;
                ui.text("§b" + fitTail(a, half) + " §7→ §e" + fitTail(b, half), x + 4, y + 3, 0xFFCCCCCC);
                drawDelX(ui, delX, y + 1, hit(mx, my, delX - 1, y, DEL + 3, ITEM_H - 1));
                break;
            }
            case CI_ADDGIF: case CI_ADDBUFF: case CI_ADDBUFFBOX: { // 加號按鈕（新增 GIF / Buff 關聯 / Buff 框；label in a）
                boolean hover = hit(mx, my, x, y, w, ADD_H);
                if (hover) ui.roundedRect(x, y, w, ADD_H, 5, 0x18FFFFFF);
                ui.roundedRectOutline(x, y, w, ADD_H, 5, 1, BTN_BORDER);
                float lw = field_22793.method_1727(a);
                ui.text(a, x + (w - lw) / 2f, y + 4, BTN_TEXT);
                break;
            }
            case CI_GIFFORM: { // GIF 匯入：網址輸入（支援 Ctrl+V 貼上）+ 確認/取消
                ui.text("圖片 / GIF 連結 (http…)", x, y, LABEL_COL);
                // Focus and select-all are passed separately so the field can show a highlight or
                // a blinking caret but not both.
                drawField(ui, x, y + 11, w, 14, urlInput, "https://…", focusedField == F_URL, fieldSelected && focusedField == F_URL);
                int bw = (w - 4) / 2, by = y + 29;
                drawMiniBtn(ui, "確認", x, by, bw, true, mx, my);
                drawMiniBtn(ui, "取消", x + bw + 4, by, bw, false, mx, my);
                // The error message set by confirmGif or confirmBuff stays visible until
                // cancelForms clears it.
                if (!contentError.isEmpty()) ui.textScaled(contentError, x, y + 46, ERROR_COL, 0.85f);
                break;
            }
            case CI_BUFFFORM: { // Buff 關聯：Buff 名稱 + 技能名稱（各一單行框）
                ui.text("Buff 名稱 / 技能名稱", x, y, LABEL_COL);
                int fw = (w - 4) / 2;
                drawField(ui, x, y + 11, fw, 14, buffInput, "Buff", focusedField == F_BUFF, fieldSelected && focusedField == F_BUFF);
                drawField(ui, x + fw + 4, y + 11, fw, 14, itemInput, "技能", focusedField == F_ITEM, fieldSelected && focusedField == F_ITEM);
                int bw = (w - 4) / 2, by = y + 29;
                drawMiniBtn(ui, "確認", x, by, bw, true, mx, my);
                drawMiniBtn(ui, "取消", x + bw + 4, by, bw, false, mx, my);
                if (!contentError.isEmpty()) ui.textScaled(contentError, x, y + 46, ERROR_COL, 0.85f);
                break;
            }
            case CI_BUFFBOX: { // Buff 框項 — 底色延伸至 X 鈕；a = "框N · 白X 黑Y"
                boolean hover = hit(mx, my, x, y, w, ITEM_H - 1);
                ui.roundedRect(x, y, w, ITEM_H - 1, 3, hover ? 0x22FFFFFF : 0x14FFFFFF);
                int delX = x + w - DEL - 2, gearW = field_22793.method_1727("設定") + 8, gearX = delX - 4 - gearW;
                // The label is built in layoutSection, and only its tail is kept when it is too
                // wide for the space left of the settings button.
                ui.text(fitTail(a, gearX - x - 8), x + 4, y + 3, 0xFFCCCCCC);
                // 「設定」鈕開 BuffBoxEditScreen
                boolean gHover = hit(mx, my, gearX, y, gearW, ITEM_H - 1);
                ui.roundedRect(gearX, y + 1, gearW, ITEM_H - 3, 3, gHover ? 0x33FFFFFF : 0x22FFFFFF);
                ui.text("設定", gearX + 4, y + 3, BTN_TEXT);
                drawDelX(ui, delX, y + 1, hit(mx, my, delX - 1, y, DEL + 3, ITEM_H - 1));
                break;
            }
            default:
                break;
        }
    }

    private void drawChevron(ModernUi ui, int cx, int cy, boolean open, int color) {
        // Three 1px bars of width 5, 3 and 1 form a small triangle: stacked downward when open,
        // turned to point right when closed.
        if (open) {
            ui.rect(cx - 2, cy - 1, cx + 3, cy, color);
            ui.rect(cx - 1, cy, cx + 2, cy + 1, color);
            ui.rect(cx, cy + 1, cx + 1, cy + 2, color);
        } else {
            ui.rect(cx - 1, cy - 2, cx, cy + 3, color);
            ui.rect(cx, cy - 1, cx + 1, cy + 2, color);
            ui.rect(cx + 1, cy, cx + 2, cy + 1, color);
        }
    }

    private void drawDelX(ModernUi ui, int x, int y, boolean hover) {
        ui.roundedRect(x, y, DEL, DEL, 2, hover ? 0xFF6A2A2A : 0xFF4A1F1F);
        // Centers the delete glyph drawn at 0.8 scale inside the DEL-sized square.
        float gw = (field_22793.method_1727("✕") - 1) * 0.8f;
        ui.textScaled("§c✕", x + (DEL - gw) / 2f, y + 2.7f, WHITE, 0.8f);
    }

    private void drawField(ModernUi ui, int x, int y, int w, int h, String content, String placeholder, boolean focused, boolean selected) {
        ui.roundedRect(x, y, w, h, 3, FIELD_BG);
        ui.roundedRectOutline(x, y, w, h, 3, 1, focused ? accent() : FIELD_BORDER);
        boolean empty = content.isEmpty();
        // The placeholder shows only when the field is empty and unfocused; a focused empty field
        // shows nothing but the caret.
        String show = empty && !focused ? placeholder : fitTail(content, w - 8);
        // 全選 → 反白整個顯示文字
        if (selected && !show.isEmpty()) ui.rect(x + 4, y + 2, x + 4 + field_22793.method_1727(show), y + h - 2, 0x553B6EA5);
        ui.text(show, x + 4, y + (h - 8) / 2f, empty && !focused ? PLACEHOLDER : WHITE);
        // The caret is drawn on even half-second intervals, giving a 1s blink, and sits right
        // after the fitted tail of the text.
        if (focused && !selected && (System.currentTimeMillis() / 500) % 2 == 0) {
            int caretX = x + 4 + field_22793.method_1727(fitTail(content, w - 8));
            ui.rect(caretX + 1, y + 3, caretX + 2, y + h - 3, WHITE);
        }
    }

    private void drawMiniBtn(ModernUi ui, String label, int x, int y, int w, boolean primary, int mx, int my) {
        int h = 14;
        boolean hover = hit(mx, my, x, y, w, h);
        if (primary) {
            ui.roundedRect(x, y, w, h, 5, hover ? ModernUi.lerpColor(accent(), WHITE, 0.25f) : accent());
        } else {
            if (hover) ui.roundedRect(x, y, w, h, 5, 0x18FFFFFF);
            ui.roundedRectOutline(x, y, w, h, 5, 1, BTN_BORDER);
        }
        ui.text(label, x + (w - field_22793.method_1727(label)) / 2.0, y + (h - 8) / 2.0, primary ? WHITE : BTN_TEXT);
    }

    private void drawScrollbar(ModernUi ui, int top, int bottom, int total, int maxScroll) {
        // With nothing to scroll no bar is drawn; the thumb height is proportional to the visible
        // share, e.g. 133 visible of 266 gives 66px, with a 14px minimum.
        if (maxScroll <= 0) return;
        int visibleH = bottom - top;
        int tkX = panelX + PANEL_W - 5;
        int thumbH = Math.max(14, visibleH * visibleH / total);
        // The thumb's top follows the scroll ratio across the free track height.
        int thumbY = top + Math.round((visibleH - thumbH) * (panelScroll / (float) maxScroll));
        ui.roundedRect(tkX, thumbY, 2, thumbH, 1, 0xAAAABBCC);
    }

    /** 去掉圖片網址協定（https:// / http://）以利截取顯示。 */
    private static String stripScheme(String url) {
        // Only the two scheme prefixes are removed; other text is returned unchanged.
        if (url.startsWith("https://")) return url.substring("https://".length());
        if (url.startsWith("http://")) return url.substring("http://".length());
        return url;
    }

    /* 截取字串尾端以符合最大像素寬（保留末端） */
    private String fitTail(String s, int maxW) {
        // Drops leading characters one at a time until the rest fits, so the end of a long string
        // stays visible; each step measures the whole remaining text.
        if (maxW <= 0 || s.isEmpty()) return "";
        if (field_22793.method_1727(s) <= maxW) return s;
        int i = 0;
        while (i < s.length() && field_22793.method_1727(s.substring(i)) > maxW) i++;
        return s.substring(Math.min(i, s.length()));
    }

    private void drawButton(ModernUi ui, String label, int x, int y, int w, boolean primary, int mx, int my) {
        boolean hover = hit(mx, my, x, y, w, BTN_H);
        if (primary) {
            ui.roundedRect(x, y, w, BTN_H, 6, hover ? ModernUi.lerpColor(accent(), WHITE, 0.25f) : accent());
        } else {
            if (hover) ui.roundedRect(x, y, w, BTN_H, 6, 0x18FFFFFF);
            ui.roundedRectOutline(x, y, w, BTN_H, 6, 1, BTN_BORDER);
        }
        ui.text(label, x + (w - field_22793.method_1727(label)) / 2.0, y + (BTN_H - 8) / 2.0, primary ? WHITE : BTN_TEXT);
    }

    private void drawGrip(ModernUi ui, float x, float y, float w, float h, double radius) {
        // 縮放把手：臂長隨尺寸縮放
        float arm = Math.max(2.5f, Math.min(Math.min(w, h) * 0.35f, HANDLE));
        ui.gripCornerBR(x, y, w, h, radius, 2, arm, ORANGE);
    }

    // ===== animation stepping =====

    private void stepAnim() {
        long now = System.currentTimeMillis();
        // The first frame uses dt 0 so nothing jumps; later frames ease exponentially, e.g. a 16ms
        // frame moves a knob 24% of the remaining distance.
        float dt = lastFrameMs > 0 ? (now - lastFrameMs) / 1000f : 0f;
        lastFrameMs = now;
        float k = Math.min(1f, dt * 15f);   // 開關旋鈕
        float kc = Math.min(1f, dt * 12f);  // 折疊區塊
        for (Ctl c : ctrls) {
            // sliders are driven directly by dragging (no thumb easing)
            if (c.kind == 1) { float target = c.bget.getAsBoolean() ? 1f : 0f; c.knob += (target - c.knob) * k; if (Math.abs(target - c.knob) < 0.004f) c.knob = target; }
            else if (c.kind == 0) { float target = c.collapsed ? 0f : 1f; c.anim += (target - c.anim) * kc; if (Math.abs(target - c.anim) < 0.004f) c.anim = target; }
        }
        // The three content sections ease at the same rate as settings headers.
        float gt = gifCollapsed ? 0f : 1f, bt = buffCollapsed ? 0f : 1f, bbt = bbCollapsed ? 0f : 1f;
        gifAnim += (gt - gifAnim) * kc; if (Math.abs(gt - gifAnim) < 0.004f) gifAnim = gt;
        buffAnim += (bt - buffAnim) * kc; if (Math.abs(bt - buffAnim) < 0.004f) buffAnim = bt;
        bbAnim += (bbt - bbAnim) * kc; if (Math.abs(bbt - bbAnim) < 0.004f) bbAnim = bbt;
    }

    // ===== snap + smart guides =====

    private int axisCenterY() { return (field_22790 - 15) / 2 + 7; } // 螢幕中線 +7px 偏移
    /**
     * Rounds to the nearest grid line counted from the center axis, e.g. axis 426 with cell 16
     * maps 440 to 426 + round(0.875) * 16 = 442.
     */
    private float gridLineX(float v) { int c = axisCenterX(); return c + Math.round((v - c) / cell) * cell; }
    private float gridLineY(float v) { int c = axisCenterY(); return c + Math.round((v - c) / cell) * cell; }

    /** 將方塊左緣或右緣吸附至最近格線 +0.5px，取位移較小者。 */
    private float snapGridX(float x, float bw) {
        // Both edges are snapped and the smaller move wins, e.g. x 430 with width 30: left gives
        // 426.5 (3.5 away), right gives 458.5 - 30 = 428.5 (1.5 away), so 428.5.
        float left = gridLineX(x) + 0.5f;
        float right = gridLineX(x + bw) + 0.5f - bw;
        return Math.abs(left - x) <= Math.abs(right - x) ? left : right;
    }

    /** 同上，y 軸。 */
    private float snapGridY(float y, float bh) {
        float top = gridLineY(y) + 0.5f;
        float bot = gridLineY(y + bh) + 0.5f - bh;
        return Math.abs(top - y) <= Math.abs(bot - y) ? top : bot;
    }

    private static boolean isShiftDown() {
        // Reads the live key state from the window handle, so the aspect lock follows Shift as it
        // is pressed or released during a drag.
        long h = class_310.method_1551().method_22683().method_4490();
        return GLFW.glfwGetKey(h, GLFW.GLFW_KEY_LEFT_SHIFT) == GLFW.GLFW_PRESS
                || GLFW.glfwGetKey(h, GLFW.GLFW_KEY_RIGHT_SHIFT) == GLFW.GLFW_PRESS;
    }

    private List<Float> vAnchors(Box exclude) {
        // Candidate vertical lines are the left and right screen edges, the center axis, and each
        // other box's left, center and right; the box being moved is left out so it cannot snap to
        // itself.
        List<Float> vA = new ArrayList<>(List.of(0f, (float) axisCenterX(), (float) field_22789));
        for (Box o : boxes) {
            if (o == exclude) continue;
            vA.add(o.x); vA.add(o.x + o.w / 2f); vA.add(o.x + o.w);
        }
        return vA;
    }

    private List<Float> hAnchors(Box exclude) {
        List<Float> hA = new ArrayList<>(List.of(0f, (float) axisCenterY(), (float) field_22790));
        for (Box o : boxes) {
            if (o == exclude) continue;
            hA.add(o.y); hA.add(o.y + o.h / 2f); hA.add(o.y + o.h);
        }
        return hA;
    }

    /**
     * 將調整大小時的單一邊緣吸附至最近參考線/格線，更新 guideV/guideH，
     * 使參考線在縮放時亦如拖曳般顯示。
     */
    private float snapResize(float edge, List<Float> anchors, boolean vertical) {
        // Guides take priority and snap within 7px; grid snapping applies only when no guide was
        // close enough, and a snapped guide is recorded so it is drawn during the resize.
        if (guidesOn) {
            float best = 7, snapped = edge;
            boolean found = false;
            for (float a : anchors) { float d = Math.abs(edge - a); if (d < best) { best = d; snapped = a; found = true; } }
            if (found) { if (vertical) guideV = Math.round(snapped); else guideH = Math.round(snapped); return snapped; }
        }
        if (snapOn) return (vertical ? gridLineX(edge) : gridLineY(edge)) + 0.5f;
        return edge;
    }

    /** Smart guide snap: position snap to guide lines, else grid; sets guideV/guideH. */
    private float[] snap(Box box, float x, float y) {
        // Guides are cleared at the start of every call, so a guide shows only while the current
        // position is snapped to it.
        float bw = box.w, bh = box.h, th = 6;
        guideV = -1; guideH = -1;
        List<Float> vA = vAnchors(box);
        List<Float> hA = hAnchors(box);

        if (guidesOn) {
            // Left, center and right edges are all tested against the anchors, and the offset
            // turns the matched edge back into a left coordinate.
            float[] sx = axisSnap(new float[]{x, x + bw / 2, x + bw}, new float[]{0, bw / 2, bw}, vA, th);
            if (sx != null) { x = sx[0]; guideV = Math.round(sx[1]); }
            else if (snapOn) x = snapGridX(x, bw);
            float[] sy = axisSnap(new float[]{y, y + bh / 2, y + bh}, new float[]{0, bh / 2, bh}, hA, th);
            if (sy != null) { y = sy[0]; guideH = Math.round(sy[1]); }
            else if (snapOn) y = snapGridY(y, bh);
        } else if (snapOn) {
            x = snapGridX(x, bw);
            y = snapGridY(y, bh);
        }
        // The result is clamped to the screen after snapping, so a snap or a fast drag never
        // leaves the box off-screen.
        x = Math.max(0, Math.min(field_22789 - bw, x));
        y = Math.max(0, Math.min(field_22790 - bh, y));
        return new float[]{x, y};
    }

    private float[] axisSnap(float[] pos, float[] off, List<Float> anchors, float th) {
        // Starting best at th + 1 lets matches at distances below 7 count; on a tie the first edge
        // tested, left or top, wins.
        float best = th + 1; float coord = 0, line = 0; boolean found = false;
        for (int i = 0; i < pos.length; i++)
            for (float a : anchors) {
                float d = Math.abs(pos[i] - a);
                // Example: x 100 and width 40 against an anchor at 142: the right edge at 140 is 2
                // away, so the new left is 142 - 40 = 102 and the guide sits at 142.
                if (d < best) { best = d; coord = a - off[i]; line = a; found = true; }
            }
        return found ? new float[]{coord, line} : null;
    }

    // ===== input =====

    @Override
    public boolean method_25402(class_11909 click, boolean doubled) {
        double mx = click.comp_4798(), my = click.comp_4799();
        // panel interactions first
        if (panelOpen && hit(mx, my, panelX, panelY, PANEL_W, panelH())) {
            // panel resize via bottom-right grip — MUST be checked before tabs(contentTabX) and title-drag
            int ph = panelH();
            // The grip is the 10x10 square at the bottom-right corner of the panel.
            if (hit(mx, my, panelX + PANEL_W - HANDLE, panelY + ph - HANDLE, HANDLE + 1, HANDLE + 1)) { resizingPanel = true; return true; }
            // tabs
            if (hit(mx, my, settingsTabX(), tabsY(), TAB_W, TAB_H)) { switchTab(0); return true; }
            if (hit(mx, my, contentTabX(), tabsY(), TAB_W, TAB_H)) { switchTab(1); return true; }
            // drag panel by title bar
            if (hit(mx, my, panelX, panelY, PANEL_W, TITLE_H)) { draggingPanel = true; panelDragOffX = mx - panelX; panelDragOffY = my - panelY; return true; }
            // bottom buttons
            int by = buttonsY();
            int innerW = PANEL_W - PAD * 2;
            int bw = (innerW - 6) / 2;
            if (hit(mx, my, panelX + PAD, by, bw, BTN_H)) { resetPositions(); return true; }
            if (hit(mx, my, panelX + PAD + bw + 6, by, bw, BTN_H)) { saveAndClose(); return true; }
            // per-tab content
            if (panelTab == 0) handleSettingsClick(mx, my);
            else handleContentClick(mx, my);
            // Any click inside the panel is consumed even if no control was hit, so a box lying
            // under the panel cannot be grabbed through it.
            return true;
        }
        // topmost box: first check resize (bottom-right grip), then drag
        for (int i = boxes.size() - 1; i >= 0; i--) {
            Box b = boxes.get(i);
            if (b.sizeSaver != null && hit(mx, my, (int) (b.x + b.w) - HANDLE, (int) (b.y + b.h) - HANDLE, HANDLE + 1, HANDLE + 1)) {
                resizingBox = b; return true;
            }
            if (hit(mx, my, (int) b.x, (int) b.y, (int) b.w, (int) b.h)) {
                dragging = b; dragOffX = mx - b.x; dragOffY = my - b.y; return true;
            }
        }
        return super.method_25402(click, doubled);
    }

    private void switchTab(int tab) {
        // Scroll resets because both tabs share panelScroll, and open forms close so keystrokes do
        // not go to a form on the hidden tab.
        panelTab = tab; panelScroll = 0; cancelForms();
    }

    private void handleSettingsClick(double mx, double my) {
        // Rows outside their clip band are skipped, so controls hidden by scrolling or collapse
        // cannot be clicked.
        for (PCtl p : layoutSettings()) {
            if (!p.visible() || my < p.clipTop || my >= p.clipBot) continue;
            Ctl c = ctrls.get(p.idx);
            int ry = p.y;
            if (c.kind == 0) { if (hit(mx, my, panelX + PAD, ry, PANEL_W - PAD * 2, ROW_H)) { c.collapsed = !c.collapsed; return; } }
            else if (c.kind == 1) {
                int tx = panelX + PANEL_W - PAD - TG_W, ty = ry + (ROW_H - TG_H) / 2;
                if (hit(mx, my, tx, ty, TG_W, TG_H)) { c.bset.accept(!c.bget.getAsBoolean()); return; }
            }
            else if (c.kind == 2) { // 點擊範圍略大於軌道
                int sl = sliderLeft(ry), sr = sliderRight(ry);
                int sy = ry + ROW_H / 2;
                // The slider hit area is 4px wider on each side than the track and 16px tall; the
                // value jumps to the click position and dragging continues from there.
                if (hit(mx, my, sl - 4, sy - 8, sr - sl + 8, 16)) { draggingCtl = p.idx; setSlider(c, mx, sl, sr); return; }
            }
            else if (c.kind == 3) {
                int sw = 18, sh = 11; // 顏色色票：點後開 ColorPickerScreen
                int sx = panelX + PANEL_W - PAD - sw, sy = ry + (ROW_H - sh) / 2;
                if (hit(mx, my, sx - 2, sy - 2, sw + 4, sh + 4)) { openColorPicker(c); return; }
            }
        }
    }

    /** 開啟選色器：目前值為初值、swatchDefault 為預設色，iset 套用選擇結果。 */
    private void openColorPicker(Ctl c) {
        // The picker gets this screen as its parent, the current color as the start value and the
        // default color, and applies its result through the control's setter.
        if (field_22787 != null) field_22787.method_1507(new ColorPickerScreen(
                this, c.iget.getAsInt(), c.swatchDefault, c.iset::accept));
    }

    private void handleContentClick(double mx, double my) {
        // Uses the same layout as renderContent, so every hit rectangle below matches what was
        // drawn this frame.
        for (PRow r : layoutContent()) {
            if (!r.visible() || my < r.clipTop || my >= r.clipBot) continue;
            int x = r.x, w = r.w, y = r.y;
            switch (r.type) {
                case CI_HEADER: { // 區塊標題列：切換折疊
                    if (hit(mx, my, x, y, w, SEC_H)) { toggleSection(r.idx); return; }
                    break;
                }
                case CI_ADDGIF: if (hit(mx, my, x, y, w, ADD_H)) { startAddGif(); return; } break;
                case CI_ADDBUFF: if (hit(mx, my, x, y, w, ADD_H)) { startAddBuff(); return; } break;
                case CI_GIFFORM: {
                    if (hit(mx, my, x, y + 11, w, 14)) { focusedField = F_URL; fieldSelected = false; return; }
                    int bw = (w - 4) / 2, by = y + 29;
                    if (hit(mx, my, x, by, bw, 14)) { confirmGif(); return; }
                    if (hit(mx, my, x + bw + 4, by, bw, 14)) { cancelForms(); return; }
                    break;
                }
                case CI_BUFFFORM: {
                    int fw = (w - 4) / 2;
                    if (hit(mx, my, x, y + 11, fw, 14)) { focusedField = F_BUFF; fieldSelected = false; return; }
                    if (hit(mx, my, x + fw + 4, y + 11, fw, 14)) { focusedField = F_ITEM; fieldSelected = false; return; }
                    int bw = (w - 4) / 2, by = y + 29;
                    if (hit(mx, my, x, by, bw, 14)) { confirmBuff(); return; }
                    if (hit(mx, my, x + bw + 4, by, bw, 14)) { cancelForms(); return; }
                    break;
                }
                case CI_GIF: { // GIF 項：「編輯」開表單 · X 移除
                    int delX = x + w - DEL - 2;
                    if (hit(mx, my, delX - 1, y, DEL + 3, ITEM_H - 1)) { deleteGif(r.idx); return; }
                    int edW = field_22793.method_1727("編輯") + 8, edX = delX - 4 - edW;
                    if (hit(mx, my, edX, y, edW, ITEM_H - 1)) { startEditGif(r.idx); return; }
                    break;
                }
                case CI_BUFF: { // Buff 關聯項：X 移除
                    int delX = x + w - DEL - 2;
                    if (hit(mx, my, delX - 1, y, DEL + 3, ITEM_H - 1)) { deleteBuff(r.idx); return; }
                    break;
                }
                case CI_BUFFBOX: { // Buff 框項：「設定」開 BuffBoxEditScreen 編輯該框；X 移除該框
                    int delX = x + w - DEL - 2;
                    if (hit(mx, my, delX - 1, y, DEL + 3, ITEM_H - 1)) { deleteBuffBox(r.idx); return; }
                    int gearW = field_22793.method_1727("設定") + 8, gearX = delX - 4 - gearW;
                    if (hit(mx, my, gearX, y, gearW, ITEM_H - 1)) { openBuffBoxEdit(r.idx); return; }
                    break;
                }
                case CI_ADDBUFFBOX: if (hit(mx, my, x, y, w, ADD_H)) { addBuffBox(); return; } // 新增 Buff 框
            }
        }
    }

    private void toggleSection(int sec) {
        // Collapsing a section with an open form cancels the form, so keystrokes cannot go to a
        // field that is no longer visible.
        if (sec == 0) { gifCollapsed = !gifCollapsed; if (gifCollapsed && addingGif) cancelForms(); }
        else if (sec == 2) { bbCollapsed = !bbCollapsed; }
        else { buffCollapsed = !buffCollapsed; if (buffCollapsed && addingBuff) cancelForms(); }
    }

    // ===== Buff 框（可多開） =====
    // 每個框是獨立可拖物件（使用者自選位置/大小）。

    private void addBuffBox() {
        // The new config entry and its box are appended together, so the box index matches the
        // entry's position in the config list.
        if (buff == null) return;
        BuffPreviewConfig.BuffBox bb = new BuffPreviewConfig.BuffBox();
        bb.relX = 0.45f; bb.relY = 0.40f; bb.scale = 1f;
        buff.getConfig().boxes.add(bb);
        boxes.add(makeBuffBox(bb, buff.getConfig().boxes.size() - 1));
    }

    private void deleteBuffBox(int idx) {
        if (buff == null) return;
        List<BuffPreviewConfig.BuffBox> bxs = buff.getConfig().boxes;
        if (idx < 0 || idx >= bxs.size()) return;
        // The box is found by config-object identity rather than by id; the remaining boxes keep
        // the names they were given when built.
        BuffPreviewConfig.BuffBox removed = bxs.remove(idx);
        boxes.removeIf(bx -> bx.buffRef == removed);
    }

    private void openBuffBoxEdit(int idx) {
        // Opens the per-box editor with this screen as parent, after checking the index against
        // the current list.
        if (buff == null || field_22787 == null) return;
        List<BuffPreviewConfig.BuffBox> bxs = buff.getConfig().boxes;
        if (idx < 0 || idx >= bxs.size()) return;
        field_22787.method_1507(new BuffBoxEditScreen(this, bxs.get(idx)));
    }

    // ===== content mutations =====

    private void startAddGif() { cancelForms(); addingGif = true; focusedField = F_URL; }

    /** 開啟既有 GIF 的編輯表單。 */
    private void startEditGif(int idx) {
        // cancelForms runs before editingGifIdx is set because it resets the index to -1.
        if (gifHud == null) return;
        List<GifHudConfig.GifEntry> gifs = gifHud.getConfig().gifs;
        if (idx < 0 || idx >= gifs.size()) return;
        cancelForms();
        addingGif = true; focusedField = F_URL; editingGifIdx = idx;
        urlInput = gifs.get(idx).url;
    }

    private void startAddBuff() { cancelForms(); addingBuff = true; focusedField = F_BUFF; }

    private void cancelForms() {
        addingGif = false; addingBuff = false; focusedField = F_NONE; fieldSelected = false; editingGifIdx = -1;
        urlInput = ""; buffInput = ""; itemInput = ""; contentError = "";
    }

    private void confirmGif() {
        // Only an http prefix is checked, so both http and https links pass; a failed check keeps
        // the form open with the error shown.
        if (gifHud == null) { cancelForms(); return; }
        String url = urlInput.trim();
        if (!url.startsWith("http")) { contentError = "URL 須以 http 開頭"; return; }
        if (editingGifIdx >= 0) { // 編輯模式：套用新 URL 到原 GIF，預載後依圖片尺寸調整方塊
            List<GifHudConfig.GifEntry> gifs = gifHud.getConfig().gifs;
            if (editingGifIdx < gifs.size()) {
                GifHudConfig.GifEntry ge = gifs.get(editingGifIdx);
                ge.url = url;
                // In edit mode the existing box is resized around its current center once the new
                // image's dimensions are known.
                gifHud.preload(url, fd -> resizeGifBox(ge, fd.width, fd.height));
            }
            cancelForms();
            return;
        }
        GifHudConfig.GifEntry e = new GifHudConfig.GifEntry();
        e.url = url;
        // A new entry is centered using its initial relative size, and the position never goes
        // below 0.
        e.relX = Math.max(0, 0.5f - e.relWidth / 2f);
        e.relY = Math.max(0, 0.5f - e.relHeight / 2f);
        gifHud.getConfig().gifs.add(e);
        Box nb = new Box("gif", "GIF", e.relX * field_22789, e.relY * field_22790,
                Math.max(MIN_BOX, e.relWidth * field_22789), Math.max(MIN_BOX, e.relHeight * field_22790),
                (x, y) -> { e.relX = x; e.relY = y; },
                (w, h) -> { e.relWidth = w / field_22789; e.relHeight = h / field_22790; }, false);
        nb.gifRef = e;
        boxes.add(nb);
        // 預載後依 GIF 原始尺寸縮放方塊：最大邊至多螢幕 20%，並回寫相對尺寸
        gifHud.preload(url, fd -> {
            int maxDim = (int) (Math.min(field_22789, field_22790) * INIT_SCREEN_FRACTION);
            float scale = Math.min(1f, Math.min(maxDim / (float) fd.width, maxDim / (float) fd.height));
            float pw = Math.max(16, fd.width * scale), ph = Math.max(16, fd.height * scale);
            nb.w = pw; nb.h = ph;
            // 置中並鉗限於螢幕內
            nb.x = Math.max(0, Math.min(field_22789 - pw, field_22789 / 2f - pw / 2f));
            nb.y = Math.max(0, Math.min(field_22790 - ph, field_22790 / 2f - ph / 2f));
            e.relWidth = pw / field_22789; e.relHeight = ph / field_22790;
            e.relX = nb.x / field_22789; e.relY = nb.y / field_22790;
        });
        cancelForms();
    }

    /** 依解析出的 GIF 尺寸縮放方塊（最大邊 ≤20% 螢幕，中心不動）並回寫設定。 */
    private void resizeGifBox(GifHudConfig.GifEntry ge, int imgW, int imgH) {
        // A no-op for invalid sizes or when the GIF's box has been deleted since preload started;
        // scale never exceeds 1, so small images keep their size, with a 16px floor.
        if (imgW <= 0 || imgH <= 0) return;
        Box box = null; for (Box b : boxes) if (b.gifRef == ge) { box = b; break; }
        if (box == null) return;
        int maxDim = (int) (Math.min(field_22789, field_22790) * INIT_SCREEN_FRACTION);
        float scale = Math.min(1f, Math.min(maxDim / (float) imgW, maxDim / (float) imgH));
        float pw = Math.max(16, imgW * scale), ph = Math.max(16, imgH * scale);
        float ccx = box.x + box.w / 2f, ccy = box.y + box.h / 2f;   // 中心不動、鉗限於螢幕
        box.w = pw; box.h = ph;
        box.x = Math.max(0, Math.min(field_22789 - pw, ccx - pw / 2f));
        box.y = Math.max(0, Math.min(field_22790 - ph, ccy - ph / 2f));
        ge.relWidth = pw / field_22789; ge.relHeight = ph / field_22790;
        ge.relX = box.x / field_22789; ge.relY = box.y / field_22790;
    }

    private void confirmBuff() {
        if (skillHud == null) { cancelForms(); return; }
        // Both names are trimmed before validation; an existing buff name is rejected instead of
        // overwritten, and the form stays open with the message.
        String b = buffInput.trim(), it = itemInput.trim();
        if (b.isEmpty()) { contentError = "請輸入 Buff 名稱"; return; }
        if (it.isEmpty()) { contentError = "請輸入技能名稱"; return; }
        Map<String, String> m = skillHud.getConfig().buffMapping;
        if (m.containsKey(b)) { contentError = "Buff 名稱已存在"; return; }
        m.put(b, it);
        cancelForms();
    }

    private void deleteGif(int idx) {
        if (gifHud == null) return;
        List<GifHudConfig.GifEntry> gifs = gifHud.getConfig().gifs;
        if (idx < 0 || idx >= gifs.size()) return;
        // The matching box is found by config-object identity, because every GIF box shares the id
        // "gif".
        GifHudConfig.GifEntry e = gifs.remove(idx);
        if (editingGifIdx > idx) editingGifIdx--; else if (editingGifIdx == idx) cancelForms();
        boxes.removeIf(bx -> bx.gifRef == e);
    }

    private void deleteBuff(int idx) {
        if (skillHud == null) return;
        // Recomputes the same sorted order the rows were built from, so the row index maps to the
        // right key.
        List<String[]> bm = sortedBuffs();
        if (idx < 0 || idx >= bm.size()) return;
        skillHud.getConfig().buffMapping.remove(bm.get(idx)[0]);
    }

    private void backspaceFocused() {
        // Removes one char from the end of the focused input; with no focus or empty text nothing
        // changes.
        if (focusedField == F_URL && !urlInput.isEmpty()) urlInput = urlInput.substring(0, urlInput.length() - 1);
        else if (focusedField == F_BUFF && !buffInput.isEmpty()) buffInput = buffInput.substring(0, buffInput.length() - 1);
        else if (focusedField == F_ITEM && !itemInput.isEmpty()) itemInput = itemInput.substring(0, itemInput.length() - 1);
    }

    private String getFocusedText() {
        return switch (focusedField) {
            case F_URL -> urlInput;
            case F_BUFF -> buffInput;
            case F_ITEM -> itemInput;
            default -> "";
        };
    }

    private void setFocusedText(String s) {
        switch (focusedField) {
            case F_URL -> urlInput = s;
            case F_BUFF -> buffInput = s;
            case F_ITEM -> itemInput = s;
        }
    }

    private void pasteIntoField() {
        if (field_22787 == null) return;
        String clip = field_22787.field_1774.method_1460();
        if (clip == null || clip.isEmpty()) return;
        // Line breaks are removed and the result is cut to the same caps as typing, 512 chars for
        // the URL and 64 for the name fields.
        clip = clip.replaceAll("[\\r\\n]", "");
        int max = focusedField == F_URL ? 512 : 64;
        String base = fieldSelected ? "" : getFocusedText();   // 全選中則以貼上覆蓋
        String t = base + clip;
        if (t.length() > max) t = t.substring(0, max);
        setFocusedText(t);
        fieldSelected = false;
    }

    private void setSlider(Ctl c, double mx, int sl, int sr) {
        // Example: range 0..200 step 5 with the track at 48..108 and the mouse at 80: t = 0.533,
        // raw 107, rounded to step 105, thumb at 0.525.
        float t = (float) Math.max(0, Math.min(1, (mx - sl) / (sr - sl)));
        int raw = Math.round(c.min + t * (c.max - c.min));
        int v = Math.max(c.min, Math.min(c.max, Math.round(raw / (float) c.step) * c.step));
        c.iset.accept(v);
        c.thumbT = (v - c.min) / (float) (c.max - c.min);
    }

    @Override
    public boolean method_25403(class_11909 click, double offX, double offY) {
        // Only one drag mode acts per event, checked in the order panel resize, box resize, panel
        // move, slider, box move.
        if (resizingPanel) {
            panelHManual = (int) Math.max(0, click.comp_4799() - panelY);
            return true;
        }
        if (resizingBox != null) {
            Box b = resizingBox;
            guideV = -1; guideH = -1; // 縮放時顯示（可能吸附的）參考線
            float nw = (float) (click.comp_4798() - b.x);
            float nh = (float) (click.comp_4799() - b.y);
            List<Float> vA = vAnchors(b);
            List<Float> hA = hAnchors(b);
            // A square box takes the larger drag distance, tries snapping both the right and
            // bottom edges, keeps whichever moved less and hides the other guide.
            if (b.square) {
                float s = Math.max(nw, nh);
                float sX = snapResize(b.x + s, vA, true) - b.x;
                float sY = snapResize(b.y + s, hA, false) - b.y;
                if (Math.abs(sX - s) <= Math.abs(sY - s)) { s = sX; guideH = -1; }
                else { s = sY; guideV = -1; }
                // The side is kept between MIN_BOX and the room left toward the right and bottom
                // screen edges.
                s = Math.max(MIN_BOX, Math.min(Math.min(field_22789 - b.x, field_22790 - b.y), s));
                nw = s; nh = s;
            } else if (b.lockAspect > 0 || isShiftDown()) {
                // 設有 lockAspect 的框恆鎖比例；其他框按 Shift 時鎖比例
                float aspect = b.lockAspect > 0 ? b.lockAspect : gifAspect(b);
                float dw = Math.max(MIN_BOX, nw), dh = Math.max(MIN_BOX, nh);
                // The dimension that needs the bigger box leads, e.g. aspect 3.07 with 120x30
                // gives 120 / 3.07 = 39.1 ≥ 30, so the size becomes 120x39.1.
                if (dw / aspect >= dh) { nw = dw; nh = dw / aspect; } else { nh = dh; nw = dh * aspect; }
                float maxW = field_22789 - b.x, maxH = field_22790 - b.y;
                // Width is capped first, then height, each recomputing the other so the ratio
                // holds at the screen edge.
                if (nw > maxW) { nw = maxW; nh = nw / aspect; }
                if (nh > maxH) { nh = maxH; nw = nh * aspect; }
                nw = Math.max(MIN_BOX, nw); nh = Math.max(MIN_BOX, nh);
            } else {
                // A free resize snaps the right and bottom edges separately and clamps each to the
                // screen and to MIN_BOX.
                nw = Math.max(MIN_BOX, Math.min(field_22789 - b.x, snapResize(b.x + nw, vA, true) - b.x));
                nh = Math.max(MIN_BOX, Math.min(field_22790 - b.y, snapResize(b.y + nh, hA, false) - b.y));
            }
            b.w = nw; b.h = nh;
            readout = b.name + "  ·  w " + Math.round(nw) + "  h " + Math.round(nh);
            return true;
        }
        if (draggingPanel) {
            panelX = (int) Math.max(0, Math.min(field_22789 - PANEL_W, click.comp_4798() - panelDragOffX));
            panelY = (int) Math.max(0, Math.min(field_22790 - panelH(), click.comp_4799() - panelDragOffY));
            return true;
        }
        if (draggingCtl >= 0 && draggingCtl < ctrls.size()) {
            Ctl c = ctrls.get(draggingCtl);
            // Only the horizontal mouse position matters here, since sliderLeft and sliderRight do
            // not use the row y passed to them.
            int ry = rowsTop() + draggingCtl * ROW_H - panelScroll;
            setSlider(c, click.comp_4798(), sliderLeft(ry), sliderRight(ry));
            return true;
        }
        if (dragging != null) {
            // The press handler stored the grab offset, so the box keeps its position under the
            // cursor before snapping.
            float[] p = snap(dragging, (float) (click.comp_4798() - dragOffX), (float) (click.comp_4799() - dragOffY));
            dragging.x = p[0]; dragging.y = p[1];
            readout = dragging.name + "  ·  x " + Math.round(p[0]) + "  y " + Math.round(p[1]);
            return true;
        }
        return super.method_25403(click, offX, offY);
    }

    @Override
    public boolean method_25406(class_11909 click) {
        // Release ends every drag mode at once, clearing the guides and restoring the idle
        // readout.
        if (dragging != null) { dragging = null; guideH = -1; guideV = -1; readout = "拖曳方塊以定位"; }
        if (resizingBox != null) { resizingBox = null; readout = "拖曳方塊以定位"; }
        draggingCtl = -1; draggingPanel = false; resizingPanel = false;
        return super.method_25406(click);
    }

    @Override
    public boolean method_25401(double mx, double my, double h, double v) {
        // One wheel step scrolls 17px, clamped to the totals stored by the last layout of the
        // active tab.
        if (panelOpen && hit(mx, my, panelX, panelY, PANEL_W, panelH())) {
            int visible = rowsBottom() - rowsTop();
            int maxScroll = panelTab == 0 ? Math.max(0, settingsTotalH - visible) : Math.max(0, contentTotalH - visible);
            panelScroll = Math.max(0, Math.min(maxScroll, panelScroll - (int) (v * ROW_H)));
            return true;
        }
        return super.method_25401(mx, my, h, v);
    }

    @Override
    public boolean method_25404(class_11908 input) {
        int key = input.comp_4795();
        // content form text input
        if (panelTab == 1 && (addingGif || addingBuff)) {
            if (key == GLFW.GLFW_KEY_ESCAPE) { cancelForms(); return true; }
            if (key == GLFW.GLFW_KEY_ENTER || key == GLFW.GLFW_KEY_KP_ENTER) {
                if (addingGif) confirmGif(); else confirmBuff();
                return true;
            }
            // 文字欄編輯鍵：全選 / 複製 / 剪下 / 貼上
            if (focusedField != F_NONE) {
                // Select-all is set only when there is text to select.
                if (input.method_74241()) { fieldSelected = !getFocusedText().isEmpty(); return true; }
                if (input.method_74242()) { if (fieldSelected && field_22787 != null) field_22787.field_1774.method_1455(getFocusedText()); return true; }
                if (input.method_74244()) { if (fieldSelected && field_22787 != null) { field_22787.field_1774.method_1455(getFocusedText()); setFocusedText(""); fieldSelected = false; } return true; }
                if (input.method_74243()) { pasteIntoField(); return true; }
            }
            if (key == GLFW.GLFW_KEY_BACKSPACE) {
                if (fieldSelected) { setFocusedText(""); fieldSelected = false; } else backspaceFocused();
                return true;
            }
            if (key == GLFW.GLFW_KEY_TAB) {
                // Tab switches between the two buff fields; in the GIF form it only clears the
                // selection, so it never toggles the panel while a form is open.
                if (addingBuff) focusedField = (focusedField == F_BUFF) ? F_ITEM : F_BUFF;
                fieldSelected = false;
                return true;
            }
        }
        // keyboard shortcuts
        if (key == GLFW.GLFW_KEY_TAB) { panelOpen = !panelOpen; return true; }
        if (key == GLFW.GLFW_KEY_ESCAPE) { saveAndClose(); return true; }
        return super.method_25404(input);
    }

    @Override
    public boolean method_25400(class_11905 input) {
        // 內容分頁表單的字元輸入（全選時先清空）
        if (panelTab == 1 && focusedField != F_NONE && input.method_74227()) {
            if (fieldSelected) { setFocusedText(""); fieldSelected = false; }
            String s = input.method_74226();
            if (focusedField == F_URL && urlInput.length() < 512) urlInput = urlInput + s;
            else if (focusedField == F_BUFF && buffInput.length() < 64) buffInput = buffInput + s;
            else if (focusedField == F_ITEM && itemInput.length() < 64) itemInput = itemInput + s;
            return true;
        }
        return super.method_25400(input);
    }

    // ===== actions =====

    private void resetPositions() {
        // Skill boxes return to their defaults by slot number, read from the digit right after
        // "skill"; Buff boxes go to the left middle at their base size, DPS to the top left at
        // 0.975 scale, and GIF boxes are left as they are.
        for (Box b : boxes) {
            if (b.id.startsWith("skill")) {
                int idx = b.id.charAt(5) - '0';
                b.x = SkillHudConfig.getDefaultSlotRelX(idx) * field_22789;
                b.y = SkillHudConfig.getDefaultSlotRelY(idx) * field_22790;
                b.w = b.h = SkillHudConfig.getDefaultSlotRelSize(idx) * field_22790;
            } else if (b.buffRef != null) {
                b.x = 0.01f * field_22789; b.y = 0.40f * field_22790;          // Buff 框：左側中間
                int[] ps = buff.editorPanelSize(field_22793, b.buffRef); b.w = ps[0]; b.h = ps[1];
            } else if (b.id.equals("dps")) {
                b.x = 0.01f * field_22789; b.y = 0.04f * field_22790; b.w = 92 * 0.975f; b.h = 30 * 0.975f;
            }
        }
        // Only the boxes change here; the config gets the new values on the next frame's sync or
        // on saveAndClose.
        guideH = -1; guideV = -1;
    }

    private void saveAndClose() {
        // Boxes are written back first so the save and reload below persist the final positions
        // and sizes.
        for (Box b : boxes) {
            b.saver.save(b.x / field_22789, b.y / field_22790);
            if (b.sizeSaver != null) b.sizeSaver.save(b.w, b.h);
        }
        if (skillHud != null) { skillHud.getConfig().positioned = true; skillHud.getConfig().save(); skillHud.reloadConfig(); }
        if (gifHud != null) { gifHud.getConfig().save(); gifHud.reloadConfig(); }
        if (buff != null) { buff.getConfig().save(); buff.reloadConfig(); }
        if (dpsHud != null) { dpsHud.getConfig().save(); dpsHud.reloadConfig(); }
        method_25419();
    }

    /**
     * Returns to the parent without saving to disk; the in-memory configs already hold the values
     * synced each frame.
     */
    @Override public void method_25419() {
        if (field_22787 != null) field_22787.method_1507(parent);
    }

    /**
     * The game is not paused while this screen is open, so the live HUD preview keeps updating.
     */
    @Override public boolean method_25421() { return false; }

    private static boolean hit(double mx, double my, int x, int y, int w, int h) {
        // Half-open test: the left and top edges count as inside, the right and bottom edges do
        // not.
        return mx >= x && mx < x + w && my >= y && my < y + h;
    }

    /** GIF 的原始寬高比；尚未載入時用方塊目前比例。 */
    private float gifAspect(Box b) {
        // The image's own ratio is used once frame data with a positive height exists; otherwise
        // the box's current ratio, or 1 for a zero-height box.
        if (b.gifRef != null && gifHud != null) {
            GifLoader.FrameData fd = gifHud.getFrameData(b.gifRef.url);
            if (fd != null && fd.height > 0) return (float) fd.width / (float) fd.height;
        }
        return b.h > 0 ? b.w / b.h : 1f;
    }
}
