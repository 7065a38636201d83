/*
 * Draws an export button beside class_476 screens whose title contains TRIGGER_KEYWORD, and turns
 * the equipment shown there into a "WD:" code copied to the clipboard. renderOnScreen places the
 * single shared button each frame at the spot computed by buttonPos. onMouseClick repeats the same
 * screen and title checks, hit-tests mouse button 0 against that spot, and calls exportEquip.
 * exportEquip reads the slots listed in SLOT_MAP and pulls ids, recast counts and lore percentages
 * from each item's custom data. It then builds a versioned JSON payload, raw-deflates it,
 * Base64-encodes it and prefixes "WD:".
 */
package mc.fabric.sixkuaqol.client.feature.equip;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.Deflater;

import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11909;
import net.minecraft.class_1707;
import net.minecraft.class_1735;
import net.minecraft.class_1799;
import net.minecraft.class_2487;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;
import net.minecraft.class_476;
import net.minecraft.class_9279;
import net.minecraft.class_9290;
import net.minecraft.class_9334;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 裝備欄匯出功能
 * 在標題含「裝備欄」的容器畫面中，於面板右側顯示「複製衣櫥碼」按鈕。
 * 點擊後將裝備資料編碼為 WD:base64 字串複製到剪貼簿。
 */
@Environment(EnvType.CLIENT)
public class EquipExportFeature implements Feature {
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/EquipExport");

    /** 觸發關鍵字，出現在容器標題中 */
    public static final String TRIGGER_KEYWORD = "裝備欄";

    /**
     * These constants size the drawn button and also bound the hit-test in onMouseClick, so the
     * clickable area matches what is drawn.
     */
    private static final int BTN_W = 50;
    private static final int BTN_H = 20;

    /** 覆蓋在容器畫面上的匯出按鈕 */
    private final class_4185 button = class_4185.method_46430(
        class_2561.method_43470("複製衣櫥碼"),
        onPress -> {}
    ).method_46437(BTN_W, BTN_H).method_46431();
    /**
     * Starts true, so the button appears without onEnable being called first.
     */
    private boolean enabled = true;

    // ────────────────────────── 容器槽位 → 裝備部位 mapping ──────────────────────────

    private static final Map<Integer, String> SLOT_MAP = new LinkedHashMap<>();

    static {
        // Keys are container slot indices. With nine slots per row, as totalSlots assumes, 29
        // falls in the fourth row. Any index at or beyond the open container's slot count is
        // skipped in exportEquip.
        SLOT_MAP.put( 2, "MAIN_WEAPON");   // 主武器
        SLOT_MAP.put(29, "OFF_WEAPON");    // 副手
        SLOT_MAP.put( 4, "HELMET");        // 頭盔
        SLOT_MAP.put(13, "CHESTPLATE");    // 盔甲
        SLOT_MAP.put(22, "LEGGINGS");      // 護腿
        SLOT_MAP.put(31, "BOOTS");         // 鞋子
        SLOT_MAP.put(12, "SHOULDER");      // 肩甲
        SLOT_MAP.put(21, "BELT");          // 腰帶
        SLOT_MAP.put(14, "CAPE");          // 鬥篷
        SLOT_MAP.put(23, "GLOVES");        // 手套
        SLOT_MAP.put( 6, "EARRING");       // 耳環
        SLOT_MAP.put(15, "NECKLACE");      // 項鍊
        SLOT_MAP.put(24, "RING");          // 戒指
        SLOT_MAP.put(33, "TALISMAN");      // 護符
    }

    // ────────────────────────── 常量 ──────────────────────────

    private static final Gson GSON = new Gson();

    /** 解析 lore 中 (87.5%) 類文字的正則 */
    private static final Pattern PERCENT_PATTERN = Pattern.compile("\\(([\\d.]+)%\\)");

    /**
     * A lore line with no "(n%)" value but containing this marker counts as 100.
     */
    private static final String MAX_MARKER = "[MAX]";

    // ========================== Feature接口 ==========================

    @Override
    public String getId() {
        return "equip_export";
    }

    @Override
    public void onEnable() {
        this.enabled = true;
    }

    @Override
    public void onDisable() {
        this.enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return this.enabled;
    }

    // ========================== 渲染 ==========================

    /** 繪製覆蓋按鈕。 */
    public void renderOnScreen(class_437 screen, class_332 context, int mouseX, int mouseY) {
        if (!this.enabled) {
            return;
        }
        if (!(screen instanceof class_476)) {
            return;
        }
        class_476 chestScreen = (class_476) screen;

        // 確認標題含觸發關鍵字
        if (!chestScreen.method_25440().getString().contains(TRIGGER_KEYWORD)) {
            return;
        }

        // The position is recomputed every frame from the current screen size and row count, so it
        // follows resizes. x and y are set before rendering.
        int[] pos = this.buttonPos(chestScreen);
        this.button.method_46421(pos[0]);
        this.button.method_46419(pos[1]);
        this.button.method_25394(context, mouseX, mouseY, 0.0F);
    }

