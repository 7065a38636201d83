/*
 * Holds the DPS HUD settings in their own JSON file: an on switch, fade-out behaviour, idle
 * timeout, panel position, scale and colours. No migrate step is defined, and validate pulls
 * out-of-range numbers back to their initializer values after each load.
 */
package mc.fabric.sixkuaqol.client.config;

import com.google.gson.annotations.SerializedName;

import java.nio.file.Path;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.loader.api.FabricLoader;

/**
 * DPS HUD（伤害统计）的用户配置，独立于 SettingsConfig。
 * <p>持久化到 config/sixkuaqol_dps_hud.json。
 */
@Environment(EnvType.CLIENT)
public class DpsHudConfig extends BaseConfig {
    private static final Path CONFIG_PATH =
            FabricLoader.getInstance().getConfigDir().resolve("sixkuaqol_dps_hud.json");
    private static final int CURRENT_VERSION = 1;

    @Override
    protected int getCurrentVersion() { return CURRENT_VERSION; }

    @Override
    protected Path getPath() { return CONFIG_PATH; }

    /** 是否启用 DPS HUD 监听与渲染。 */
    @SerializedName("enabled") public boolean enabled = true;

    /** 是否自动淡出隐藏。 */
    @SerializedName("autoFade") public boolean autoFade = true;

    /** 无伤害后多少秒隐藏面板。 */
    @SerializedName("idleHideSeconds") public int idleHideSeconds = 15;

    /** 面板位置（相对屏幕宽高比例）。 */
    @SerializedName("relX") public float relX = 0.01f;
    /**
     * Fractions of screen width and height; validate resets either one to its default when it
     * falls outside 0 to 1.
     */
    @SerializedName("relY") public float relY = 0.04f;

    /** 整体缩放。 */
    @SerializedName("scale") public float scale = 0.975f;

    /** 边框颜色。 */
    @SerializedName("borderColor") public int borderColor = 0xFFAA5533;

    /** 文字颜色。 */
    @SerializedName("textColor") public int textColor = 0xFFFFC857;

    @Override
    protected void validate() {
        // Each bad value returns to the field's starting number, so scale 8.0 becomes 0.975 and
        // idleHideSeconds 0 becomes 15. Colours and booleans are not checked.
        if (scale < 0.5f || scale > 6.0f) scale = 0.975f;
        if (relX < 0.0f || relX > 1.0f) relX = 0.01f;
        if (relY < 0.0f || relY > 1.0f) relY = 0.04f;
        if (idleHideSeconds < 1 || idleHideSeconds > 120) idleHideSeconds = 15;
    }

    public static DpsHudConfig load() {
        return BaseConfig.load(DpsHudConfig.class, DpsHudConfig::new);
    }
}
