/*
 * Contract for a component: a required id, plus optional init and dispose hooks.
 */
package mc.fabric.sixkuaqol.client.component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/** 基础组件接口，Tick 不在接口中强制，组件自行通过 ClientSignals 订阅 */
@Environment(EnvType.CLIENT)
public interface Component {

    String id();

    default void init() {}

    default void dispose() {}
}