    // ========================== 事件 ==========================

    /** 判斷是否點中匯出按鈕；點中時回傳 false 以攔截原本的點擊。 */
    public boolean onMouseClick(class_437 screen, class_11909 click) {
        // Returning true lets the original click proceed. Every non-matching path returns true,
        // and only a hit on the button returns false.
        if (!this.enabled) {
            return true;
        }
        if (!(screen instanceof class_476)) {
            return true;
        }
        class_476 chestScreen = (class_476) screen;

        // 確認標題含觸發關鍵字
        if (!chestScreen.method_25440().getString().contains(TRIGGER_KEYWORD)) {
            return true;
        }

        // Only mouse button 0 is handled; any other button passes through untouched.
        if (click.method_74245() != 0) {
            return true;
        }

        int[] pos = this.buttonPos(chestScreen);
        int bx = pos[0];
        int by = pos[1];
        // The bounds are half-open, covering bx to bx+49 and by to by+19. With bx=300, a click at
        // x=349 hits and one at x=350 misses.
        if (click.comp_4798() < bx || click.comp_4798() >= bx + BTN_W || click.comp_4799() < by || click.comp_4799() >= by + BTN_H) {
            return true;
        }

        // The export runs synchronously inside the click handling, before false is returned.
        this.exportEquip(chestScreen);
        return false;
    }

    // ========================== 匯出主體 ==========================

    private void exportEquip(class_476 chestScreen) {
        // method_25354 is called on the button with method_1483() before any slot is read.
        this.button.method_25354(class_310.method_1551().method_1483());

        class_1707 handler = chestScreen.method_17577();
        // Counts container slots only, as rows × 9. With 4 rows that is 36, so index 33 is read;
        // with 3 rows it is 27, so slots 29, 31 and 33 are skipped.
        int totalSlots = handler.method_17388() * 9;

        // ── 初始化結構 ──
        Map<String, String> equipped = new LinkedHashMap<>();
        // Pre-filling with empty strings fixes the JSON key order independently of SLOT_MAP's
        // order. Slots still empty after the scan are removed before encoding.
        equipped.put("HELMET",     "");
        equipped.put("CHESTPLATE", "");
        equipped.put("LEGGINGS",   "");
        equipped.put("BOOTS",      "");
        equipped.put("SHOULDER",   "");
        equipped.put("BELT",       "");
        equipped.put("CAPE",       "");
        equipped.put("GLOVES",     "");
        equipped.put("EARRING",    "");
        equipped.put("NECKLACE",   "");
        equipped.put("RING",       "");
        equipped.put("TALISMAN",   "");
        equipped.put("MAIN_WEAPON", "");
        equipped.put("OFF_WEAPON",  "");

        Map<String, Map<String, Float>> quality = new LinkedHashMap<>();

        Map<String, Integer> enhancedLevels = new LinkedHashMap<>();

        Map<String, Integer> attrPoints = new LinkedHashMap<>();
        // Nothing in the scan writes these, so all four are always exported as 0.
        attrPoints.put("STR", 0);
        attrPoints.put("DEX", 0);
        attrPoints.put("INT", 0);
        attrPoints.put("SPI", 0);

        // ── 掃描每個槽位 ──
        for (Map.Entry<Integer, String> entry : SLOT_MAP.entrySet()) {
            int slotIdx = entry.getKey();
            String key  = entry.getValue();

            if (slotIdx >= totalSlots) continue;

            class_1735 slot = handler.method_7611(slotIdx);
            class_1799 stack = slot.method_7677();
            if (stack.method_7960()) continue;

            // An item without this component, or without a "QPItem" compound, leaves its slot
            // empty, and the slot is dropped later.
            class_9279 customDataComp = stack.method_58694(class_9334.field_49628);
            if (customDataComp == null) continue;

            class_2487 root = customDataComp.method_57461();

            class_2487 qpItem = root.method_10562("QPItem").orElse(null);
            if (qpItem == null) continue;

            // 裝備 id
            equipped.put(key, qpItem.method_10558("id").orElse(""));

            // equipment_options
            class_2487 options = qpItem.method_10562("equipment_options").orElse(null);
            // Without equipment_options the id is still recorded, but the slot gets no
            // enhancedLevels or quality entry.
            if (options == null) continue;

            // enhanced level (recast.count)
            options.method_10562("recast").ifPresent(recast -> {
                // A key is added only when both recast and count exist; otherwise the slot is
                // absent from enhancedLevels rather than set to 0.
                recast.method_10550("count").ifPresent(count -> {
                    enhancedLevels.put(key, count);
                });
            });

            // quality: 從 stats 條目對應 lore 中的百分比（按順序對應）
            List<Float> lorePercentages = new ArrayList<>();
            // Percentages are collected in lore line order, and lines that parseLoreQuality
            // rejects take no position in the list.
            class_9290 loreComp = stack.method_58694(class_9334.field_49632);
            if (loreComp != null) {
                for (class_2561 line : loreComp.comp_2400()) {
                    Float parsedQuality = parseLoreQuality(line.getString());
                    if (parsedQuality != null) {
                        lorePercentages.add(parsedQuality);
                    }
                }
            }

            // 依 equipment_options.stats 的條目數建立 quality
            options.method_10554("stats").ifPresent(stats -> {
                // An empty stats list adds no quality entry for the slot.
                if (stats.isEmpty()) return;

                Map<String, Float> qualityMap = new LinkedHashMap<>();

                // 按屬性在清單中的順序，依次取出百分比作爲 quality
                for (int i = 0; i < stats.size(); i++) {
                    // The i-th stat is paired with the i-th parsed percentage under the key "i".
                    // With 3 stats and lore giving 87.5 and [MAX], the result is
                    // {"0":87.5,"1":100.0,"2":0.0}; surplus percentages are ignored.
                    qualityMap.put(String.valueOf(i),
                        i < lorePercentages.size() ? lorePercentages.get(i) : 0.0f);
                }

                quality.put(key, qualityMap);
            });
        }

        // ── 清理：移除未配裝的槽位 ──
        equipped.entrySet().removeIf(entry -> entry.getValue().isEmpty());

        // ── 構建 JSON payload ──
        Map<String, Object> payload = new LinkedHashMap<>();
        // The format marker is fixed at 1.
        payload.put("v", 1);
        payload.put("equipped", equipped);
        payload.put("quality", quality);
        payload.put("enhancedLevels", enhancedLevels);
        payload.put("attrPoints", attrPoints);

        // Gson writes the LinkedHashMaps in insertion order, so the field order in the payload is
        // stable.
        String json = GSON.toJson(payload);

        // ── raw deflate → base64 → 加上 WD: 前綴 → 複製到剪貼簿 ──
        try {
            // UTF-8 encoding keeps non-ASCII ids intact through compression.
            byte[] compressed = deflate(json.getBytes(StandardCharsets.UTF_8));
            String b64 = Base64.getEncoder().encodeToString(compressed);
            String wdCode = "WD:" + b64;
            class_310.method_1551().field_1774.method_1455(wdCode);
        } catch (Exception e) {
            // On failure the error is only logged, and nothing is handed to
            // field_1774.method_1455.
            LOGGER.error("[EquipExport] encode failed: {}", e.getMessage());
        }
    }

