/*
 * Fixed list of all components. Each line registers a component and initialises it at once, so the
 * order of these lines is the order in which init runs.
 */
package mc.fabric.sixkuaqol.client.component;

import mc.fabric.sixkuaqol.client.component.buff.BuffTracker;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.component.damage.DpsTracker;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.component.gif.GifLoader;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXTracker;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 组件注册表
 * 所有组件在此注册，按顺序初始化。
 */
@Environment(EnvType.CLIENT)
public final class ComponentRegistry {

    private ComponentRegistry() {}

    /** 注册所有组件 */
    public static void registerAll() {
        // ConfigManager is a shared INSTANCE rather than a new object, and it is initialised
        // before any other component.
        ComponentManager.register(ConfigManager.INSTANCE);
        ComponentManager.register(new DebugMode());
        ComponentManager.register(new GifLoader());
        ComponentManager.register(new BuffTracker());
        ComponentManager.register(new GuidanceMarkerStore());
        ComponentManager.register(new ModelVFXTracker());
        ComponentManager.register(new DpsTracker());
    }
}
