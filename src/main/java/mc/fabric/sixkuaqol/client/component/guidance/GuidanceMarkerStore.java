/*
 * Holds a mutable list of markers, each a position with box and beam ARGB colors and an optional
 * label. Static show, remove and clear calls edit that list through the instance recorded by init,
 * and until init has run every one of them does nothing. markers() hands out the list itself
 * rather than a copy, so readers see each later add, removal and clear.
 */
package mc.fabric.sixkuaqol.client.component.guidance;

import java.util.ArrayList;
import java.util.List;

import mc.fabric.sixkuaqol.client.component.Component;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_243;

/**
 * Simple in-memory store for guidance markers.
 */
@Environment(EnvType.CLIENT)
public final class GuidanceMarkerStore implements Component {

    // Marker style constants
    public static final int DEFAULT_BOX_COLOR = 0x78FFDD00;   // semi-transparent yellow
    public static final int DEFAULT_BEAM_COLOR = 0x78FFDD00;  // semi-transparent yellow

    @Environment(EnvType.CLIENT)
    public record Marker(class_243 pos, int boxArgb, int beamArgb, String label) {
        public Marker(double x, double y, double z) {
            this(new class_243(x, y, z), DEFAULT_BOX_COLOR, DEFAULT_BEAM_COLOR, null);
        }

        public Marker(double x, double y, double z, int boxArgb, int beamArgb) {
            this(new class_243(x, y, z), boxArgb, beamArgb, null);
        }

        public Marker(double x, double y, double z, int boxArgb, int beamArgb, String label) {
            this(new class_243(x, y, z), boxArgb, beamArgb, label);
        }
    }

    private final List<Marker> markers = new ArrayList<>();

    /**
     * Set by init, so the store initialized last is the one the static methods edit; each of them
     * checks it for null and drops the call otherwise.
     */
    private static GuidanceMarkerStore instance;

    @Override
    public String id() { return "guidance_marker_store"; }

    @Override
    public void init() {
        instance = this;
    }

    public List<Marker> markers() { return markers; }

    public static void show(double x, double y, double z) {
        if (instance != null) instance.markers.add(new Marker(x, y, z));
    }

    public static void show(double x, double y, double z, int boxArgb, int beamArgb) {
        if (instance != null) instance.markers.add(new Marker(x, y, z, boxArgb, beamArgb));
    }

    public static void show(Marker marker) {
        if (instance != null) instance.markers.add(marker);
    }

    public static void remove(Marker marker) {
        if (instance != null) {
            // Matches by reference rather than by the record's value equality, so a separately
            // built Marker with equal fields stays; every occurrence of the same object goes.
            instance.markers.removeIf(m -> m == marker);
        }
    }

    public static void clear() {
        if (instance != null) instance.markers.clear();
    }
}
