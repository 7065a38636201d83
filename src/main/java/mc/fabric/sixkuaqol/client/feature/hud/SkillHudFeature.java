/*
 * Draws one HUD square for each of four inventory slots once the configuration is positioned. Each
 * square gets a translucent background, the item icon scaled to fit and faded through
 * SkillHudItemAlphaState, and a border coloured by cooldown state. It can also show buff labels
 * stacked above it, and for items on cooldown a darkening layer, a clockwise wipe and the
 * remaining seconds. Buffs come from BuffTracker only while BuffPreviewFeature is enabled, and
 * wipe shapes come from per-size rectangle lists kept in a static cache.
 */
package mc.fabric.sixkuaqol.client.feature.hud;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.buff.BuffColors;
import mc.fabric.sixkuaqol.client.component.buff.BuffEntry;
import mc.fabric.sixkuaqol.client.component.buff.BuffTracker;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.config.SkillHudConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.buff.BuffPreviewFeature;
import mc.fabric.sixkuaqol.client.render.HudRenderContext;
import mc.fabric.sixkuaqol.client.render.HudRenderable;
import mc.fabric.sixkuaqol.client.screen.ModernHudEditScreen;
import mc.fabric.sixkuaqol.mixin.client.accessor.ItemCooldownEntryAccessor;
import mc.fabric.sixkuaqol.mixin.client.accessor.ItemCooldownManagerAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_10130;
import net.minecraft.class_1796;
import net.minecraft.class_1799;
import net.minecraft.class_2561;
import net.minecraft.class_2960;
import net.minecraft.class_310;
import net.minecraft.class_327;
import net.minecraft.class_332;
import net.minecraft.class_3532;
import net.minecraft.class_746;
import net.minecraft.class_7923;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.joml.Matrix3x2fStack;

/**
 * 渲染四个技能槽位的图标、冷却和 buff。
 */
@Environment(EnvType.CLIENT)
public class SkillHudFeature implements Feature, HudRenderable {
    private boolean enabled = true;
    private SkillHudConfig config;

    /**
     * Sets the wipe's angular resolution: progress is rounded up to one of 256 steps, and each
     * cached mask holds 257 rectangle lists, for steps 0 through 256.
     */
    private static final int WIPE_STEPS = 256;
    private static final Map<Integer, WipeMask> WIPE_CACHE = new HashMap<>();

    public SkillHudFeature() {
        this.config = ConfigManager.INSTANCE.skillHud;
    }

    @Override public String getId() {
        return "skill_hud";
    }
    @Override public void onEnable() {
        enabled = true;
    }
    @Override public void onDisable() {
        enabled = false;
    }
    @Override public boolean isEnabled() {
        return enabled;
    }
    public SkillHudConfig getConfig() {
        return config;
    }
    /** 热更新配置 */
    public void reloadConfig() {
        ConfigManager.INSTANCE.skillHud = SkillHudConfig.load();
        this.config = ConfigManager.INSTANCE.skillHud;
    }

    @Override
    public void renderHud(HudRenderContext ctx) {
        if (ModernHudEditScreen.HUD_SUPPRESSED) return;
        class_310 client = class_310.method_1551();
        if (client.field_1690.field_1842) return;
        class_746 player = client.field_1724;
        if (player == null) return;
        if (!config.positioned) return;

        class_332 dc = ctx.drawContext();
        float tickDelta = ctx.tickCounter().method_60637(true);

        int sw = client.method_22683().method_4486();
        int sh = client.method_22683().method_4502();

        // Buff data from BuffPreviewFeature
        List<BuffEntry> allBuffs = getActiveBuffs();

        // Config slot i is paired with inventory index i + 1, so config slot 0 shows index 1 and
        // slot 3 shows index 4; config.slots needs at least four entries.
        for (int i = 0; i < 4; i++) {
            class_1799 stack = player.method_31548().method_5438(i + 1);
            renderSlot(dc, player, stack, config.slots[i], allBuffs, tickDelta, sw, sh);
        }
    }

    /**
     * Returns an empty list when the buff preview feature is missing or disabled or no tracker is
     * registered, so callers only need an isEmpty check.
     */
    private List<BuffEntry> getActiveBuffs() {
        BuffPreviewFeature buffFeature = FeatureManager.get(BuffPreviewFeature.class);
        if (buffFeature == null || !buffFeature.isEnabled()) return List.of();
        BuffTracker tracker = ComponentManager.get(BuffTracker.class);
        return tracker == null ? List.of() : tracker.getAllBuffs();
    }

