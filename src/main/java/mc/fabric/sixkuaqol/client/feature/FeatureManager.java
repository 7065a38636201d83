/*
 * Holds one static, ordered list of features and relays each lifecycle call over it in
 * registration order. register enables each feature at once, so applySavedToggles later only
 * disables those the settings mark off and never calls onEnable.
 */
package mc.fabric.sixkuaqol.client.feature;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.config.SettingsConfig;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * 功能管理器。
 * 负责功能注册、启停、事件和命令的统一调度。
 */
@Environment(EnvType.CLIENT)
public class FeatureManager {

    private static final List<Feature> FEATURES = new ArrayList<>();

    /** 注册一个功能并立即启用 */
    public static void register(Feature feature) {
        // No duplicate check: registering the same instance twice lists it and enables it twice.
        FEATURES.add(feature);
        feature.onEnable();
    }

    /** 获取所有已注册功能（只读） */
    public static List<Feature> getAll() {
        return Collections.unmodifiableList(FEATURES);
    }

    /** 按类型查找功能实例 */
    @SuppressWarnings("unchecked")
    public static <T extends Feature> T get(Class<T> type) {
        for (Feature f : FEATURES) {
            // Returns the first registered match, subclasses included, or null when none matches.
            if (type.isInstance(f)) return (T) f;
        }
        return null;
    }

    /** 根据配置恢复功能启停状态（仅禁用配置中标记为关闭的功能） */
    public static void applySavedToggles() {
        SettingsConfig cfg = ConfigManager.INSTANCE.settings;
        for (Feature f : FEATURES) {
            // Features switched on in settings are left as register enabled them.
            if (!cfg.isEnabled(f.getId())) {
                f.onDisable();
            }
        }
    }

    /** 注册所有功能的事件回调 */
    public static void initEvents() {
        for (Feature f : FEATURES) {
            f.registerEvents();
        }
    }

    /** 将开发者命令注入到 dev 节点 */
    public static void buildDevCommands(LiteralArgumentBuilder<FabricClientCommandSource> devNode) {
        for (Feature f : FEATURES) {
            f.registerDevCommands(devNode);
        }
    }

    /** 每 tick 分发 */
    public static void onTick() {
        for (Feature f : FEATURES) {
            // isEnabled is checked on each tick, not cached.
            if (f.isEnabled()) f.onTick();
        }
    }
}
