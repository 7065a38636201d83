/*
 * Serves a two-frame GIF, a PNG and an HTML page whose og:image meta points to another PNG from a
 * local HTTP server, plus a URL that returns 404. The GIF HUD is then booted with all four URLs
 * and checked. The test renders frames until the three good images are loaded and the bad URL has
 * been tried three times. It then renders more frames to show no fourth try comes, and checks the
 * decoded pixels, frame delays, quad placement and frame cycling. stripDiscordFormatParams is
 * checked on its own against Discord media URLs and other URLs.
 */
package mc.fabric.sixkuaqol.hud;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;

import javax.imageio.IIOImage;
import javax.imageio.ImageIO;
import javax.imageio.ImageTypeSpecifier;
import javax.imageio.ImageWriter;
import javax.imageio.metadata.IIOMetadata;
import javax.imageio.metadata.IIOMetadataNode;
import javax.imageio.stream.ImageOutputStream;

import host.Main;
import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.gif.GifLoader;
import mc.fabric.sixkuaqol.client.component.gif.GifLoader.FrameData;
import mc.fabric.sixkuaqol.client.feature.FeatureManager;
import mc.fabric.sixkuaqol.client.feature.hud.GifHudFeature;
import net.minecraft.class_310;
import net.minecraft.class_332;

import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.Test;

/** GIF HUD: a GIF, a PNG and an og:image page from a local server drawn frame by frame; three failures stop retries. */
class GifHudTest {

    static HttpServer server;
    /**
     * Hit counts keyed by path plus query. A concurrent map is used because the handlers run on
     * the server's thread while the test reads the counts.
     */
    static final Map<String, Integer> hits = new ConcurrentHashMap<>();

    static byte[] png(int rgb) throws Exception {
        // A solid 4 × 2 image, so every pixel index holds the same colour.
        BufferedImage img = new BufferedImage(4, 2, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 2; y++) for (int x = 0; x < 4; x++) img.setRGB(x, y, rgb);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(img, "png", out);
        return out.toByteArray();
    }

    /** Two 4x4 frames, red then blue, 100 ms each. */
    static byte[] gif() throws Exception {
        ImageWriter w = ImageIO.getImageWritersByFormatName("gif").next();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        try (ImageOutputStream ios = ImageIO.createImageOutputStream(out)) {
            w.setOutput(ios);
            w.prepareWriteSequence(null);
            for (int rgb : new int[] {0xFF0000, 0x0000FF}) {
                BufferedImage img = new BufferedImage(4, 4, BufferedImage.TYPE_INT_RGB);
                for (int y = 0; y < 4; y++) for (int x = 0; x < 4; x++) img.setRGB(x, y, rgb);
                IIOMetadata meta = w.getDefaultImageMetadata(ImageTypeSpecifier.createFromRenderedImage(img), null);
                String f = meta.getNativeMetadataFormatName();
                IIOMetadataNode root = (IIOMetadataNode) meta.getAsTree(f);
                ((IIOMetadataNode) root.getElementsByTagName("GraphicControlExtension").item(0)).setAttribute("delayTime", "10");
                meta.setFromTree(f, root);
                w.writeToSequence(new IIOImage(img, null, meta), null);
            }
            w.endWriteSequence();
        }
        return out.toByteArray();
    }

    static void serve(String path, int status, String type, byte[] body) {
        server.createContext(path, ex -> {
            // The request is counted before the reply is sent, so failed requests are counted too.
            hits.merge(path + (ex.getRequestURI().getQuery() == null ? "" : "?" + ex.getRequestURI().getQuery()), 1, Integer::sum);
            ex.getResponseHeaders().add("Content-Type", type);
            // For HttpExchange, a length of -1 means no response body, which the empty 404 needs.
            ex.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
            ex.getResponseBody().write(body);
            ex.close();
        });
    }

    @AfterAll
    static void stop() {
        if (server != null) server.stop(0);
    }

