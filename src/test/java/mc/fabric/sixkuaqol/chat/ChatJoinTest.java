/*
 * Tests the chat screen's click-to-copy, its image-link preview zoom and how image links are
 * rewritten in received messages, all against a client booted once for the class. A click or
 * scroll is decided by two things: the style last passed to ChatHudInteractableMixin's hover
 * handler and the mouse position. So each test sets the hover style first, then fires Fabric's
 * screen mouse events or the client's click and scroll calls. The chat HUD's lines, its added
 * messages and the clipboard record persist across tests, so tests clear the record or read only
 * the newest entry.
 */
package mc.fabric.sixkuaqol.chat;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.util.List;

import javax.imageio.ImageIO;

import com.sun.net.httpserver.HttpServer;

import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.render.ChatFlash;
import mc.fabric.sixkuaqol.mixin.client.chat.ChatHudInteractableMixin;
import net.fabricmc.fabric.api.client.screen.v1.ScreenMouseEvents;
import net.minecraft.class_11909;
import net.minecraft.class_124;
import net.minecraft.class_2558;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_303;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_338;
import net.minecraft.class_408;
import net.minecraft.class_5251;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;
import org.spongepowered.asm.mixin.injection.callback.CallbackInfo;

/** In the chat screen: a click copies a message, the wheel zooms an image link's preview; text after an image link keeps its style. */
class ChatJoinTest {