    private void renderSlot(class_332 dc, class_746 player, class_1799 stack, SkillHudConfig.SlotConfig sc,
                            List<BuffEntry> allBuffs, float tickDelta, int sw, int sh) {
        if (stack.method_7960()) return;
        if (!isValidSkillItem(stack)) return;
        int x = Math.round(sc.relX * sw);
        int y = Math.round(sc.relY * sh);
        int size = Math.round(sc.relSize * sh); // 按高度缩放，保持 1:1 正方形

        // ── 透明度系数 (0~1) ──
        float a = Math.max(0f, Math.min(1f, config.slotAlpha / 100f));
        // slotAlpha is a percentage clamped to 0..1. At 50 the background alpha is (int)(160 *
        // 0.5) = 80 and the border alpha is (int)127.5 = 127.
        int bgA  = (int) (0xA0 * a);   // 背景基准 alpha 160
        int borA = (int) (0xFF * a);   // 外边框基准 alpha 255

        // ── 半透明背景 ──
        dc.method_25294(x, y, x + size, y + size, bgA << 24);

        // ── 物品图标：居中并按 size 自适应缩放 ──
        // size 基准 16 像素处于原始图标 1:1；size=24 即 1.5x、size=20 ≈ 1.25x
        float scale = size / 16f;
        // The icon is drawn at -8,-8 around an origin moved to the square's centre and scaled by
        // size/16, so its 16-pixel box fills the square. Push and pop keep this transform away
        // from the border and text drawn later.
        Matrix3x2fStack mat = dc.method_51448();
        mat.pushMatrix();
        mat.translate(x + size * 0.5f, y + size * 0.5f);
        mat.scale(scale, scale);
        SkillHudItemAlphaState.runWithItemAlpha(a, () -> dc.method_51427(stack, -8, -8));
        mat.popMatrix();

        // ── 颜色边框：技能类型 + CD 状态 ──
        class_1796 mgr = player.method_7357();
        int border = (borA << 24) | getBorderRgb(mgr, stack);
        // Each edge is one pixel thick, and the left and right strips skip the corner pixels
        // already covered by the top and bottom strips, so no pixel is blended twice.
        dc.method_25294(x, y, x + size, y + 1, border);                     // 上
        dc.method_25294(x, y + size - 1, x + size, y + size, border);      // 下
        dc.method_25294(x, y + 1, x + 1, y + size - 1, border);           // 左
        dc.method_25294(x + size - 1, y + 1, x + size, y + size - 1, border); // 右

        // ── Buff 叠加层：上方只显示当前技能的 buff 行 ──
        String itemName = stack.method_7964().getString();
        if (config.buffDisplayEnabled) {
            renderBuffOverlay(dc, x, y, size, itemName, allBuffs);
        }

        // ── 未设置的技能不显示冷却 ──
        if (isUnsetSkill(stack)) return;
        if (mgr.method_7904(stack)) {
            float progress = mgr.method_7905(stack, tickDelta);
            // Progress at or below zero draws no overlay, even though the manager still reports
            // the stack as cooling down.
            if (progress <= 0f) return;

            // ── 冷却遮罩：alpha ≈ 0x99 (153) ──
            int cdBase = (int) (0x99 * a);
            dc.method_25294(x, y, x + size, y + size, (cdBase << 24));

            // ── 扇形剩余 CD：半透明白（alpha ≈ 0x88 × a）──
            int cdRemA = (int) (0x88 * a);
            int wipeColor = (cdRemA << 24) | 0xFFFFFF;
            drawSquareWipe(dc, x, y, size, progress, wipeColor);

            // ── 白色剩余秒数文字（居中）──
            class_2960 groupId = getCooldownGroup(stack);
            // Remaining ticks are read from the manager's entries through mixin accessors. The
            // lookup key is the group from getCooldownGroup, and the end tick is compared with the
            // manager's current tick.
            var cooldownAccessor = (ItemCooldownManagerAccessor) mgr;
            var entries = cooldownAccessor.sixkuaqol_getEntries();
            int tick    = cooldownAccessor.sixkuaqol_getTick();
            var entryObj = entries.get(groupId);
            if (entryObj == null) {
                return;
            }
            int remainTicks = ((ItemCooldownEntryAccessor) entryObj).sixkuaqol_getEndTick() - tick;
            if (remainTicks <= 0) {
                return;
            }

            // At 20 ticks per second, 70 remaining ticks give 3.5 s; since that is above 3 it
            // shows as 3 after truncation, and at 3 s or less the String.format branch is taken
            // instead.
            float remainSec = remainTicks / 20f;
            String text = remainSec > 3f ? String.valueOf((int) remainSec) : String.format("", remainSec);

            class_327 tr = class_310.method_1551().field_1772;
            int tw = tr.method_1727(text);
            int cx = x + size / 2;
            int cy = y + size / 2;
            dc.method_25303(tr, text, cx - tw / 2, cy - tr.field_2000 / 2, 0xFFFFFFFF);
        }
    }

