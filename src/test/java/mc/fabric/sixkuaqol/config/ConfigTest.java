/*
 * Checks how the config classes load, migrate, validate and save their JSON files in the game dir
 * TestGame.boot sets up. The boot writes three prepared files, so the first tests see what the mod
 * made of them at start: a broken settings file, a version-3 HUD file and an unversioned buff
 * preview file. Later steps overwrite files through write and call each class's static load
 * directly, so the tests share the files on disk and each one writes what it needs before it
 * loads.
 */
package mc.fabric.sixkuaqol.config;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.file.Files;
import java.util.List;
import java.util.Map;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.config.ConfigManager;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig;
import mc.fabric.sixkuaqol.client.config.BuffPreviewConfig.MatchMode;
import mc.fabric.sixkuaqol.client.config.DpsHudConfig;
import mc.fabric.sixkuaqol.client.config.GifHudConfig;
import mc.fabric.sixkuaqol.client.config.ModelVFXTransparencyConfig.ItemDisplayRule;
import mc.fabric.sixkuaqol.client.config.SettingsConfig;
import mc.fabric.sixkuaqol.client.config.ShopEnhanceConfig;
import mc.fabric.sixkuaqol.client.config.SkillHudConfig;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** The settings files loaded at start (migration, validation, defaults on a bad file) and saved. */
class ConfigTest {

    /**
     * File names relative to the game's config directory, reused both for boot seeding and for
     * later writes.
     */
    private static final String SETTINGS = "sixkuaqol_settings.json", HUD = "sixkuaqol_hud.json",
            BUFF = "sixkuaqol_buff_preview.json";
    /**
     * Read right after boot, before any test can overwrite the settings file, to show that loading
     * the broken file did not rewrite it.
     */
    private static String settingsAfterBoot;

    @BeforeAll
    static void boot() throws Exception {
        // Settings are not valid JSON. The HUD file is at version 3 with a fractional alpha and a
        // single slot. The buff file has no version and uses flat position fields and scaleX.
        TestGame.boot(ConfigTest.class,
                SETTINGS, "{bad",
                HUD, "{\"configVersion\":3,\"slotAlpha\":0.3,\"buffTextScale\":1.5,\"buffMapping\":{\"a\":\"b\"},"
                        + "\"slots\":[{\"relX\":0.1}]}",
                BUFF, "{\"relX\":0.2,\"relY\":0.3,\"scaleX\":2.0,\"borderColor\":123}");
        settingsAfterBoot = Files.readString(TestGame.configFile(SETTINGS));
    }

    private static void write(String name, String json) throws Exception {
        Files.writeString(TestGame.configFile(name), json);
    }

    private static JsonObject read(String name) throws Exception {
        return JsonParser.parseString(Files.readString(TestGame.configFile(name))).getAsJsonObject();
    }

    @Test
    void oldFilesMigrateAtStartAndSaveAtCurrentVersion() throws Exception {
        SkillHudConfig hud = ConfigManager.INSTANCE.skillHud;
        // The version-3 step scales the alpha by 100: 0.3 becomes 30.
        assertEquals(30, hud.slotAlpha);
        assertEquals(1.5f, hud.buffTextScale);
        // The stored mapping {"a":"b"} is replaced by the default during migration, unlike the
        // version-4 load further down.
        assertEquals(SkillHudConfig.DEFAULT_BUFF_MAPPING, hud.buffMapping);
        // One stored slot is filled out to four, using the per-slot default positions.
        assertEquals(4, hud.slots.length);
        assertEquals(SkillHudConfig.getDefaultSlotRelX(0), hud.slots[0].relX);
        assertEquals(SkillHudConfig.getDefaultSlotRelY(3), hud.slots[3].relY);

        BuffPreviewConfig buff = ConfigManager.INSTANCE.buffPreview;
        assertEquals(1, buff.boxes.size());
        BuffPreviewConfig.BuffBox box = buff.boxes.get(0);
        // The flat fields become a single box, with scaleX read as the box's scale.
        assertArrayEquals(new float[] {0.2f, 0.3f, 2.0f}, new float[] {box.relX, box.relY, box.scale});
        // The migrated box gets one CONTAINS "*" whitelist entry and an empty blacklist.
        assertEquals(1, box.whitelist.size());
        assertEquals(MatchMode.CONTAINS, box.whitelist.get(0).mode);
        assertEquals("*", box.whitelist.get(0).text);
        assertTrue(box.blacklist.isEmpty());
        assertEquals(123, buff.borderColor);

        // Saved files carry the current version, so the next load does not migrate again.
        hud.save();
        buff.save();
        assertEquals(4, read(HUD).get("configVersion").getAsInt());
        assertEquals(3, read(BUFF).get("configVersion").getAsInt());
        // Reloading keeps 30, so the saved version stops the alpha from being scaled a second
        // time.
        assertEquals(30, SkillHudConfig.load().slotAlpha);
        assertEquals(2.0f, BuffPreviewConfig.load().boxes.get(0).scale);

        // Files already at the version skip that step.
        write(HUD, "{\"configVersion\":4,\"slotAlpha\":1,\"buffMapping\":{\"a\":\"b\"}}");
        SkillHudConfig v4 = SkillHudConfig.load();
        assertEquals(1, v4.slotAlpha);
        assertEquals(Map.of("a", "b"), v4.buffMapping);
        // A version-2 buff file still gets the box step, but this time the flat field is named
        // scale.
        write(BUFF, "{\"configVersion\":2,\"scale\":1.5,\"relX\":0.5}");
        assertEquals(1.5f, BuffPreviewConfig.load().boxes.get(0).scale);
        assertEquals(0.5f, BuffPreviewConfig.load().boxes.get(0).relX);
        // At version 3, flat fields are ignored and the default box's relX of 0.01 is used.
        write(BUFF, "{\"configVersion\":3,\"relX\":0.5}");
        assertEquals(0.01f, BuffPreviewConfig.load().boxes.get(0).relX);
        // An explicit boxes array wins over flat fields even in a version-1 file, so it stays
        // empty.
        write(BUFF, "{\"configVersion\":1,\"relX\":0.5,\"boxes\":[]}");
        assertTrue(BuffPreviewConfig.load().boxes.isEmpty());
    }

