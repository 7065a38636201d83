/*
 * Sends messages through the test client's game and chat receive paths, then checks the chat log,
 * the guidance marker store, the recorded sounds and the commands sent. Settings are seeded with a
 * monster warning volume of 0.4, which the sound test expects. The client and marker store are
 * shared across tests, so marker checks filter by colour, take the newest entry or compare
 * identities rather than expecting an empty store. clicks() walks a text tree to list the click
 * targets on its literal runs, and pressHotbar() stands in for a key press reaching the
 * interaction option hook.
 */
package mc.fabric.sixkuaqol.message;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.net.URI;
import java.util.ArrayList;
import java.util.List;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.guidance.MonsterSpawnTrackingFeature;
import mc.fabric.sixkuaqol.client.feature.interactions.InteractionOptionFeature;
import net.minecraft.class_1109;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_3417;
import net.minecraft.class_8828;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Incoming messages: image links become chat labels, quest and monster lines give markers and the warning sound, dialogue options go on the hotbar keys. */
class IncomingMessageTest {

    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(IncomingMessageTest.class,
                "sixkuaqol_settings.json", "{\"configVersion\":1,\"monsterWarnVolume\":0.4}");
    }

    /**
     * Every message the chat HUD was given, oldest first; lastChat() takes the newest.
     */
    static List<class_2561> chat() {
        return client.field_1705.method_1743().addedMessages;
    }

    static class_2561 lastChat() {
        return chat().get(chat().size() - 1);
    }

    /** Click-URL targets of the text's literal runs, in order. */
    static List<String> clicks(class_2561 t, List<String> out) {
        if (t.method_10851() instanceof class_8828 lit && !lit.comp_737().isEmpty()
                && t.method_10866().method_10970() instanceof class_2558.class_10608(URI uri)) {
            out.add(uri.toString());
        }
        t.method_10855().forEach(s -> clicks(s, out));
        return out;
    }

    static List<GuidanceMarkerStore.Marker> markers() {
        return ComponentManager.get(GuidanceMarkerStore.class).markers();
    }

    @Test
    void imageLinksBecomeLabelsInGameAndChatMessages() {
        // The URL becomes an [PNG] label whose literal runs carry the full URL, fragment included,
        // as click targets: three runs, hence three entries.
        String url = "https://example.com/cat.png#top";
        client.receiveGameMessage(class_2561.method_43470("look " + url + ", here"), false);
        assertEquals("look [PNG], here", lastChat().getString());
        assertEquals(List.of(url, url, url), clicks(lastChat(), new ArrayList<>()));

        int before = chat().size();
        // The chat path rewrites exactly like the game path, adds exactly one line, and matches
        // the upper-case GIF extension while keeping the query string in the click URL.
        client.receiveChatMessage(class_2561.method_43470("<Bob> see http://x.org/a/b.GIF?s=1"));
        assertEquals(before + 1, chat().size());
        assertEquals("<Bob> see [GIF]", lastChat().getString());
        assertEquals("http://x.org/a/b.GIF?s=1", clicks(lastChat(), new ArrayList<>()).get(0));

        String pageUrl = "https://example.com/page";
        class_2583 link = class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(pageUrl)));
        // Non-image URLs keep their text, and the existing link style is the only click target;
        // the bare URL gets no click of its own.
        client.receiveGameMessage(class_2561.method_43470("see " + pageUrl + " and https://example.com/").method_10862(link), false);
        assertEquals("see " + pageUrl + " and https://example.com/", lastChat().getString());
        assertEquals(List.of(pageUrl), clicks(lastChat(), new ArrayList<>()).stream().distinct().toList());
        // Neither a path ending in .html after .png nor a .png host with no path counts as an
        // image, so the text is left unchanged.
        class_2561 chatPage = class_2561.method_43470("<Bob> https://example.com/a.png.html https://cat.png");
        client.receiveChatMessage(chatPage);
        assertEquals(chatPage.getString(), lastChat().getString());
    }

    @Test
    void styledImageLinkKeepsItsClickTarget() {
        String full = "https://example.com/pics/cat.png?size=large";
        class_2583 style = class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(full)));
        // The label comes from the style's click URL, query included, so the click target is the
        // full address and not the visible text.
        client.receiveGameMessage(class_2561.method_43470("https://example.com/pics/cat.png").method_10862(style), false);
        assertEquals("[PNG]", lastChat().getString());
        assertEquals(List.of(full, full, full), clicks(lastChat(), new ArrayList<>()));

        String full2 = "https://example.com/pics/dog.jpg";
        class_2583 style2 = class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(full2)));
        // The visible URL has no extension, and the label is taken from the click target's .jpg;
        // the whole text carries style2, so "pic: ", the three label runs and " !" make five
        // targets.
        client.receiveGameMessage(class_2561.method_43470("pic: https://example.com/pics/dog !").method_10862(style2), false);
        assertEquals("pic: [JPG] !", lastChat().getString());
        assertEquals(List.of(full2, full2, full2, full2, full2), clicks(lastChat(), new ArrayList<>()));
    }

    @Test
    void questMarkerGoneAfterItsSeconds() throws Exception {
        // Lines with a duration add quest markers of 1 s and 0 s; the 已完成 line adds none.
        client.receiveGameMessage(class_2561.method_43470("[任務] 前往目標 [10,64,-5] 持續 1 秒"), false);
        client.receiveGameMessage(class_2561.method_43470("[任務] 前往 [-3, 70, 8] 持續 0 秒"), false);
        client.receiveGameMessage(class_2561.method_43470("[任務] 前往 [1,2,3] 已完成"), false);
        // Quest markers are told apart from others in the shared store by their box colour.
        List<GuidanceMarkerStore.Marker> quest = markers().stream().filter(m -> m.boxArgb() == 0x78FF8800).toList();
        assertEquals(2, quest.size());
        // List order follows arrival, so index 0 is the [10,64,-5] marker.
        assertEquals(-5, quest.get(0).pos().field_1350);
        // After one tick the 0-second marker is gone while the 1-second one stays.
        client.tick();
        assertTrue(markers().contains(quest.get(0)));
        assertTrue(markers().stream().noneMatch(m -> m == quest.get(1)));
        // 1050 ms passes the 1 s lifetime in wall-clock time, and the next tick removes the
        // marker.
        Thread.sleep(1050);
        client.tick();
        assertTrue(markers().stream().noneMatch(m -> m == quest.get(0)));
    }

    @Test
    void monsterMarkerAndWarningSound() throws Exception {
        // A spawn line adds a marker labelled with the monster's name at the given coordinates.
        client.receiveGameMessage(class_2561.method_43470("[系統] 哥布林王 出現了！位置 (100, 70, -20)"), false);
        GuidanceMarkerStore.Marker m = markers().get(markers().size() - 1);
        assertEquals("哥布林王", m.label());
        assertEquals(100, m.pos().field_1352);
        client.tick();
        assertTrue(markers().contains(m));
        MonsterSpawnTrackingFeature f = FeatureManager.get(MonsterSpawnTrackingFeature.class);
        // Reads the private scheduled list through reflection; its first record's expiryMs should
        // lie about 30 s ahead, with the window 29,000..30,000 allowing for time spent in the
        // test.
        var field = MonsterSpawnTrackingFeature.class.getDeclaredField("scheduled");
        field.setAccessible(true);
        Record s = (Record) ((List<?>) field.get(f)).get(0);
        var expiryMs = s.getClass().getDeclaredMethod("expiryMs");
        expiryMs.setAccessible(true);
        long expiry = (long) expiryMs.invoke(s);
        long left = expiry - System.currentTimeMillis();
        assertTrue(left > 29_000 && left <= 30_000, "left " + left);

        int markerCount = markers().size(), played = client.soundManager.played.size();
        // A warning line with coordinates adds no marker but plays one sound at the configured 0.4
        // volume and pitch 1.
        client.receiveGameMessage(class_2561.method_43470("[系統] 魔物氣息愈發強烈了 (1, 2, 3)"), false);
        assertEquals(markerCount, markers().size());
        class_1109 sound = (class_1109) client.soundManager.played.get(played);
        assertEquals(class_3417.field_17265, sound.sound);
        assertEquals(0.4f, sound.volume);
        assertEquals(1.0f, sound.pitch);

        // Neither a disabled warning sound nor a negative volume plays anything, so only the one
        // sound above is recorded; the volume is then set back for later tests.
        f.setWarnSoundEnabled(false);
        client.receiveGameMessage(class_2561.method_43470("[系統] 魔物氣息愈發強烈"), false);
        f.setWarnSoundEnabled(true);
        f.setWarnVolume(-0.2f);
        client.receiveGameMessage(class_2561.method_43470("[系統] 魔物氣息愈發強烈"), false);
        assertEquals(played + 1, client.soundManager.played.size());
        f.setWarnVolume(0.4f);
    }

    /**
     * The hover text is what marks a line as a dialogue option; a plain line with the same text is
     * ignored, as dialogueOptionLineRules shows.
     */
    static class_2561 option(String line) {
        return class_2561.method_43470(line).method_10862(class_2583.field_24360
                .method_10949(new class_2568.class_10613(class_2561.method_43470("選擇"))));
    }

    /** A hotbar key press, then the handleInputEvents HEAD hook (MinecraftClientInteractionOptionMixin). */
    static void pressHotbar(int key) {
        // timesPressed is set straight on key binding key - 1, so key 1 is index 0.
        client.field_1690.field_1852[key - 1].timesPressed = 1;
        InteractionOptionFeature.consumeHotbarInput(client);
        client.method_1508();
    }

    @Test
    void dialogueOptionsOnHotbarKeys() {
        // A live view of the sent commands, so later sends show up in it.
        List<String> sent = client.networkHandler.commandsSent;
        int slot = client.field_1724.method_31548().field_7545;
        client.receiveGameMessage(option("[1] [村民] 我要買東西"), false);
        client.receiveGameMessage(option("[2] [村民] 再見"), false);
        // The press sends the option's command, is consumed (timesPressed back to 0) and leaves
        // the selected hotbar slot as it was.
        pressHotbar(2);
        assertEquals(List.of("interactions useoption 2"), sent);
        assertEquals(0, client.field_1690.field_1852[1].timesPressed);
        assertEquals(slot, client.field_1724.method_31548().field_7545);
        // Once used, the options are spent: a second press sends nothing and stays unconsumed.
        pressHotbar(2);
        assertEquals(1, sent.size());
        assertEquals(1, client.field_1690.field_1852[1].timesPressed);

        client.receiveGameMessage(option("[1] [村民] 好"), false);
        client.receiveChatMessage(option("[2] [村民] 不好"));
        // Options from both receive paths are dropped by the dialogue-end line, so key 1 then
        // sends nothing.
        client.receiveGameMessage(class_2561.method_43470("§7對話結束"), false);
        pressHotbar(1);
        assertEquals(1, sent.size());
    }

    @Test
    void dialogueOptionLineRules() {
        List<String> sent = client.networkHandler.commandsSent;
        sent.clear();
        // Each of these is rejected: an option without the hover text, a [2] with no accepted [1]
        // before it, and an option received with the flag set to true.
        client.receiveGameMessage(class_2561.method_43470("[1] [村民] 沒有提示"), false);
        client.receiveGameMessage(option("[2] [村民] 沒有第一項"), false);
        client.receiveGameMessage(option("[1] [村民] 動作列"), true);
        pressHotbar(1);
        pressHotbar(2);
        assertEquals(List.of(), sent);

        // After this blank line, an option numbered 3 is accepted even though no [1] came before
        // it.
        client.receiveGameMessage(class_2561.method_43470("§r "), false);
        client.receiveGameMessage(option("[3] [村民] 間隔後"), false);
        // No command is sent for the key while a screen is open; once the screen is closed, the
        // same key sends.
        client.method_1507(new net.minecraft.class_408(""));
        pressHotbar(3);
        assertEquals(List.of(), sent);
        client.method_1507(null);
        pressHotbar(3);
        assertEquals(List.of("interactions useoption 3"), sent);

        client.receiveGameMessage(option("[1] [村民] 逾時"), false);
        // 240 ticks later the option has lapsed, and the press sends nothing more.
        for (int i = 0; i < 240; i++) client.tick();
        pressHotbar(1);
        assertEquals(1, sent.size());
    }
}