    // ── Buff 叠加渲染（带缩放、自适应宽度、按剩余时间染色）─────────────────────────

    /** 在技能槽位上方逐行渲染 buff 名+时间 */
    private void renderBuffOverlay(class_332 dc, int x, int y, int size, String itemName,
                                   List<BuffEntry> allBuffs) {
        if (allBuffs.isEmpty()) return;
        // 收集当前技能匹配的 buff
        List<BuffEntry> matched = new ArrayList<>();
        for (BuffEntry e : allBuffs) {
            // A buff belongs to this slot only when the config maps its name to exactly the
            // stack's display name.
            String mappedItem = config.getItemNameForBuff(e.name());
            if (itemName.equals(mappedItem)) {
                matched.add(e);
            }
        }
        if (matched.isEmpty()) return;
        float a = Math.max(0f, Math.min(1f, config.slotAlpha / 100f));

        class_327 tr = class_310.method_1551().field_1772;
        // Text scale is clamped to 0..2. With a line height of 9 and scale 1.5, each row is
        // (int)13.5 + 3 = 16 pixels tall.
        float textScale = Math.max(0f, Math.min(2f, config.buffTextScale));
        int rowH = (int)(tr.field_2000 * textScale) + 3;
        int cx = x + size / 2;
        // 第一个 buff 紧贴槽位上方，后续依次向上排列
        int rowY = y - 1 - rowH;
        Matrix3x2fStack mat = dc.method_51448();
        BuffTracker tracker = ComponentManager.get(BuffTracker.class);
        for (BuffEntry e : matched) {
            int maxSecs = tracker == null ? -1 : tracker.getMaxSeconds(e.name());
            int color = BuffColors.cooldown(e.seconds(), maxSecs); // 按剩余时长与最大时长取色
            String label = e.name() + " " + e.timeDisplay();
            int labelScaledW = (int)(tr.method_1727(label) * textScale);
            // 半透明背景（跟随 alpha）
            int bgA = (int)(0x99 * a);
            dc.method_25294(cx - labelScaledW / 2 - 1, rowY, cx + labelScaledW / 2 + 1, rowY + rowH, (bgA << 24) | 0x000000);
            // 缩放渲染：由于目标是整数坐标 + 缩放，使用矩阵变换
            mat.pushMatrix();
            // The translation centres the scaled text vertically within its row. Drawing at -tw/2
            // in unscaled units then centres the label horizontally once the scale is applied.
            mat.translate(cx, rowY + (rowH - tr.field_2000 * textScale) / 2f);
            mat.scale(textScale, textScale);
            int tw = tr.method_1727(label);
            dc.method_25303(tr, label, -tw / 2, 0, color);
            mat.popMatrix();
            rowY -= rowH;
        }
    }

    /**
     * A stack counts as a skill when isUnsetSkill matches, when it carries the cooldown component
     * read here, or when any lore line contains the text checked below.
     */
    private static boolean isValidSkillItem(class_1799 stack) {
        if (isUnsetSkill(stack)) {
            return true;
        }
        class_10130 cd = stack.method_58694(class_9334.field_53966);
        if (cd != null) {
            return true;
        }
        class_9290 lore = stack.method_58694(class_9334.field_49632);
        if (lore == null) {
            return false;
        }
        for (class_2561 line : lore.comp_2400()) {
            if (line.getString().contains("")) {
                return true;
            }
        }
        return false;
    }

