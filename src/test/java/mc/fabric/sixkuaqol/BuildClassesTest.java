package mc.fabric.sixkuaqol;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;

import mc.fabric.sixkuaqol.client.component.buff.BuffColors;
import mc.fabric.sixkuaqol.client.feature.hud.SkillHudBrightnessAlphaVertexConsumer;
import mc.fabric.sixkuaqol.client.feature.modelvfx.AlphaVertexConsumer;
import mc.fabric.sixkuaqol.client.util.ImageUrlUtil;
import net.minecraft.class_4588;

import org.junit.jupiter.api.Test;

/** Rules of the classes written in the build: BuffColors, ImageUrlUtil, the two alpha vertex consumers. */
class BuildClassesTest {

    @Test
    void cooldownColourByShareOfTimeLeft() {
        assertEquals(0xFF55FF55, BuffColors.cooldown(30, 30));
        assertEquals(0xFF55FF55, BuffColors.cooldown(45, 30));
        assertEquals(0xFFFFFF55, BuffColors.cooldown(15, 30));
        assertEquals(0xFFFF5555, BuffColors.cooldown(0, 30));
        int nearZero = BuffColors.cooldown(1, 100);
        assertEquals(0xFF, nearZero >>> 24);
        assertTrue((nearZero >> 16 & 0xFF) == 0xFF && (nearZero >> 8 & 0xFF) < 0x60, Integer.toHexString(nearZero));
        int white = BuffColors.cooldown(-1, -1);
        assertEquals(white, BuffColors.cooldown(-1, 30));
        assertEquals(white, BuffColors.cooldown(10, -1));
        assertEquals(0xFF, white >>> 24);
    }

    @Test
    void imageUrlRules() {
        assertTrue(ImageUrlUtil.isImageUrl("https://cdn.example.com/a/b.PNG?size=2#x"));
        assertTrue(ImageUrlUtil.isImageUrl("http://x.io/pic.jpeg"));
        for (String no : new String[] {"https://x.io/a.webp", "https://x.io/png", "ftp://x.io/a.png", "https://x.png",
                "https://x.io/page?img=a.png", "https://x.io/a.png.html", "x.io/a.png", null}) {
            assertFalse(ImageUrlUtil.isImageUrl(no), no);
        }
        assertEquals("GIF", ImageUrlUtil.innerLabel("https://x.io/anim.gif?v=1"));
        assertEquals("JPEG", ImageUrlUtil.innerLabel("https://x.io/a.jpeg"));
        assertTrue(ImageUrlUtil.isEmbedPageUrl("https://imgur.com/gallery/abc"));
        assertFalse(ImageUrlUtil.isEmbedPageUrl("https://i.imgur.com/abc.gif"));
        assertFalse(ImageUrlUtil.isEmbedPageUrl("file:///tmp/page.html"));
    }

    @Test
    void resolveOgImageFromAServedPage() throws Exception {
        HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        String[][] pages = {
                {"/rel", "<html><head><meta name=\"og:title\" content=\"t\"><META content='/img/a.png?x=1&amp;y=2' "
                        + "property=\"og:image\"></head></html>"},
                {"/abs", "<meta property=og:image content=\"https://cdn.example.com/b.gif\">"},
                {"/none", "<html><meta property=\"og:title\" content=\"/x.png\"></html>"}};
        for (String[] page : pages) {
            server.createContext(page[0], ex -> {
                byte[] body = page[1].getBytes(StandardCharsets.UTF_8);
                ex.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                ex.sendResponseHeaders(200, body.length);
                ex.getResponseBody().write(body);
                ex.close();
            });
        }
        server.start();
        try {
            String base = "http://127.0.0.1:" + server.getAddress().getPort();
            assertEquals(base + "/img/a.png?x=1&y=2", ImageUrlUtil.resolveOgImage(base + "/rel"));
            assertEquals("https://cdn.example.com/b.gif", ImageUrlUtil.resolveOgImage(base + "/abs"));
            assertNull(ImageUrlUtil.resolveOgImage(base + "/none"));
            assertNull(ImageUrlUtil.resolveOgImage(base + "/missing"));
        } finally {
            server.stop(0);
        }
    }

    @Test
    void alphaConsumersScaleTheColourAndPassTheRest() {
        class_4588.Recording modelOut = new class_4588.Recording();
        class_4588 model = new AlphaVertexConsumer(modelOut, 0.5f);
        model.method_22912(1, 2, 3).method_1336(200, 100, 50, 255).method_22913(0.25f, 0.75f)
                .method_60796(3, 4).method_22921(5, 6).method_22914(0, 1, 0);
        model.method_22912(0, 0, 0).method_39415(0xFFC86432);
        model.method_23919(7, 8, 9, 0x80FFFFFF, 0.5f, 0.5f, 0x00040003, 0x00F000F0, 1, 0, 0);
        class_4588.Vertex v = modelOut.vertices.get(0);
        assertEquals(0x80C86432, v.color);
        assertEquals(java.util.List.of(1f, 2f, 3f, 0.25f, 0.75f, 1f), java.util.List.of(v.x, v.y, v.z, v.u, v.v, v.normalY));
        assertEquals(0x00040003, v.overlay);
        assertEquals(0x00060005, v.light);
        assertEquals(0x80C86432, modelOut.vertices.get(1).color);
        class_4588.Vertex whole = modelOut.vertices.get(2);
        assertEquals(0x40FFFFFF, whole.color);
        assertEquals(0x00F000F0, whole.light);
        assertEquals(7f, whole.x);

        class_4588.Recording hudOut = new class_4588.Recording();
        class_4588 hud = new SkillHudBrightnessAlphaVertexConsumer(hudOut, 0.5f);
        hud.method_22912(0, 0, 0).method_1336(200, 100, 50, 255);
        hud.method_22912(0, 0, 0).method_39415(0xFFC86432);
        hud.method_23919(0, 0, 0, 0xFFFFFFFF, 0, 0, 0, 0, 0, 1, 0);
        assertEquals(0x80643219, hudOut.vertices.get(0).color);
        assertEquals(0x80643219, hudOut.vertices.get(1).color);
        assertEquals(0x80808080, hudOut.vertices.get(2).color);

        class_4588.Recording full = new class_4588.Recording();
        new SkillHudBrightnessAlphaVertexConsumer(full, 1.0f).method_22912(0, 0, 0).method_39415(0xFFC86432);
        new AlphaVertexConsumer(full, 0f).method_22912(0, 0, 0).method_39415(0xFFC86432);
        assertEquals(0xFFC86432, full.vertices.get(0).color);
        assertEquals(0x00C86432, full.vertices.get(1).color);
    }
}
