package mc.fabric.sixkuaqol.chat;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

import mc.fabric.sixkuaqol.TestGame;
import net.minecraft.class_124;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;

import org.junit.jupiter.api.Test;

/** Issue 6 part 4: with /6kua dev tellraw on, a tellraw-like message writes its text tree and JSON to the log. */
class TellrawDumpTest {

    static String log(Runnable r) {
        PrintStream old = System.err;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        System.setErr(new PrintStream(buf, true, UTF_8));
        try {
            r.run();
        } finally {
            System.setErr(old);
        }
        return buf.toString(UTF_8);
    }

    @Test
    void dumpWrittenOnlyWhileTheToggleIsOn() throws Exception {
        class_310 client = TestGame.boot(TellrawDumpTest.class);
        class_2561 msg = class_2561.method_43470("[公告] ").method_10862(class_2583.field_24360.method_10977(class_124.field_1065))
                .method_10852(class_2561.method_43470("hello"));

        assertEquals("", log(() -> client.receiveGameMessage(msg, false)), "off: nothing");
        client.typeCommand("/6kua dev tellraw");
        String on = log(() -> client.receiveGameMessage(msg, false));
        assertTrue(on.contains("[TellrawDebug] game message"), on);
        assertTrue(on.contains("root type=") && on.contains("string=\"[公告] hello\""), on);
        assertTrue(on.contains("  root.siblings[0] type=") && on.contains("content.literal=\"hello\""), on);
        assertTrue(on.contains("resolvedStyle={color=#FFAA00(gold)}"), on);
        assertTrue(on.contains("\njson:\n{") && on.contains("\"text\": \"[公告] \"") && on.contains("\"extra\": ["), on);

        assertEquals("", log(() -> client.receiveGameMessage(msg, true)), "overlay skipped");
        assertEquals("", log(() -> client.receiveGameMessage(class_2561.method_43470("plain"), false)), "plain literal skipped");
        String chat = log(() -> client.receiveChatMessage(msg));
        assertTrue(chat.contains("[TellrawDebug] chat message"), chat);
        client.typeCommand("/6kua dev tellraw");
        assertFalse(log(() -> client.receiveGameMessage(msg, false)).contains("TellrawDebug"), "off again");
    }
}