    /**
     * Returns grey 0x888888 for unset skills, red 0xFF4444 while cooling down and green 0x44FF44
     * otherwise, treating a null manager as not cooling down. The result is RGB only; renderSlot
     * ORs the alpha into the top byte.
     */
    public static int getBorderRgb(class_1796 mgr, class_1799 stack) {
        if (isUnsetSkill(stack)) {
            return 0x888888;
        }
        return mgr != null && mgr.method_7904(stack) ? 0xFF4444 : 0x44FF44;
    }

    public static boolean isUnsetSkill(class_1799 stack) {
        return stack.method_7964().getString().contains("");
    }

    /**
     * Uses the group id stored in the stack's cooldown component when present and falls back to
     * the item's registry id; renderSlot uses this as the key into the accessor entries.
     */
    private static class_2960 getCooldownGroup(class_1799 stack) {
        class_10130 comp = stack.method_58694(class_9334.field_53966);
        class_2960 itemId = class_7923.field_41178.method_10221(stack.method_7909());
        return comp == null ? itemId : comp.comp_3092().orElse(itemId);
    }

    /**
     * 从正上方开始顺时针绘制扇形进度，每个尺寸的各步矩形列表会被缓存。
     */
    static void drawSquareWipe(class_332 dc, int x, int y, int size, float progress, int color) {
        // Progress 0.3 gives ceil(76.8) = 77, so step 77 of 256 is drawn. Any positive progress
        // reaches at least step 1, and values above 1 clamp to 256.
        int step = class_3532.method_15340((int) Math.ceil(progress * WIPE_STEPS), 0, WIPE_STEPS);
        if (step <= 0 || size <= 0) return;
        // The first call for a given size builds all 257 steps at once, computing size * size *
        // 257 angles; later calls only index into the cache.
        WipeMask mask = WIPE_CACHE.computeIfAbsent(size, SkillHudFeature::buildWipeMask);
        int[] rects = mask.stepRects()[step];
        for (int i = 0; i < rects.length; i += 4) {
            dc.method_25294(x + rects[i], y + rects[i + 1],
                    x + rects[i + 2], y + rects[i + 3], color);
        }
    }

    /**
     * For each step, every pixel centre is tested against the sweep angle, and each run of
     * consecutive inside pixels in a row becomes one rectangle, one pixel high, stored as four
     * ints relative to the square's corner.
     */
    private static WipeMask buildWipeMask(int size) {
        int[][] stepRects = new int[WIPE_STEPS + 1][];
        float cx = size * 0.5f;
        float cy = size * 0.5f;
        for (int step = 0; step <= WIPE_STEPS; step++) {
            float endAngle = step / (float) WIPE_STEPS * (float) (Math.PI * 2.0);
            // Starts with 8 ints per row, enough for two runs, and at least 16; the array doubles
            // whenever a further run would not fit.
            int[] rects = new int[Math.max(16, size * 8)];
            int count = 0;
            for (int py = 0; py < size; py++) {
                float fy = py + 0.5f - cy;
                int runStart = -1;
                for (int px = 0; px < size; px++) {
                    float fx = px + 0.5f - cx;
                    // atan2(fx, -fy) is 0 straight up and π/2 to the right, because screen y
                    // points down, so the angle grows clockwise. Negative results are shifted into
                    // 0..2π so they can be compared with endAngle.
                    float angle = (float) Math.atan2(fx, -fy);
                    if (angle < 0f) angle += (float) (Math.PI * 2.0);
                    boolean inside = angle <= endAngle;
                    if (inside) {
                        if (runStart < 0) runStart = px;
                    } else if (runStart >= 0) {
                        if (count + 4 > rects.length) rects = Arrays.copyOf(rects, rects.length * 2);
                        rects[count++] = runStart;
                        rects[count++] = py;
                        rects[count++] = px;
                        rects[count++] = py + 1;
                        runStart = -1;
                    }
                }
                if (runStart >= 0) {
                    if (count + 4 > rects.length) rects = Arrays.copyOf(rects, rects.length * 2);
                    rects[count++] = runStart;
                    rects[count++] = py;
                    rects[count++] = size;
                    rects[count++] = py + 1;
                }
            }
            // The array is trimmed to the used length because drawSquareWipe walks the whole array
            // four ints at a time.
            stepRects[step] = Arrays.copyOf(rects, count);
        }
        return new WipeMask(stepRects);
    }

    @Environment(EnvType.CLIENT)
    private record WipeMask(int[][] stepRects) {}
}
