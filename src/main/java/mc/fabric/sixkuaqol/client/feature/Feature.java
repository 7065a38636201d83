package mc.fabric.sixkuaqol.client.feature;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.command.v2.FabricClientCommandSource;

/**
 * 所有功能模块实现此接口。
 * FeatureManager 在注册和启停时统一调用。
 */
@Environment(EnvType.CLIENT)
public interface Feature {

    /** 唯一标识，用于注册和配置管理 */
    String getId();

    /** 注册该功能的事件 */
    default void registerEvents() {}

    /** 将该功能的子命令节点追加到 "dev" 节点下 */
    default void registerDevCommands(LiteralArgumentBuilder<FabricClientCommandSource> devNode) {}

    /** 每 tick 调用（仅 Feature 已启用时执行） */
    default void onTick() {}

    /** 启用功能时的初始化逻辑 */
    void onEnable();

    /** 禁用功能时的清理逻辑 */
    void onDisable();

    /** 是否已启用 */
    boolean isEnabled();
}
