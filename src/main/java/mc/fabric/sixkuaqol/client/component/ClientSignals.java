/*
 * Holds the mod's own client tick event, so components can subscribe without touching Fabric's
 * tick API directly. ComponentManager.onTick invokes it once per client tick with the client
 * instance.
 */
package mc.fabric.sixkuaqol.client.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.event.Event;
import net.fabricmc.fabric.api.event.EventFactory;
import net.minecraft.class_310;

/** 客户端全局事件信号集合 */
@Environment(EnvType.CLIENT)
public final class ClientSignals {

    private ClientSignals() {}

    @FunctionalInterface
    @Environment(EnvType.CLIENT)
    public interface Tick { void onTick(class_310 client); }

    /** 每客户端 tick 触发 */
    public static final Event<Tick> TICK =
            EventFactory.createArrayBacked(Tick.class, handlers -> client -> {
                // Handlers run in registration order, and with none registered the invoker does
                // nothing.
                for (Tick handler : handlers) {
                    handler.onTick(client);
                }
            });
}