    // ========================== 按鈕位置計算 ==========================

    /**
     * 計算按鈕左上角座標：放在容器面板右側、貼近頂部。
     */
    private int[] buttonPos(class_476 screen) {
        // Assumes a 176-wide background, rows × 18 + 114 tall, centred on the screen. The button
        // goes 4 pixels right of the panel and 3 below its top. For 6 rows on a 480×270 screen:
        // bgX=152 and bgY=24, giving (332, 27).
        int rows = screen.method_17577().method_17388();
        int bgWidth  = 176;
        int bgHeight = rows * 18 + 114;
        int bgX = (screen.field_22789 - bgWidth) / 2;
        int bgY = (screen.field_22790 - bgHeight) / 2;
        return new int[]{bgX + bgWidth + 4, bgY + 3};
    }

    // ========================== 工具方法 ==========================

    private static Float parseLoreQuality(String loreLine) {
        // find() takes the first "(number%)" in the line, so "ATK +12 (87.5%)" yields 87.5.
        Matcher m = PERCENT_PATTERN.matcher(loreLine);
        if (m.find()) {
            try {
                // The pattern accepts text such as "1.2.3", which parseFloat rejects, and that
                // case returns null.
                return Float.parseFloat(m.group(1));
            } catch (NumberFormatException ignored) {
                return null;
            }
        }
        // This check is reached only when no parenthesised percentage was found in the line.
        return loreLine.contains(MAX_MARKER) ? 100.0f : null;
    }

    private static byte[] deflate(byte[] input) {
        // nowrap=true produces raw deflate data with no zlib header or checksum.
        Deflater deflater = new Deflater(Deflater.DEFAULT_COMPRESSION, true);
        deflater.setInput(input);
        deflater.finish();
        ByteArrayOutputStream baos = new ByteArrayOutputStream(input.length);
        byte[] buf = new byte[1024];
        // Output is drained in 1024-byte chunks until finished() is true, and end() then frees the
        // deflater's native resources.
        while (!deflater.finished()) {
            int n = deflater.deflate(buf);
            baos.write(buf, 0, n);
        }
        deflater.end();
        return baos.toByteArray();
    }
}
