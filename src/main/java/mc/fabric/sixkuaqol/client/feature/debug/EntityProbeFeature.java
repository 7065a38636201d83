package mc.fabric.sixkuaqol.client.feature.debug;

import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Optional;
import java.util.Set;

import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11362;
import net.minecraft.class_11719;
import net.minecraft.class_1297;
import net.minecraft.class_238;
import net.minecraft.class_2487;
import net.minecraft.class_2512;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_7923;
import net.minecraft.class_8113;
import net.minecraft.class_8942;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the serialized data of every entity (other than the local player) that enters a radius of
 * the player, so individual entities can be inspected closely. Text displays additionally get a
 * per-run analysis of their text.
 *
 * <p>Like the other probes it writes ONLY to the log file (no GUI screen) and logs each entity once
 * per entry, re-logging it only after it has left and re-entered the radius. Gated behind debug mode
 * ({@code entity-probe}).
 */
@Environment(EnvType.CLIENT)
public class EntityProbeFeature implements Feature {

    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/EntityProbe");

    private static final double RADIUS = 3.0;
    /**
     * The squared radius is compared against squared distance, which avoids a square root for each
     * entity.
     */
    private static final double RADIUS_SQ = RADIUS * RADIUS;

    private boolean enabled = true;
    private boolean lastDebugEnabled = false;

    /** Ids of every entity currently inside the radius — the per-entry state. */
    private final Set<Integer> insideIds = new HashSet<>();

    @Override public String getId() { return "entity_probe"; }

    @Override public void onEnable() { this.enabled = true; }

    /**
     * Clearing means entities already nearby are dumped again after re-enabling.
     */
    @Override public void onDisable() { this.enabled = false; this.insideIds.clear(); }

    @Override public boolean isEnabled() { return this.enabled; }

    @Override
    public void onTick() {
        boolean debugEnabled = DebugMode.isEnabled("entity-probe");

        if (enabled && debugEnabled) {
            lastDebugEnabled = true;
            class_310 client = class_310.method_1551();
            // Without a player or world there is nothing to measure from; clearing lets everything
            // be logged anew in the next world.
            if (client.field_1724 == null || client.field_1687 == null) {
                insideIds.clear();
                return;
            }

            class_1297 player = client.field_1724;
            // The box is only a coarse pre-filter; the predicate cuts it down to a sphere of
            // RADIUS, so corner entities are excluded.
            class_238 searchBox = player.method_5829().method_1014(RADIUS);
            // Passing the player as the excluded entity keeps the local player out of the results.
            List<class_1297> nearby = client.field_1687.method_8333(player, searchBox,
                    e -> e.method_5858(player) <= RADIUS_SQ);

            Set<Integer> nowInside = new HashSet<>();
            int newlyEntered = 0;
            for (class_1297 entity : nearby) {
                nowInside.add(entity.method_5628());
                // add returns false for ids already inside, so an entity is dumped only on the
                // tick it enters.
                if (insideIds.add(entity.method_5628())) {
                    // Newly entered — dump once.
                    logEntity(client, player, entity);
                    newlyEntered++;
                }
            }
            // Entities that left the radius become eligible to be re-logged on their next entry.
            insideIds.retainAll(nowInside);

            if (newlyEntered > 0) {
                client.field_1724.method_7353(
                        class_2561.method_43470("[6kua] entity-probe: " + newlyEntered + " new entity(ies) -> log"), true);
            }
            return;
        }

        // Only the on-to-off transition clears the state, so the next debug session logs every
        // entity that is nearby.
        if (lastDebugEnabled) {
            insideIds.clear();
        }
        lastDebugEnabled = false;
    }

