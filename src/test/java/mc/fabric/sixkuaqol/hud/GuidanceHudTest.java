/*
 * Checks that a guidance marker put into GuidanceMarkerStore shows up in the world as box and beam
 * vertices, and on the HUD as a distance string and a label. One client is booted for the class
 * and shared by both tests. Each HUD check comes after a world render from world() in the same
 * test. Showing, hiding under a screen, removing and clearing markers are all seen through these
 * two outputs.
 */
package mc.fabric.sixkuaqol.hud;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.List;

import host.Main;
import mc.fabric.sixkuaqol.TestGame;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore.Marker;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_408;
import net.minecraft.class_4588;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** Guidance markers give box and beam vertices in the world and a distance label on the HUD. */
class GuidanceHudTest {

    /**
     * Booted once in boot() and shared by both tests, so any marker left in the store carries over
     * from one test to the next.
     */
    static class_310 client;

    @BeforeAll
    static void boot() throws Exception {
        client = TestGame.boot(GuidanceHudTest.class);
    }

    /**
     * Renders one world frame and joins the vertices of every buffer into one list; the split at
     * index 24 below assumes the box's vertices come before the beam's in this order.
     */
    static List<class_4588.Vertex> world() {
        return client.renderWorld().buffers.values().stream().flatMap(r -> r.vertices.stream()).toList();
    }

    @Test
    void markerDrawsBoxBeamAndLabelHiddenUnderAScreen() throws Exception {
        // The box colour and beam colour differ, so each vertex can be told apart by its colour.
        Marker m = new Marker(10, 64, -5, 0x80FF0000, 0x6000FF00, "目標");
        GuidanceMarkerStore.show(m);
        List<class_4588.Vertex> v = world();
        // 40 vertices are the 24 of the box plus the 16 of the beam, matching the two subList
        // ranges below.
        assertEquals(40, v.size());
        // camera at 0, 65.62, 0: the box spans pos ± 0.5, the beam y -512..512, both camera-relative
        for (class_4588.Vertex b : v.subList(0, 24)) {
            assertEquals(0x80FF0000, b.color);
            assertEquals(0.5f, Math.abs(b.x - 10f), 1e-4);
            assertEquals(0.5f, Math.abs(b.y - (64f - 65.62f)), 1e-4);
            assertEquals(0.5f, Math.abs(b.z + 5f), 1e-4);
        }
        for (class_4588.Vertex b : v.subList(24, 40)) {
            assertEquals(0x6000FF00, b.color);
            // The beam is checked only on x, at a half-width of 0.15 around the marker, with every
            // vertex at one of the two beam ends.
            assertEquals(0.15f, Math.abs(b.x - 10f), 1e-4);
            assertTrue(Math.abs(b.y - (-512f - 65.62f)) < 1e-3 || Math.abs(b.y - (512f - 65.62f)) < 1e-3, b.toString());
        }
        class_332 hud = Main.renderHud(client);
        // 11.2 is √(10² + 5²) ≈ 11.18 to one decimal, the x/z offset of the marker from the
        // origin.
        assertEquals(List.of("11.2 格", "目標"), hud.drawnStrings());
        // The label is drawn in the beam colour with its alpha forced opaque: 0x6000FF00 becomes
        // 0xFF00FF00.
        assertTrue(hud.texts.stream().allMatch(t -> t.color() == 0xFF00FF00));

        // Labels vanish while a chat screen is open and come back once it is closed, with no need
        // to show the marker again.
        client.method_1507(new class_408(""));
        world();
        assertTrue(Main.renderHud(client).drawnStrings().isEmpty());
        client.method_1507(null);
        world();
        assertEquals(List.of("11.2 格", "目標"), Main.renderHud(client).drawnStrings());

        GuidanceMarkerStore.remove(m);
        assertTrue(world().isEmpty());
        assertTrue(Main.renderHud(client).drawnStrings().isEmpty());
    }

    @Test
    void markerBehindTheCameraHasNoLabelAndUnlabelledOnesShowDistanceOnly() throws Exception {
        GuidanceMarkerStore.clear();
        // The marker at z 30 is behind the camera, so it gets world vertices but no label; the
        // unlabelled one at z -20 draws only its distance.
        GuidanceMarkerStore.show(0, 64, 30);
        GuidanceMarkerStore.show(new Marker(0, 64, -20, 0x11223344, 0x11223344, ""));
        // 80 vertices is two markers of 40 each, so the marker behind the camera still draws in
        // the world.
        assertEquals(80, world().size());
        class_332 hud = Main.renderHud(client);
        assertEquals(List.of("20.0 格"), hud.drawnStrings());
        // As above, the beam colour 0x11223344 is drawn opaque as 0xFF223344.
        assertEquals(0xFF223344, hud.texts.get(0).color());
        GuidanceMarkerStore.clear();
        assertFalse(world().size() > 0);
    }
}
