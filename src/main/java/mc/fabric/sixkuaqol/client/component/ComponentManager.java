/*
 * Static registry of components in registration order. register stores a component and then
 * initialises it, and get finds a component by type. onTick relays the client tick to
 * ClientSignals.TICK, and disposeAll tears every component down.
 */
package mc.fabric.sixkuaqol.client.component;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_310;

/**
 * 组件生命周期管理器
 * Tick 通过 Fabric ClientTickEvents 分发（客户端 tick 信号）
 */
@Environment(EnvType.CLIENT)
public final class ComponentManager {

    private static final List<Component> COMPONENTS = new ArrayList<>();

    private ComponentManager() {}

    public static void register(Component component) {
        COMPONENTS.add(component);
        // init runs right after the add, so code inside init can already find this component
        // through get.
        component.init();
    }

    @SuppressWarnings("unchecked")
    public static <T extends Component> T get(Class<T> type) {
        for (Component c : COMPONENTS) {
            // Returns the first registered instance assignable to type, and null when none
            // matches.
            if (type.isInstance(c)) return (T) c;
        }
        return null;
    }

    public static List<Component> getAll() {
        // Read-only view backed by the live list, so later registrations show through.
        return Collections.unmodifiableList(COMPONENTS);
    }

    public static void onTick() {
        ClientSignals.TICK
                .invoker()
                .onTick(class_310.method_1551());
    }

    public static void disposeAll() {
        for (Component c : COMPONENTS) c.dispose();
    }
}
