package mc.fabric.sixkuaqol.client.feature.guidance;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.config.SettingsConfig;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_1109;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_3417;

/**
 * 怪物位置追蹤功能
 *
 * 監聽伺服器「出現了」訊息，在生成位置放置存活時間限制導引標記。
 * 生命周期管理在客戶端 onTick() 中處理。
 * 警告音效可單獨開關。
 */
@Environment(EnvType.CLIENT)
public class MonsterSpawnTrackingFeature implements Feature {

    // 「[系統]」訊息格式：[系統] <名稱> 出現了…(x, y, z)
    private static final Pattern PATTERN = Pattern.compile(
            "\\[系統\\]\\s*(.+?)\\s*出現了.*?\\(\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*,\\s*(-?\\d+)\\s*\\)"
    );

    // 「魔物氣息愈發強烈」警告 — 觸發警告音效
    private static final Pattern WARNING_PATTERN = Pattern.compile(
            "\\[系統\\].*魔物氣息愈發強烈"
    );

    // 方塊與光束顏色（半透明紅）
    private static final int BOX_COLOR  = 0x78FF2222;
    /**
     * Alpha 0x78 is 120/255, about 47% opacity.
     */
    private static final int BEAM_COLOR = 0x78FF2222;

    /** 怪物標記存活 30 秒 */
    private static final long LIFETIME_MS = 30_000L;

    @Environment(EnvType.CLIENT)
    private record Scheduled(GuidanceMarkerStore.Marker marker, long expiryMs) {}

    /**
     * onDisable leaves this list and the markers already shown in place.
     */
    private final List<Scheduled> scheduled = new ArrayList<>();
    private boolean enabled = true;

    @Override
    public String getId() {
        return "monster_spawn_tracking";
    }

    @Override
    public void onEnable() {
        enabled = true;
    }

    @Override
    public void onDisable() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // ── 警告音效設定 ────────────────────────────

    public boolean isWarnSoundEnabled() {
        return ConfigManager.INSTANCE.settings.monsterWarnSoundEnabled;
    }

    public void setWarnSoundEnabled(boolean value) {
        ConfigManager.INSTANCE.settings.monsterWarnSoundEnabled = value;
        // Every call writes the settings to disk.
        ConfigManager.INSTANCE.settings.save();
    }

    /** 獲取警告音效音量（0.0 ~ 1.0） */
    public float getWarnVolume() {
        return ConfigManager.INSTANCE.settings.monsterWarnVolume;
    }

    /** 設定警告音效音量（0.0 ~ 1.0） */
    public void setWarnVolume(float value) {
        // The value is clamped before saving: 1.5 becomes 1.0 and -0.2 becomes 0.0.
        ConfigManager.INSTANCE.settings.monsterWarnVolume = Math.max(0.0f, Math.min(1.0f, value));
        ConfigManager.INSTANCE.settings.save();
    }

    // ── 邏輯 ───────────────────────────────────────────────────────────

    /** 處理聊天訊息 */
    public void onMessage(class_2561 message) {
        if (!enabled) return;
        String text = message.getString();

        // ── 警告音效檢測 ──────────────────────────────────────────
        if (WARNING_PATTERN.matcher(text).find()) {
            SettingsConfig cfg = ConfigManager.INSTANCE.settings;
            // A volume of 0 skips playback entirely.
            if (cfg.monsterWarnSoundEnabled && cfg.monsterWarnVolume > 0.0f) {
                class_310.method_1551().method_1483().method_4873(
                        class_1109.method_4757(class_3417.field_17265, 1.0f, cfg.monsterWarnVolume));
            }
            // The warning check runs first, so a warning line never creates a marker.
            return; // 「愈發強烈」行不符合位置模式
        }

        // ── 位置追蹤 ──────────────────────────────────────────
        Matcher m = PATTERN.matcher(text);
        if (!m.find()) return;

        String name = m.group(1);
        // The groups hold only an optional minus sign and digits, so parsing cannot throw.
        double x  = Double.parseDouble(m.group(2));
        double y  = Double.parseDouble(m.group(3));
        double z  = Double.parseDouble(m.group(4));

        // Each message adds a new marker, so repeated spawns at the same spot give separate
        // markers, each with its own expiry.
        GuidanceMarkerStore.Marker marker = new GuidanceMarkerStore.Marker(x, y, z, BOX_COLOR, BEAM_COLOR, name);
        GuidanceMarkerStore.show(marker);
        // Expiry uses wall-clock time, so 30 s pass whether or not the game ticks. Removal happens
        // only when onTick next runs.
        scheduled.add(new Scheduled(marker, System.currentTimeMillis() + LIFETIME_MS));
    }

    @Override
    public void onTick() {
        if (scheduled.isEmpty()) return;
        long now = System.currentTimeMillis();
        // One pass both drops expired entries and removes their markers from the store, all judged
        // against the same now.
        scheduled.removeIf(s -> {
            if (now >= s.expiryMs()) {
                GuidanceMarkerStore.remove(s.marker());
                return true;
            }
            return false;
        });
    }
}
