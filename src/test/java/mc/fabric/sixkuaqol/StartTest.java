/*
 * Boots the game from a settings file that turns chat_copy off. It then checks the exact order in
 * which components and features are registered, runs one tick, and checks that the saved toggle
 * took effect. The other features, apart from full_gamma, must still be enabled.
 */
package mc.fabric.sixkuaqol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Main;
import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.chat.ChatCopyFeature;
import mc.fabric.sixkuaqol.client.feature.Feature;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** The start: booted from fabric.mod.json, components and features in registry order, a tick run, saved toggles applied. */
class StartTest {

    @Test
    void bootsInRegistryOrderTicksAndAppliesSavedToggles() throws Exception {
        // The settings file is written before boot, with configVersion 1 and chat_copy false under
        // featureEnabled.
        class_310 client = TestGame.boot(StartTest.class,
                "sixkuaqol_settings.json", "{\"configVersion\":1,\"featureEnabled\":{\"chat_copy\":false}}");

        // Components are compared by id and features by class simple name, each in exact list
        // order.
        assertEquals(List.of("config_manager", "debug_mode", "gif_loader", "buff_tracker", "guidance_marker_store",
                "modelvfx_tracker", "dps_tracker"), ComponentManager.getAll().stream().map(c -> c.id()).toList());
        List<String> features = FeatureManager.getAll().stream().map(f -> f.getClass().getSimpleName()).toList();
        assertEquals(List.of(
                "SettingsFeature", "ChestScanFeature", "TellrawDebugFeature", "EntityProbeFeature",
                "BossBarProbeFeature", "DamageReaderFeature", "DpsHudFeature",
                "InteractionOptionFeature", "ModelVFXTransparencyFeature", "ModelVFXProbeFeature",
                "EquipExportFeature", "SkillBuildExportFeature", "ChatImagePreviewFeature",
                "TooltipScrollFeature", "ChatCopyFeature", "ItemCopyFeature",
                "ChatUrlCompressFeature", "QuestTrackingFeature", "MonsterSpawnTrackingFeature",
                "SkillHudFeature", "GifHudFeature", "BackpackSortFeature", "ShopEnhanceFeature",
                "BuffPreviewFeature", "GuidanceFeature", "FullGammaFeature"), features);

        // The enabled checks run only after one tick handled through Main.
        Main.handle(client, "tick");
        assertFalse(FeatureManager.get(ChatCopyFeature.class).isEnabled());
        // full_gamma is left out of the check, so it may be on or off.
        assertTrue(FeatureManager.getAll().stream().filter(f -> !(f instanceof ChatCopyFeature))
                .filter(f -> !List.of("full_gamma").contains(f.getId())).allMatch(Feature::isEnabled));
    }
}
