package mc.fabric.sixkuaqol.client.feature.guidance;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import mc.fabric.sixkuaqol.client.component.guidance.GuidanceMarkerStore;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;

/**
 * 任務追踪功能
 *
 * Monitors "[任務]" system messages and plants navigation markers at quest
 * destinations with a 3D box (orange color) + laser beam + distance label.
 *
 * The quest coordinates (e.g. "[-6404,11,507]") are parsed from the message.
 * The marker disappears after the quest's own countdown expires.
 */
@Environment(EnvType.CLIENT)
public class QuestTrackingFeature implements Feature {

    // ── Patterns ────────────────────────────────────────────────

    private static final Pattern PATTERN = Pattern.compile(
        "\\[任務\\].*?\\[(-?\\d+),\\s*(-?\\d+),\\s*(-?\\d+)\\].*?持續\\s*(\\d+)\\s*秒"
    );

    // ── Appearance ──────────────────────────────────────────────

    private static final int BOX_COLOR  = 0x78FF8800;
    private static final int BEAM_COLOR = 0x78FF8800;

    // ── Data management ─────────────────────────────────────────────

    @Environment(EnvType.CLIENT)
    private record Scheduled(GuidanceMarkerStore.Marker marker, long expiryMs) {}

    private final List<Scheduled> scheduled = new ArrayList<>();
    private boolean enabled = true;

    // ── Feature lifecycle ─────────────────────────────────────────

    @Override
    public String getId() {
        return "quest_tracking";
    }

    @Override
    public void onEnable() {
        enabled = true;
    }

    @Override
    public void onDisable() {
        enabled = false;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    // ── Message handling ───────────────────────────────────────────

    /**
     * Spawns a marker at the quest location parsed from the message.
     */
    public void onMessage(class_2561 message) {
        if (!enabled) return;

        // find() matches anywhere in the line. The lazy .*? takes the first bracketed triple after
        // "[任務]".
        Matcher m = PATTERN.matcher(message.getString());
        if (!m.find()) return;

        double x = Double.parseDouble(m.group(1));
        double y = Double.parseDouble(m.group(2));
        double z = Double.parseDouble(m.group(3));
        // "持續 90 秒" gives an expiry of now + 90,000 ms. A count of 0 is removed on the next tick.
        long seconds = Long.parseLong(m.group(4));

        // The marker is built without a label argument, unlike the monster markers.
        GuidanceMarkerStore.Marker marker = new GuidanceMarkerStore.Marker(x, y, z, BOX_COLOR, BEAM_COLOR);
        GuidanceMarkerStore.show(marker);
        scheduled.add(new Scheduled(marker, System.currentTimeMillis() + seconds * 1000L));
    }

    // ── Tick ─────────────────────────────────────────────────────

    @Override
    public void onTick() {
        if (scheduled.isEmpty()) return;
        long now = System.currentTimeMillis();
        // This works like the monster feature's expiry. Markers are removed from the store only
        // through this list.
        scheduled.removeIf(s -> {
            if (now >= s.expiryMs()) {
                GuidanceMarkerStore.remove(s.marker());
                return true;
            }
            return false;
        });
    }
}
