/*
 * Boots one test game for the class and types /6kua lines through the client. Each test then
 * checks both the state the command changed and the text it printed. Player messages and chat HUD
 * lines are read back as the last entry of their lists. The tests share the booted client, so
 * DebugMode and the saved settings file carry over between them. The toggle test flips twice, so
 * it ends with no debug mode on.
 */
package mc.fabric.sixkuaqol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;

import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.modelvfx.ModelVFXTransparencyFeature;
import net.minecraft.class_1657;
import net.minecraft.class_2561;
import net.minecraft.class_310;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The /6kua command typed as a line: dev toggles flip and print, vfx alpha is set and saved, guide markers are added and cleared. */
class SettingsCommandTest {

    private static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(SettingsCommandTest.class);
    }

    /**
     * Newest message recorded on the player. With no messages, get(-1) throws instead of returning
     * an empty text.
     */
    private static String lastPlayerMessage() {
        List<class_1657.SentMessage> m = client.field_1724.messages;
        return m.get(m.size() - 1).text().getString();
    }

    /**
     * Newest line added to the chat HUD, read from its addedMessages list.
     */
    private static String lastChatLine() {
        List<class_2561> m = client.field_1705.method_1743().addedMessages;
        return m.get(m.size() - 1).getString();
    }

    @Test
    void devToggleFlipsAndPrints() {
        client.typeCommand("/6kua dev tellraw");
        assertTrue(DebugMode.isEnabled(DebugMode.TELLRAW));
        // The new state is printed through the player, with §a before ON and §c before OFF.
        assertEquals("[6kua] dev tellraw: §aON", lastPlayerMessage());
        client.typeCommand("/6kua dev tellraw");
        assertFalse(DebugMode.isEnabled(DebugMode.TELLRAW));
        assertEquals("[6kua] dev tellraw: §cOFF", lastPlayerMessage());
        assertFalse(DebugMode.isAnyEnabled());
    }

    @Test
    void vfxAlphaSetsTheRuleAndSavesWithinBounds() throws Exception {
        ModelVFXTransparencyFeature vfx = FeatureManager.get(ModelVFXTransparencyFeature.class);
        // 0.5 becomes the alpha of the first itemDisplayRules entry under modelVfx in the saved
        // settings file.
        client.typeCommand("/6kua dev vfx alpha 0.5");
        assertEquals(0.5f, vfx.getSkillItemDisplayAlpha());
        assertEquals("VFX qp alpha set to 0.50", lastChatLine());
        String saved = Files.readString(TestGame.configFile("sixkuaqol_settings.json"));
        assertEquals(0.5f, JsonParser.parseString(saved).getAsJsonObject().getAsJsonObject("modelVfx")
                .getAsJsonArray("itemDisplayRules").get(0).getAsJsonObject().get("alpha").getAsFloat());

        // Chat lines are counted first, so the rejected value can be shown to add exactly one
        // line.
        int lines = client.field_1705.method_1743().addedMessages.size();
        // 2 is above 1.0, so the command only reports an error, and the alpha and the saved file
        // stay unchanged.
        client.typeCommand("/6kua dev vfx alpha 2");
        assertEquals(0.5f, vfx.getSkillItemDisplayAlpha());
        assertEquals(saved, Files.readString(TestGame.configFile("sixkuaqol_settings.json")));
        assertEquals(lines + 1, client.field_1705.method_1743().addedMessages.size());
        assertTrue(lastChatLine().contains("more than 1.0"), lastChatLine());
    }

    @Test
    void guideAddsAndClearsMarkers() {
        GuidanceMarkerStore store = ComponentManager.get(GuidanceMarkerStore.class);
        client.typeCommand("/6kua dev guide 1 2 3");
        assertEquals(1, store.markers().size());
        var pos = store.markers().get(0).pos();
        // The marker position holds doubles, so the arguments 1 2 3 read back as 1.0, 2.0 and 3.0.
        assertEquals(List.of(1.0, 2.0, 3.0), List.of(pos.method_10216(), pos.method_10214(), pos.method_10215()));
        client.typeCommand("/6kua dev guide clear");
        assertTrue(store.markers().isEmpty());
    }
}