    private void logEntity(class_310 client, class_1297 player, class_1297 entity) {
        String typeId = class_7923.field_41177.method_10221(entity.method_5864()).toString();
        double dist = Math.sqrt(entity.method_5858(player));

        StringBuilder log = new StringBuilder();
        log.append("\n========== [EntityProbe] ").append(typeId).append("#").append(entity.method_5628())
                .append("  dist=").append(String.format(Locale.ROOT, "%.2f", dist))
                .append("  uuid=").append(entity.method_5845())
                .append(" ==========\n");

        log.append("  pos=").append(String.format(Locale.ROOT, "(%.3f, %.3f, %.3f)",
                entity.method_23317(), entity.method_23318(), entity.method_23321())).append('\n');

        // The name is printed only when it is set to be visible and non-null; hidden custom names
        // still show in the data dump.
        if (entity.method_16914() && entity.method_5797() != null) {
            log.append("  customName=\"").append(entity.method_5797().getString()).append("\"\n");
        }

        Set<String> tags = entity.method_5752();
        if (!tags.isEmpty()) {
            log.append("  tags=").append(tags).append('\n');
        }

        // The entity's data as this client holds it.
        class_2487 nbt = dumpNbt(client, entity);
        if (nbt != null) {
            log.append("  data:\n").append(class_2512.method_32270(nbt).getString()).append('\n');
        } else {
            log.append("  data: <unavailable>\n");
        }

        // Per-character analysis of a text-display's styled text.
        if (entity instanceof class_8113.class_8123 textDisplay) {
            appendTextAnalysis(textDisplay, log);
        }

        log.append("==========================================================\n");
        LOGGER.info("{}", log);
    }

    /**
     * Expand a text-display's styled text into one section per style run, exposing the font, color, char
     * count, and a codepoint dump. A flattened {@code getString()} drops the font id per run.
     */
    private void appendTextAnalysis(class_8113.class_8123 textDisplay, StringBuilder log) {
        class_8113.class_8123.class_8230 data = textDisplay.method_49784();
        // A display with no text data yet writes a placeholder rather than failing.
        if (data == null || data.comp_1334() == null) {
            log.append("  textAnalysis: <no text>\n");
            return;
        }
        class_2561 text = data.comp_1334();
        log.append("  textAnalysis:\n");
        log.append("    plain=\"").append(text.getString()).append("\"\n");

        // Do NOT merge runs — runs sharing a style but carrying different content must stay separate.
        int[] run = {0};
        text.method_27658((style, str) -> {
            run[0]++;
            log.append("    run#").append(run[0])
                    .append("  font=").append(describeFont(style))
                    .append("  color=").append(style.method_10973())
                    .append("  len=").append(str.length()).append('\n');
            // No per-character widths here, unlike the boss bar probe; only codepoints are listed.
            log.append("      chars: ").append(describeCodepoints(str)).append('\n');
            return Optional.empty();
        }, class_2583.field_24360);
        if (run[0] == 0) {
            log.append("    (empty text tree)\n");
        }
    }

    /** Namespaced font id, or the font's string form otherwise. */
    private String describeFont(class_2583 style) {
        class_11719 font = style.method_27708();
        if (font instanceof class_11719.class_11721 f) {
            return f.comp_4590().toString();
        }
        return String.valueOf(font);
    }

    /** Each codepoint as U+XXXX, with the printable ASCII character alongside where there is one. */
    private String describeCodepoints(String str) {
        StringBuilder sb = new StringBuilder();
        str.codePoints().forEach(cp -> {
            sb.append(String.format(Locale.ROOT, "U+%04X", cp));
            if (cp >= 0x20 && cp < 0x7F) {
                sb.append("('").append((char) cp).append("')");
            }
            sb.append(' ');
        });
        return sb.toString().trim();
    }

    /** Serializes one entity's data into NBT; null if that fails. */
    private class_2487 dumpNbt(class_310 client, class_1297 entity) {
        try {
            // Serializing through the world's registries; a failure is logged with its stack trace
            // and turns into a data-unavailable line.
            class_11362 view = class_11362.method_71459(class_8942.field_60348, client.field_1687.method_30349());
            entity.method_5786(view);
            return view.method_71475();
        } catch (Exception e) {
            LOGGER.warn("Failed to serialize entity #{}", entity.method_5628(), e);
            return null;
        }
    }
}