    @Test
    void badOrMissingFileGivesDefaults() throws Exception {
        SettingsConfig s = ConfigManager.INSTANCE.settings;
        assertTrue(s.featureEnabled.isEmpty());
        assertEquals(1, s.configVersion);
        // The broken file is left on disk unchanged, not replaced by defaults.
        assertEquals("{bad", settingsAfterBoot);

        // Each case is bad JSON, a non-object, empty text, JSON null or a wrong field type; the
        // last one also shows that the whole file is dropped, since its positioned:false is not
        // kept.
        for (String bad : List.of("{bad", "[1]", "", "null", "{\"slotAlpha\":\"x\",\"positioned\":false}")) {
            write(HUD, bad);
            SkillHudConfig hud = SkillHudConfig.load();
            assertEquals(75, hud.slotAlpha, bad);
            assertTrue(hud.positioned, bad);
            assertEquals(4, hud.configVersion, bad);
            assertEquals(SkillHudConfig.getDefaultSlotRelSize(1), hud.slots[1].relSize, bad);
        }
        Files.delete(TestGame.configFile(HUD));
        assertEquals(SkillHudConfig.DEFAULT_BUFF_MAPPING, SkillHudConfig.load().buffMapping);
        // Loading with no file returns defaults without creating the file.
        assertFalse(Files.exists(TestGame.configFile(HUD)));
    }

    @Test
    void settingsDefaultsHudProxyKeysAndValidation() throws Exception {
        SettingsConfig s = ConfigManager.INSTANCE.settings;
        assertTrue(s.isEnabled("chat_copy") && s.isEnabled(SettingsConfig.DPS_HUD_ID) && s.isHudEnabled());
        assertFalse(s.isEnabled(SettingsConfig.FULL_GAMMA_ID) || s.isEnabled(SettingsConfig.SHOP_QUICK_SELL_ID));
        assertEquals(1.0f, s.monsterWarnVolume);
        assertTrue(s.monsterWarnSoundEnabled);
        assertEquals(0xFF4F8CFF, s.themeColor);
        ItemDisplayRule rule = s.modelVfx.itemDisplayRules.get(0);
        assertEquals(List.of("model_key", "qp_*", 0.35f), List.of(rule.matchTarget, rule.pattern, rule.alpha));

        // Legacy split keys: the HUD is off if either is off; a stored hud key wins over them.
        write(SETTINGS, "{\"configVersion\":1,\"featureEnabled\":{\"gif_hud\":false,\"full_gamma\":true}}");
        SettingsConfig legacy = SettingsConfig.load();
        assertFalse(legacy.isHudEnabled() || legacy.isEnabled("skill_hud") || legacy.isEnabled("gif_hud"));
        assertTrue(legacy.isEnabled(SettingsConfig.FULL_GAMMA_ID));
        // The stored hud key overrides skill_hud being false.
        write(SETTINGS, "{\"configVersion\":1,\"featureEnabled\":{\"hud\":true,\"skill_hud\":false}}");
        assertTrue(SettingsConfig.load().isEnabled("skill_hud"));

        SettingsConfig fresh = SettingsConfig.load();
        // The split keys follow the hud key, so disabling gif_hud alone changes nothing.
        fresh.setEnabled("gif_hud", false);
        assertTrue(fresh.isEnabled("gif_hud"));
        fresh.setHudEnabled(false);
        // Saving after setHudEnabled(false) writes false to hud and to both split keys.
        fresh.save();
        JsonObject saved = read(SETTINGS).getAsJsonObject("featureEnabled");
        for (String key : List.of("hud", "skill_hud", "gif_hud")) assertFalse(saved.get(key).getAsBoolean(), key);
        assertFalse(SettingsConfig.load().isEnabled("skill_hud"));

        // featureEnabled is null, the volume is out of range, and the rules list holds a null, a
        // blank-named rule and a rule with an unknown target.
        write(SETTINGS, "{\"configVersion\":1,\"featureEnabled\":null,\"monsterWarnVolume\":1.5,\"modelVfx\":"
                + "{\"itemDisplayRules\":[null,{\"name\":\" \",\"matchTarget\":\"PART_NAME\",\"pattern\":null,\"alpha\":1.5},"
                + "{\"matchTarget\":\"bogus\",\"alpha\":-1}]}}");
        SettingsConfig v = SettingsConfig.load();
        assertTrue(v.featureEnabled.isEmpty());
        assertEquals(1.0f, v.monsterWarnVolume);
        List<ItemDisplayRule> rules = v.modelVfx.itemDisplayRules;
        // The null entry is dropped. The others are fixed: a blank name becomes "Unnamed rule",
        // the target is lowercased, a null pattern becomes "", and alpha is held in 0..1, so 1.5
        // gives 1.0 and -1 gives 0.0. An unknown target becomes model_key.
        assertEquals(2, rules.size());
        assertEquals(List.of("Unnamed rule", "part_name", "", 1.0f),
                List.of(rules.get(0).name, rules.get(0).matchTarget, rules.get(0).pattern, rules.get(0).alpha));
        assertEquals(List.of("model_key", 0.0f), List.of(rules.get(1).matchTarget, rules.get(1).alpha));
        // An empty rules list is refilled with the default rule.
        write(SETTINGS, "{\"modelVfx\":{\"itemDisplayRules\":[]}}");
        assertEquals("qp_*", SettingsConfig.load().modelVfx.itemDisplayRules.get(0).pattern);
    }

