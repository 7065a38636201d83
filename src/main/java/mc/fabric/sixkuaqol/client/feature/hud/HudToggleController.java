/*
 * Treats the skill and GIF HUD features as one switch. It reports on only when both exist and are
 * enabled. Setting it applies the state to whichever feature is non-null, then writes the value
 * into settings and saves them.
 */
package mc.fabric.sixkuaqol.client.feature.hud;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 控制技能 HUD 和动图 HUD 的显示开关。
 * 开关状态保存在配置设置中，跨重启持久化。
 */
@Environment(EnvType.CLIENT)
public final class HudToggleController {

    private HudToggleController() {}

    /**
     * 返回当前 HUD 是否可见。任一 feature 缺失或关闭即视为关闭。
     */
    public static boolean isEnabled(SkillHudFeature skillHud, GifHudFeature gifHud) {
        return skillHud != null && gifHud != null && skillHud.isEnabled() && gifHud.isEnabled();
    }

    /**
     * 设置 HUD 开关并持久化。
     */
    public static void setEnabled(SkillHudFeature skillHud, GifHudFeature gifHud, boolean enabled) {
        if (skillHud != null) {
            if (enabled) skillHud.onEnable(); else skillHud.onDisable();
        }
        if (gifHud != null) {
            if (enabled) gifHud.onEnable(); else gifHud.onDisable();
        }
        ConfigManager.INSTANCE.settings.setHudEnabled(enabled);
        ConfigManager.INSTANCE.settings.save();
    }
}