    /**
     * Shared by every test; chat lines and added messages pile up in it across tests.
     */
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(ChatJoinTest.class);
    }

    /** As the chat HUD would while rendering: the style under the mouse goes through ChatHudInteractableMixin. */
    static void hover(class_2583 style) throws Exception {
        // A fresh mixin instance is made and then dropped, so the style it captures must outlive
        // that instance for later clicks to see it.
        TestGame.call(ChatHudInteractableMixin.class, new ChatHudInteractableMixin(), "captureHoverStyle", style, new CallbackInfo());
    }

    /**
     * A rendered chat line with added-time 0; endOfEntry marks the last line of a message, which
     * is how a wrapped message's lines are told apart.
     */
    static class_303.class_7590 line(String s, boolean endOfEntry) {
        return new class_303.class_7590(0, class_2561.method_43470(s).method_30937(), endOfEntry);
    }

    @Test
    void clickOnATwoLineMessageCopiesItWhole() throws Exception {
        // Inserted at index 0 so these four lines are the newest and sit at the bottom of the
        // chat, ahead of anything an earlier test added.
        class_338 hud = client.field_1705.method_1743();
        // newest first: a one-line message, then a message wrapped in two lines (end marker on its last line)
        hud.field_2064.addAll(0, List.of(line("newer", true), line("  the tail ", true), line("The head of", false),
                line("older", true)));
        // A null style means nothing is under the mouse, so the click counts as plain chat text.
        hover(null);
        client.method_1507(new class_408(""));
        int h = client.method_22683().method_4502();

        client.field_1774.clipboardWrites.clear();
        // Lines appear to be 9 px tall above h - 40: "newer" spans h-49..h-40, "  the tail "
        // h-58..h-49 and "The head of" h-67..h-58, so this click hits the head line, yet the whole
        // wrapped message is copied, trimmed and joined with one space.
        client.clickScreen(10, h - 40 - 22, 0);
        assertEquals(List.of("The head of the tail"), client.field_1774.clipboardWrites);
        class_332 ctx = client.renderScreen(10, h - 40 - 22);
        assertTrue(ctx.drawnStrings().stream().anyMatch(s -> s.contains("已複製")), ctx.drawnStrings().toString());
        // A fresh context, so its fills hold only what ChatFlash draws.
        class_332 flash = new class_332(client, new net.minecraft.class_11246(), 0, 0);
        ChatFlash.render(flash, hud, true);
        // The flash covers both lines of the copied message, h-67 to h-49, which is 18 px.
        assertEquals(h - 40 - 27, flash.fills.get(0).y1());
        assertEquals(h - 40 - 9, flash.fills.get(0).y2());

        // h - 45 lies on the bottom line, so only the one-line message is copied.
        client.clickScreen(10, h - 40 - 5, 0);
        assertEquals("newer", client.field_1774.clipboardWrites.get(1));
        // y = 0 is above every chat line, so this click copies nothing.
        client.clickScreen(10, 0, 0);
        // A style with a hover text blocks the copy even where plain text would be copied.
        hover(class_2583.field_24360.method_10949(new class_2568.class_10613(class_2561.method_43470("tip"))));
        client.clickScreen(10, h - 40 - 5, 0);
        assertEquals(2, client.field_1774.clipboardWrites.size(), "no copy above the chat or on a hover text");
    }

    @Test
    void onlyALeftClickOnPlainChatTextCopies() throws Exception {
        // The colour is set on the node holding the URL; the sibling label text has no style of
        // its own and inherits it.
        class_2561 msg = class_2561.method_43470("報名 https://example.com/a.png")
                .method_10862(class_2583.field_24360.method_10977(class_124.field_1065))
                .method_10852(class_2561.method_43470(" 點我報名"));
        client.receiveGameMessage(msg, false);
        List<class_2561> added = client.field_1705.method_1743().addedMessages;
        class_2561 shown = added.get(added.size() - 1);
        // After the URL is rewritten as "[PNG]", the sibling text must still be drawn with the
        // parent's colour.
        assertEquals(class_5251.method_27718(class_124.field_1065), styleOf(shown, '點').method_10973(), "colour kept after the label");

        client.method_1507(new class_408(""));
        client.field_1774.clipboardWrites.clear();
        // Same bottom-line offset as the wrapped-message test, where the newest message is drawn.
        double y = client.method_22683().method_4502() - 40 - 5;
        hover(styleOf(shown, 'P'));
        // Hovering the label's 'P' hands the click on to the link's own action, so the event
        // returns true and nothing is copied.
        assertTrue(allowClick(y, 0), "a click on the [PNG] label goes on to its link");
        hover(styleOf(shown, '報'));
        // Button 1 is not a copy, so even on plain text the event goes on and the clipboard stays
        // empty.
        assertTrue(allowClick(y, 1), "a right click is not a copy");
        assertEquals(List.of(), client.field_1774.clipboardWrites);
        // A left click on plain text is consumed (false) and copies the displayed text, label
        // included.
        assertFalse(allowClick(y, 0), "a copied click is consumed");
        assertEquals(List.of("報名 [PNG] 點我報名"), client.field_1774.clipboardWrites);
    }

    /**
     * Fires Fabric's allow-click event for the current screen; true means the click goes on to the
     * screen and false means a listener consumed it.
     */
    static boolean allowClick(double y, int button) {
        return ScreenMouseEvents.allowMouseClick(client.field_1755).invoker().allowMouseClick(client.field_1755, new class_11909(10, y, button));
    }

    /** The style the chat draws the first occurrence of the character with. */
    static class_2583 styleOf(class_2561 text, char c) {
        class_2583[] found = new class_2583[1];
        text.method_30937().accept((index, style, codePoint) -> {
            if (codePoint == c && found[0] == null) found[0] = style;
            return true;
        });
        return found[0];
    }

    @Test
    void wheelOverAnImageLinkZoomsItsPreview() throws Exception {
        // A blank 100x50 PNG, so the preview's drawn width shows its scale directly.
        BufferedImage img = new BufferedImage(100, 50, BufferedImage.TYPE_INT_ARGB);
        ByteArrayOutputStream png = new ByteArrayOutputStream();
        ImageIO.write(img, "png", png);
        // Port 0 lets the OS pick a free port, read back when the URL is built.
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/cat.png", ex -> {
            ex.getResponseHeaders().add("Content-Type", "image/png");
            ex.sendResponseHeaders(200, png.size());
            ex.getResponseBody().write(png.toByteArray());
            ex.close();
        });
        server.start();
        try {
            String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/cat.png";
            client.method_1507(new class_408(""));
            hover(class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(url))));
            class_332 ctx = client.renderScreen(100, 100);
            // The preview loads in the background, so rendering is retried every 50 ms, up to 100
            // times (5 s), until a quad is drawn.
            for (int i = 0; i < 100 && ctx.quads.isEmpty(); i++) {
                Thread.sleep(50);
                ctx = client.renderScreen(100, 100);
            }
            assertEquals(70, ctx.quads.get(0).x2() - ctx.quads.get(0).x1(), "100 px wide at 0.7");

            // The drawn widths fit width = 100 × 0.7 × zoom: two notches give 91 (zoom 1.3), the
            // maximum zoom 4 gives 280, and the minimum 0.25 gives 17.5, cut to 17.
            assertFalse(allowScroll(2), "the wheel over an image is consumed");
            assertEquals(91, width(client.renderScreen(100, 100)));
            client.scrollScreen(100, 100, 0, 40);
            assertEquals(280, width(client.renderScreen(100, 100)), "scale clamped at 4");
            client.scrollScreen(100, 100, 0, -80);
            assertEquals(17, width(client.renderScreen(100, 100)), "scale clamped at 0.25");

            hover(class_2583.field_24360);
            assertTrue(allowScroll(5), "elsewhere the wheel goes on to the chat");
            hover(class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create("ftp://127.0.0.1/cat.png"))));
            assertTrue(allowScroll(5), "a link that is not http(s) is no image");
            hover(class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(url))));
            // Hovering the same link again shows the zoom left at 0.25, not the starting width of
            // 70.
            assertEquals(17, width(client.renderScreen(100, 100)));
        } finally {
            // Stopped in finally so a failed assertion does not leave the server running.
            server.stop(0);
        }
    }

    /**
     * Scrolls vertically by v at (100, 100), the point the preview tests render at.
     */
    static boolean allowScroll(double v) {
        return ScreenMouseEvents.allowMouseScroll(client.field_1755).invoker().allowMouseScroll(client.field_1755, 100, 100, 0, v);
    }

    static int width(class_332 ctx) {
        return ctx.quads.get(0).x2() - ctx.quads.get(0).x1();
    }

    @Test
    void imageLinkNodeKeepsItsSiblings() {
        String url = "https://example.com/pics/cat.png";
        class_2561 msg = class_2561.method_43470(url)
                .method_10862(class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(url))))
                .method_10852(class_2561.method_43470(" 好可愛"))
                .method_10852(class_2561.method_43470(" 看看"));
        client.receiveGameMessage(msg, false);
        List<class_2561> added = client.field_1705.method_1743().addedMessages;
        assertEquals("[PNG] 好可愛 看看", added.get(added.size() - 1).getString());
        assertTrue(styleOf(added.get(added.size() - 1), '看').method_10970() instanceof class_2558.class_10608, "the text after keeps the link's click");

        class_2583 link = class_2583.field_24360.method_10958(new class_2558.class_10608(URI.create(url)));
        // Words after the URL in the same text node survive the rewrite.
        client.receiveGameMessage(class_2561.method_43470(url + " 好可愛").method_10862(link), false);
        assertEquals("[PNG] 好可愛", added.get(added.size() - 1).getString(), "words after the URL in the same text stay");
        // An empty text node with a link style is not rewritten, so only its sibling shows.
        client.receiveGameMessage(class_2561.method_43470("").method_10862(link).method_10852(class_2561.method_43470("看圖")), false);
        assertEquals("看圖", added.get(added.size() - 1).getString(), "an empty text is no URL");
    }
}
