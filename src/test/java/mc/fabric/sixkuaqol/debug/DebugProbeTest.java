/*
 * Checks that each developer probe writes its dump to the log only while its toggle is on, and
 * only for the input it watches. Each test feeds the input once with the probe off and expects an
 * empty log, toggles the probe with the chat command, and feeds the input again. It then checks
 * that a repeat input logs nothing and toggles the probe off again. All tests share one booted
 * client, and emptyWorld resets the entities, boss bars and open screen before each one.
 */
package mc.fabric.sixkuaqol.debug;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.UUID;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.ComponentManager;
import mc.fabric.sixkuaqol.client.component.modelvfx.ModelVFXTracker;
import net.minecraft.class_1259;
import net.minecraft.class_1297;
import net.minecraft.class_1299;
import net.minecraft.class_1309;
import net.minecraft.class_1707;
import net.minecraft.class_1799;
import net.minecraft.class_1802;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_345;
import net.minecraft.class_476;
import net.minecraft.class_8113;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Debug probes: each one switched on by `/6kua dev <toggle>` logs its dump on its input, nothing while off. */
class DebugProbeTest {

    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(DebugProbeTest.class);
    }

    @BeforeEach
    void emptyWorld() {
        // The client is shared by every test, so this state is cleared to keep one test's
        // entities, bars or screen from reaching another probe.
        client.field_1687.entities.clear();
        client.field_1705.method_1740().field_2060.clear();
        client.method_1507(null);
    }

    interface Input { void run() throws Exception; }

    /** What the mod logs (slf4j-simple to System.err) during the input. */
    static String log(Input input) throws Exception {
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        PrintStream err = System.err;
        // Autoflush sends each logged line to the buffer as it is written. The finally block
        // restores the old stream even when the input throws, so later tests are not left writing
        // into a lost buffer.
        System.setErr(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            input.run();
        } finally {
            System.setErr(err);
        }
        return buf.toString(StandardCharsets.UTF_8);
    }

    static void dev(String toggle) {
        // The command flips the toggle, so each test calls it a second time at the end to leave
        // its probe off.
        client.typeCommand("/6kua dev " + toggle);
    }

    @Test
    void chestScanLogsTheChestOnScan() throws Exception {
        // Slot 0 holds the empty stack and slot 1 holds two items, so the dump should report one
        // occupied slot out of 27.
        class_1707 handler = new class_1707(1, 3, List.of(class_1799.field_8037, new class_1799(class_1802.field_8802, 2)));
        class_476 chest = new class_476(handler, class_2561.method_43470("寶箱"));
        client.method_1507(chest);
        // The Scan button's corner is found from a centred panel 176 wide and 168 tall: 180 px
        // right of the panel's left edge and 27 px below its top. Clicks land 2 px inside that
        // corner or 2 px to its left.
        int bx = (chest.field_22789 - 176) / 2 + 180, by = (chest.field_22790 - 168) / 2 + 27;
        // While the probe is off, a click there logs nothing and no Scan label is drawn.
        assertEquals("", log(() -> client.clickScreen(bx + 2, by + 2, 0)));
        assertFalse(client.renderScreen(0, 0).drawnStrings().contains("Scan"));

        dev("chest-scan");
        assertTrue(client.renderScreen(0, 0).drawnStrings().contains("Scan"));
        String out = log(() -> client.clickScreen(bx + 2, by + 2, 0));
        assertTrue(out.contains("6kua/ChestScan") && out.contains("[ChestScan] \"寶箱\"  slots=27"), out);
        assertTrue(out.contains("[slot  1] minecraft:diamond_sword x2") && out.contains("occupied=1/27"), out);
        assertEquals("", log(() -> client.clickScreen(bx - 2, by + 2, 0) /* beside the button */));
        dev("chest-scan");
    }

    @Test
    void tellrawDumpOnlyWithToggleOn() throws Exception {
        // A gold-styled literal root with one literal sibling. The dump should list the sibling,
        // the resolved gold colour and the JSON form.
        class_2561 msg = class_2561.method_43470("[公告] ").method_10862(class_2583.field_24360.method_10977(class_124.field_1065))
                .method_10852(class_2561.method_43470("hello"));
        assertEquals("", log(() -> client.receiveGameMessage(msg, false)));
        dev("tellraw");
        String out = log(() -> client.receiveGameMessage(msg, false));
        assertTrue(out.contains("6kua/TellrawDebug") && out.contains("[TellrawDebug] game message"), out);
        assertTrue(out.contains("root type=") && out.contains("string=\"[公告] hello\""), out);
        assertTrue(out.contains("  root.siblings[0] type=") && out.contains("content.literal=\"hello\""), out);
        assertTrue(out.contains("resolvedStyle={color=#FFAA00(gold)}"), out);
        assertTrue(out.contains("\njson:\n{") && out.contains("\"text\": \"[公告] \"") && out.contains("\"extra\": ["), out);
        // Overlay messages, and plain literals with no style or siblings, are not dumped. Chat
        // messages are dumped under their own label.
        assertEquals("", log(() -> client.receiveGameMessage(msg, true)), "overlay skipped");
        assertEquals("", log(() -> client.receiveGameMessage(class_2561.method_43470("plain"), false)), "plain literal skipped");
        assertTrue(log(() -> client.receiveChatMessage(msg)).contains("[TellrawDebug] chat message"));
        dev("tellraw");
    }

    @Test
    void entityProbeLogsEntitiesEnteringTheRadius() throws Exception {
        // Only the zombie at distance 2 should be logged, with its tag. The one at 4 is outside
        // the radius and the player is left out. A second tick logs nothing, because only entities
        // newly inside the radius are reported.
        class_1297 near = new class_1297(class_1299.field_6051, 2, 64, 0);
        near.method_5780("boss");
        class_1297 far = new class_1297(class_1299.field_6051, 4, 64, 0);
        client.field_1687.entities.addAll(List.of(client.field_1724, near, far));
        assertEquals("", log(client::tick));

        dev("entity-probe");
        String out = log(client::tick);
        assertTrue(out.contains("[EntityProbe] minecraft:zombie#" + near.id + "  dist=2.00") && out.contains("tags=[boss]"), out);
        assertFalse(out.contains("#" + far.id + " ") || out.contains("minecraft:player"), out);
        assertEquals("", log(client::tick));
        dev("entity-probe");
    }

    @Test
    void bossBarProbeLogsEachTitle() throws Exception {
        UUID id = UUID.randomUUID();
        // The bar is logged once per title. An unchanged title logs nothing on the next tick, and
        // a renamed bar is logged again.
        class_345 bar = new class_345(id, class_2561.method_43470("魔王"), 0.5f, class_1259.class_1260.field_5788);
        client.field_1705.method_1740().field_2060.put(id, bar);
        assertEquals("", log(client::tick));

        dev("bossbar-probe");
        String out = log(client::tick);
        assertTrue(out.contains("[BossBarProbe] bar 1/1  " + id) && out.contains("progress=0.500"), out);
        assertTrue(out.contains("plain=\"魔王\"") && out.contains("json:") && out.contains("run#1"), out);
        assertEquals("", log(client::tick));
        bar.name = class_2561.method_43470("魔王 II");
        assertTrue(log(client::tick).contains("plain=\"魔王 II\""));
        dev("bossbar-probe");
    }

    @Test
    void modelProbeLogsTrackerSnapshot() throws Exception {
        class_1297 zombie = new class_1309(class_1299.field_6051, 3, 64, 0);
        // A display entity holding an item, placed near the zombie, so the tracker builds a
        // cluster that takes in both.
        class_1297 carrier = new class_8113.class_8122(new class_1799(class_1802.field_18138));
        carrier.method_5814(1, 65, 0);
        client.field_1687.entities.addAll(List.of(carrier, zombie));
        assertEquals("", log(client::tick));

        dev("model-probe");
        String out = log(client::tick);
        assertTrue(out.contains("[ModelVFXProbe] revision=") && out.contains("clusters="), out);
        assertTrue(out.contains("minecraft:zombie#" + zombie.id), out);
        assertEquals("", log(client::tick));
        carrier.method_5814(1, 65, 2);
        zombie.method_5814(3, 64, 2);
        client.tick();
        // After both entities move to z 2 and a tick runs, the cluster's bounds must have moved
        // with them, to within 0.5.
        assertEquals(2.0, ComponentManager.get(ModelVFXTracker.class).getClusters().get(0).bounds().field_1321, 0.5, "the box follows a moved cluster");
        dev("model-probe");
    }

    @Test
    void damageReaderLogsDecodedIndicators() throws Exception {
        // A text display named damageIndicator is decoded and logged with dmg=130.0. A display
        // with glyph text but named hologram is ignored.
        class_8113.class_8123 hit = new class_8113.class_8123(class_2561.method_43470("\uE01C\uF801\uE01E\uE01B"));
        hit.method_5665(class_2561.method_43470("damageIndicator"));
        hit.method_5814(5, 65, 0);
        class_8113.class_8123 sign = new class_8113.class_8123(class_2561.method_43470("\uE01C"));
        sign.method_5665(class_2561.method_43470("hologram"));
        client.field_1687.entities.addAll(List.of(hit, sign));
        assertEquals("", log(client::tick));

        dev("damage-read");
        String out = log(client::tick);
        assertTrue(out.contains("[DamageReader] dmg=130.0") && out.contains("entity#" + hit.id), out);
        assertFalse(out.contains("entity#" + sign.id), out);
        assertEquals("", log(client::tick));
        dev("damage-read");
    }
}