    @Test
    void imagesDownloadAnimateAndFailuresStop() throws Exception {
        // Port 0 lets the system pick a free port, which is read back to build the URLs.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        serve("/anim.gif", 200, "image/gif", gif());
        serve("/pic.png", 200, "image/png", png(0x00FF00));
        serve("/og.png", 200, "image/png", png(0xFFFFFF));
        serve("/page", 200, "text/html; charset=utf-8",
                "<html><head><meta name=\"og:title\" content=\"/pic.png\"><META content='/og.png?a=1&amp;b=2' property=og:image>".getBytes(StandardCharsets.UTF_8));
        serve("/missing.png", 404, "text/plain", new byte[0]);
        server.start();
        String base = "http://127.0.0.1:" + server.getAddress().getPort();
        List<String> urls = List.of(base + "/anim.gif", base + "/pic.png", base + "/page", base + "/missing.png");
        // Four boxes at relX 0, 0.25, 0.5 and 0.75, all of the same size.
        StringBuilder json = new StringBuilder("{\"configVersion\":1,\"gifEnabled\":true,\"gifs\":[");
        for (int i = 0; i < 4; i++) {
            json.append(i == 0 ? "" : ",").append("{\"url\":\"").append(urls.get(i))
                    .append("\",\"relX\":").append(i * 0.25).append(",\"relY\":0.5,\"relWidth\":0.1,\"relHeight\":0.2}");
        }
        class_310 client = TestGame.boot(GifHudTest.class, "sixkuaqol_gif_hud.json", json + "]}");
        GifHudFeature gif = FeatureManager.get(GifHudFeature.class);

        ByteArrayOutputStream log = new ByteArrayOutputStream();
        PrintStream err = System.err;
        System.setErr(new PrintStream(log, true, StandardCharsets.UTF_8));
        try {
            // Polls up to 500 frames, 10 ms apart, until the missing URL has been tried three
            // times and the first three URLs all have frame data.
            for (int i = 0; i < 500 && (hits.getOrDefault("/missing.png", 0) < 3
                    || urls.subList(0, 3).stream().anyMatch(u -> gif.getFrameData(u) == null)); i++) {
                Main.renderHud(client);
                Thread.sleep(10);
            }
            // Extra frames give a fourth retry the chance to show up, so the count of exactly 3
            // proves the loader stopped.
            for (int i = 0; i < 20; i++) {
                Main.renderHud(client);
                Thread.sleep(10);
            }
        } finally {
            System.setErr(err);
        }
        assertEquals(3, hits.get("/missing.png"));
        assertTrue(log.toString(StandardCharsets.UTF_8).contains("Giving up on " + urls.get(3) + " after 3 failures"), log.toString());
        assertEquals(1, hits.get("/og.png?a=1&b=2"));

        FrameData anim = gif.getFrameData(urls.get(0)), pic = gif.getFrameData(urls.get(1)), og = gif.getFrameData(urls.get(2));
        assertArrayEquals(new int[] {100, 100}, anim.delays);
        assertEquals(0xFFFF0000, anim.textures[0].image.pixels[0]);
        // Index 5 of a 4-wide frame is pixel (1, 1), and opaque alpha is added to the RGB value.
        assertEquals(0xFF0000FF, anim.textures[1].image.pixels[5]);
        assertEquals(List.of(1, 4, 2), List.of(pic.textures.length, pic.width, pic.height));
        // Index 7 is the last pixel of the 4 × 2 image.
        assertEquals(0xFF00FF00, pic.textures[0].image.pixels[7]);
        assertEquals(0xFFFFFFFF, og.textures[0].image.pixels[0]);

        class_332 hud = Main.renderHud(client);
        // Three quads, because the failed URL draws nothing.
        assertEquals(3, hud.quads.size());
        class_332.TexturedQuad q = hud.quads.get(1);
        // relX 0.25 of 640 gives 160 and relY 0.5 of 360 gives 180. A width of 0.1 × 640 = 64 ends
        // at 224, and a height of 0.2 × 360 = 72 ends at 252.
        assertEquals(List.of(160, 180, 224, 252), List.of(q.x1(), q.y1(), q.x2(), q.y2()));
        assertEquals(pic.textures[0].textureView, q.textureView());
        Set<Object> seen = new HashSet<>();
        // 30 frames 15 ms apart cover about 450 ms, several 100 ms frame periods, so both textures
        // should appear.
        for (int i = 0; i < 30; i++) {
            seen.add(Main.renderHud(client).quads.get(0).textureView());
            Thread.sleep(15);
        }
        assertEquals(Set.of(anim.textures[0].textureView, anim.textures[1].textureView), seen);

        // Turning the feature off removes every quad.
        gif.getConfig().gifEnabled = false;
        assertTrue(Main.renderHud(client).quads.isEmpty());
    }

    @Test
    void discordFormatHintsAreReplaced() {
        // On Discord media hosts, the format and quality hints are dropped and a format matching
        // the file extension is added at the end. Case is ignored, so .GIF gives gif, and .jpg
        // gives jpeg. Other parameters keep their order.
        assertEquals("https://media.discordapp.net/a/b.GIF?ex=1&width=9&format=gif",
                GifLoader.stripDiscordFormatParams("https://media.discordapp.net/a/b.GIF?ex=1&format=webp&quality=lossless&width=9"));
        assertEquals("https://cdn.discordapp.com/a/b.jpg?format=jpeg", GifLoader.stripDiscordFormatParams("https://cdn.discordapp.com/a/b.jpg?quality=1"));
        // On other hosts the format parameter is removed and nothing is added.
        assertEquals("https://x.org/a.png", GifLoader.stripDiscordFormatParams("https://x.org/a.png?format=webp"));
        String signed = "https://cdn.discordapp.com/a/b.png?ex=1&hm=ab&format=webp";
        // A signed URL with ex and hm parameters is left untouched.
        assertEquals(signed, GifLoader.stripDiscordFormatParams(signed));
    }
}