    @Test
    void hudFilesResetOutOfRangeValues() throws Exception {
        // An out-of-range value is reset to its default, not clamped: slotAlpha 150 gives 75 and
        // buffTextScale 3 gives 0.75. Null mapping and slots fall back to defaults.
        write(HUD, "{\"configVersion\":4,\"slotAlpha\":150,\"buffTextScale\":3,\"buffMapping\":null,\"slots\":null}");
        SkillHudConfig hud = SkillHudConfig.load();
        assertEquals(75, hud.slotAlpha);
        assertEquals(0.75f, hud.buffTextScale);
        assertEquals(SkillHudConfig.DEFAULT_BUFF_MAPPING, hud.buffMapping);
        assertEquals(SkillHudConfig.getDefaultSlotRelX(2), hud.slots[2].relX);

        write(BUFF, "{\"configVersion\":3,\"boxes\":[null,{\"scale\":5,\"whitelist\":[{\"text\":\" \"},null,{\"mode\":null,"
                + "\"text\":\"力量\"}],\"blacklist\":null},{\"scale\":0.2},{\"scale\":4}]}");
        List<BuffPreviewConfig.BuffBox> boxes = BuffPreviewConfig.load().boxes;
        // Null boxes are dropped. Scales 5 and 0.2 reset to 1.0 while 4 is kept. In the whitelist,
        // blank text and null entries are dropped and a null mode becomes CONTAINS; a null
        // blacklist becomes empty.
        assertEquals(List.of(1.0f, 1.0f, 4.0f), boxes.stream().map(b -> b.scale).toList());
        assertEquals(1, boxes.get(0).whitelist.size());
        assertEquals(MatchMode.CONTAINS, boxes.get(0).whitelist.get(0).mode);
        assertTrue(boxes.get(0).blacklist.isEmpty());

        write("sixkuaqol_dps_hud.json", "{\"scale\":7,\"relX\":1.5,\"relY\":-0.1,\"idleHideSeconds\":0,\"textColor\":5}");
        DpsHudConfig dps = DpsHudConfig.load();
        // Each out-of-range field gets its own replacement: scale 7 gives 0.975, relX 1.5 gives
        // 0.01, relY -0.1 gives 0.04 and idleHideSeconds 0 gives 15. textColor 5 is kept.
        assertArrayEquals(new float[] {0.975f, 0.01f, 0.04f}, new float[] {dps.scale, dps.relX, dps.relY});
        assertEquals(15, dps.idleHideSeconds);
        assertEquals(5, dps.textColor);
        // 6, 1 and 120 are all kept, so each lies inside its accepted range.
        write("sixkuaqol_dps_hud.json", "{\"scale\":6,\"relX\":1,\"idleHideSeconds\":120}");
        dps = DpsHudConfig.load();
        assertEquals(List.of(6f, 1f, 120), List.of(dps.scale, dps.relX, dps.idleHideSeconds));

        // Null entries and entries with a blank url are dropped; relX 9 is kept as stored.
        write("sixkuaqol_gif_hud.json", "{\"gifs\":[null,{\"url\":\" \"},{\"url\":\"http://a/b.gif\",\"relX\":9}]}");
        GifHudConfig gif = GifHudConfig.load();
        assertEquals(1, gif.gifs.size());
        assertEquals(9f, gif.gifs.get(0).relX);

        // Null lists load as empty ones.
        write("sixkuaqol_shop.json", "{\"keywords\":null,\"pinned\":null}");
        ShopEnhanceConfig shop = ShopEnhanceConfig.load();
        assertTrue(shop.keywords.isEmpty() && shop.pinned.isEmpty());
    }
}
