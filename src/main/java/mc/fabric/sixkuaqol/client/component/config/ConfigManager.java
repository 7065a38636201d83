/*
 * Keeps the one shared set of client configs. Its public fields stay null until init calls each
 * config's load, so readers such as the DPS tracker must check for null before use.
 */
package mc.fabric.sixkuaqol.client.component.config;

import mc.fabric.sixkuaqol.client.component.Component;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig;
import mc.fabric.sixkuaqol.client.config.DpsHudConfig;
import mc.fabric.sixkuaqol.client.config.GifHudConfig;
import mc.fabric.sixkuaqol.client.config.SettingsConfig;
import mc.fabric.sixkuaqol.client.config.ShopEnhanceConfig;
import mc.fabric.sixkuaqol.client.config.SkillHudConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Holds all loaded configs. Loads them in init.
 */
@Environment(EnvType.CLIENT)
public final class ConfigManager implements Component {

    /**
     * This is the only instance, since the constructor is private; other code reaches the configs
     * through it.
     */
    public static final ConfigManager INSTANCE = new ConfigManager();

    /**
     * init replaces every field wholesale; nothing else in this class writes them.
     */
    public SettingsConfig settings;
    public SkillHudConfig skillHud;
    public GifHudConfig gifHud;
    public BuffPreviewConfig buffPreview;
    public ShopEnhanceConfig shopEnhance;
    public DpsHudConfig dpsHud;

    private ConfigManager() {}

    @Override public String id() { return "config_manager"; }

    @Override
    public void init() {
        this.settings = SettingsConfig.load();
        this.skillHud = SkillHudConfig.load();
        this.gifHud = GifHudConfig.load();
        this.buffPreview = BuffPreviewConfig.load();
        this.shopEnhance = ShopEnhanceConfig.load();
        this.dpsHud = DpsHudConfig.load();
    }
}
