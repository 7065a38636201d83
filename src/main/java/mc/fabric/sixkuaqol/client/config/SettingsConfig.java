/*
 * Keeps the core settings: per-feature on/off flags keyed by string ID, the embedded ModelVFX rule
 * set, monster-warning sound options and a theme colour. validate repairs nulls, validates the
 * embedded rules and resets an out-of-range volume after load. The HUD switch is one flag stored
 * under three keys: setHudEnabled writes all three, and isHudEnabled reads hud first, then falls
 * back to skill_hud and gif_hud. isEnabled routes those two IDs through the HUD flag.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.annotations.SerializedName;

import java.nio.file.Path;
import java.util.HashMap;
import java.util.Map;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * 核心设置。记录各功能开启/关闭状态、ModelVFX 等。
 * <p>与其他配置一致的 JSON 结构与 configVersion。
 * HUD 是 skillHud + gifHud 的统一代理：修改 HUD 会同步影响两侧；旧版拆分状态也能平滑迁移。
 * Full-Gamma 的启用状态同样由本配置托管。
 */
@Environment(EnvType.CLIENT)
public class SettingsConfig extends BaseConfig {
    public static final String HUD_ID = "hud";
    private static final String SKILL_HUD_ID = "skill_hud";
    private static final String GIF_HUD_ID = "gif_hud";
    /** Full-Gamma 功能的 featureEnabled 键（默认关闭）。 */
    public static final String FULL_GAMMA_ID = "full_gamma";
    /** 商店快速出售功能的 featureEnabled 键（默认关闭）。 */
    public static final String SHOP_QUICK_SELL_ID = "shop_quick_sell";
    /** DPS HUD（伤害统计）功能的 featureEnabled 键（默认开启）。 */
    public static final String DPS_HUD_ID = "dps_hud";
    private static final Path CONFIG_PATH = FabricLoader.getInstance().getConfigDir()
            .resolve("sixkuaqol_settings.json");
    private static final int CURRENT_VERSION = 1;

    public static Path getConfigPath() {
        return CONFIG_PATH;
    }

    /** 各功能 ID -> 是否启用。未记录的功能默认开启。 */
    @SerializedName("featureEnabled")
    public Map<String, Boolean> featureEnabled = new HashMap<>();

    /** ModelVFX 透明度规则配置。 */
    @SerializedName("modelVfx")
    public ModelVFXTransparencyConfig modelVfx = new ModelVFXTransparencyConfig();

    /** 怪物预警提示音开关（默认开启）。 */
    @SerializedName("monsterWarnSoundEnabled")
    public boolean monsterWarnSoundEnabled = true;

    /** 怪物预警提示音音量（0.0 ~ 1.0，默认 1.0）。 */
    @SerializedName("monsterWarnVolume")
    public float monsterWarnVolume = 1.0f;

    /** 主题色。 */
    @SerializedName("themeColor")
    public int themeColor = 0xFF4F8CFF;

    @Override
    protected int getCurrentVersion() { return CURRENT_VERSION; }

    @Override
    protected Path getPath() { return CONFIG_PATH; }

    @Override
    protected void validate() {
        // A null map would break every lookup below; an empty one means every feature is at its
        // default.
        if (featureEnabled == null) featureEnabled = new HashMap<>();
        if (modelVfx == null) modelVfx = new ModelVFXTransparencyConfig();
        modelVfx.validate();
        // A volume of 1.5 or -0.1 goes back to 1.0 rather than to the nearest bound.
        if (monsterWarnVolume < 0f || monsterWarnVolume > 1f) monsterWarnVolume = 1.0f;
    }

    public static SettingsConfig load() {
        return BaseConfig.load(SettingsConfig.class, SettingsConfig::new);
    }

    /** 功能是否启用（未记录则默认开启）。Full-Gamma 与快速出售默认关闭。
     *  skill_hud / gif_hud 是 HUD 代理键，实质读取 hud 的状态。 */
    public boolean isEnabled(String featureId) {
        // HUD 代理：skill_hud / gif_hud 都映射到 hud
        if (SKILL_HUD_ID.equals(featureId) || GIF_HUD_ID.equals(featureId)) {
            return isHudEnabled();
        }
        if (FULL_GAMMA_ID.equals(featureId) || SHOP_QUICK_SELL_ID.equals(featureId)) {
            // Only these two IDs default to off when unrecorded; any other unknown ID, including
            // dps_hud, returns true.
            return featureEnabled.getOrDefault(featureId, false);
        }
        return featureEnabled.getOrDefault(featureId, true);
    }

    /**
     * HUD 是否启用：优先读 hud 键；未设置时回退读 skill_hud/gif_hud（旧版迁移）；全无则默认开启。
     */
    public boolean isHudEnabled() {
        if (featureEnabled.containsKey(HUD_ID)) {
            // The hud key wins whenever present, so skill_hud or gif_hud entries written later by
            // setEnabled are ignored once hud exists.
            return featureEnabled.get(HUD_ID);
        }
        if (featureEnabled.containsKey(SKILL_HUD_ID) || featureEnabled.containsKey(GIF_HUD_ID)) {
            // For legacy split state, both halves must be on, with a missing half counting as on.
            // For example, skill_hud false and no gif_hud gives false.
            return featureEnabled.getOrDefault(SKILL_HUD_ID, true) && featureEnabled.getOrDefault(GIF_HUD_ID, true);
        }
        return true;
    }

    public void setEnabled(String featureId, boolean enabled) {
        // Writes only the given key; for skill_hud or gif_hud it leaves hud unchanged, whereas
        // setHudEnabled updates all three keys.
        featureEnabled.put(featureId, enabled);
    }

    /** 切换 HUD 同时写入三个键，保持读侧一致。 */
    public void setHudEnabled(boolean enabled) {
        // All three keys get the same value, so the legacy keys agree with hud and the fallback in
        // isHudEnabled gives the same answer.
        featureEnabled.put(HUD_ID, enabled);
        featureEnabled.put(SKILL_HUD_ID, enabled);
        featureEnabled.put(GIF_HUD_ID, enabled);
    }
}
