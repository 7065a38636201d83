/*
 * Builds one instance of every feature module and passes each to FeatureManager.register, which
 * adds it to the shared list and enables it immediately. The order of the calls below therefore
 * fixes the order in which FeatureManager later registers events, adds dev commands, dispatches
 * ticks and applies saved toggles.
 */
package mc.fabric.sixkuaqol.client.feature;

import mc.fabric.sixkuaqol.client.feature.backpack.BackpackSortFeature;
import mc.fabric.sixkuaqol.client.feature.buff.BuffPreviewFeature;
import mc.fabric.sixkuaqol.client.feature.chat.ChatCopyFeature;
import mc.fabric.sixkuaqol.client.feature.chat.ChatImagePreviewFeature;
import mc.fabric.sixkuaqol.client.feature.chat.ChatUrlCompressFeature;
import mc.fabric.sixkuaqol.client.feature.damage.DamageReaderFeature;
import mc.fabric.sixkuaqol.client.feature.damage.DpsHudFeature;
import mc.fabric.sixkuaqol.client.feature.debug.BossBarProbeFeature;
import mc.fabric.sixkuaqol.client.feature.debug.ChestScanFeature;
import mc.fabric.sixkuaqol.client.feature.debug.EntityProbeFeature;
import mc.fabric.sixkuaqol.client.feature.debug.TellrawDebugFeature;
import mc.fabric.sixkuaqol.client.feature.equip.EquipExportFeature;
import mc.fabric.sixkuaqol.client.feature.fullgamma.FullGammaFeature;
import mc.fabric.sixkuaqol.client.feature.guidance.GuidanceFeature;
import mc.fabric.sixkuaqol.client.feature.guidance.MonsterSpawnTrackingFeature;
import mc.fabric.sixkuaqol.client.feature.guidance.QuestTrackingFeature;
import mc.fabric.sixkuaqol.client.feature.hud.GifHudFeature;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudFeature;
import mc.fabric.sixkuaqol.client.feature.interactions.InteractionOptionFeature;
import mc.fabric.sixkuaqol.client.feature.inventory.ItemCopyFeature;
import mc.fabric.sixkuaqol.client.feature.modelvfx.ModelVFXProbeFeature;
import mc.fabric.sixkuaqol.client.feature.modelvfx.ModelVFXTransparencyFeature;
import mc.fabric.sixkuaqol.client.feature.settings.SettingsFeature;
import mc.fabric.sixkuaqol.client.feature.shop.ShopEnhanceFeature;
import mc.fabric.sixkuaqol.client.feature.skill.SkillBuildExportFeature;
import mc.fabric.sixkuaqol.client.feature.tooltip.TooltipScrollFeature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * 功能注册表。
 * 集中管理所有功能模块的实例化和注册。
 */
@Environment(EnvType.CLIENT)
public class FeatureRegistry {

    /**
     * Must run before FeatureManager's initEvents, buildDevCommands and applySavedToggles, which
     * act only on features already in the list; SettingsFeature goes first, so its onEnable runs
     * before any other feature's, and a second call would add every feature again as new
     * instances.
     */
    public static void registerAll() {
        // 基础设置管理
        FeatureManager.register(new SettingsFeature());
        // 调试 / 快照
        FeatureManager.register(new ChestScanFeature());
        // The debug features here start enabled like every other one, until saved toggles switch
        // them off.
        FeatureManager.register(new TellrawDebugFeature());
        FeatureManager.register(new EntityProbeFeature());
        FeatureManager.register(new BossBarProbeFeature());
        // 伤害统计
        FeatureManager.register(new DamageReaderFeature());
        // Registered after DamageReaderFeature, so when both are enabled its onTick runs after the
        // reader's in each tick.
        FeatureManager.register(new DpsHudFeature());
        // 交互
        FeatureManager.register(new InteractionOptionFeature());
        // 模型特效
        FeatureManager.register(new ModelVFXTransparencyFeature());
        // ModelVFXTransparencyFeature comes first, so its onEnable and onTick run before this
        // probe's.
        FeatureManager.register(new ModelVFXProbeFeature());
        // 导出
        FeatureManager.register(new EquipExportFeature());
        // Each export feature is a separate instance; FeatureManager.get returns the first
        // registered instance of a requested type.
        FeatureManager.register(new SkillBuildExportFeature());
        // 聊天
        FeatureManager.register(new ChatImagePreviewFeature());
        // 提示框
        FeatureManager.register(new TooltipScrollFeature());
        // 聊天
        FeatureManager.register(new ChatCopyFeature());
        // 容器与物品
        FeatureManager.register(new ItemCopyFeature());
        // 聊天
        FeatureManager.register(new ChatUrlCompressFeature());
        // 任务追踪
        FeatureManager.register(new QuestTrackingFeature());
        // 怪物源追踪
        FeatureManager.register(new MonsterSpawnTrackingFeature());
        // HUD 组件
        FeatureManager.register(new SkillHudFeature());
        // Registered right after SkillHudFeature, so their dev command nodes are added to the dev
        // node in that order.
        FeatureManager.register(new GifHudFeature());
        // 背包
        FeatureManager.register(new BackpackSortFeature());
        // 商店
        FeatureManager.register(new ShopEnhanceFeature());
        // Buff 预览
        FeatureManager.register(new BuffPreviewFeature());
        // 寻路引导
        FeatureManager.register(new GuidanceFeature());
        // 全亮模式
        FeatureManager.register(new FullGammaFeature());
    }
}
