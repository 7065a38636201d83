package mc.fabric.sixkuaqol.client.feature.debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Locale;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.UUID;

import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.feature.Feature;
import mc.fabric.sixkuaqol.mixin.client.accessor.BossBarHudAccessor;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_11719;
import net.minecraft.class_2561;
import net.minecraft.class_2583;
import net.minecraft.class_310;
import net.minecraft.class_345;
import net.minecraft.class_8824;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * Logs the properties — especially text appearance — of every visible boss bar.
 *
 * <p>A flattened {@code getString()} drops the font id per run, so it cannot show how a title
 * is actually styled. This logs the full component JSON pretty-printed by the text codec, plus a
 * parse of every style run — font id, color, char count, per-run advance, and the x-range it
 * covers — without merging runs. All widths come from this client's own text renderer.
 *
 * <p>Writes only to the log file (no GUI screen). Logs once per distinct title and again only
 * when a bar's title changes. Gated behind debug mode ({@code bossbar-probe}).
 */
@Environment(EnvType.CLIENT)
public class BossBarProbeFeature implements Feature {

    /**
     * Fixed logger name, so the probe output can be filtered in the log file regardless of the
     * class name.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/BossBarProbe");
    /**
     * HTML escaping is off so characters such as quotes, angle brackets and ampersands appear
     * literally in the dumped JSON rather than as unicode escapes.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    private boolean enabled = true;
    /**
     * Records whether the previous tick ran with the probe active, so the cache is cleared only on
     * the tick where debug mode turns off.
     */
    private boolean lastDebugEnabled = false;

    /** uuid -> last-logged title signature. One dump per distinct title, re-dumped only on change. */
    private final Map<UUID, String> logged = new HashMap<>();

    @Override public String getId() { return "bossbar_probe"; }

    @Override public void onEnable() { this.enabled = true; }

    /**
     * Clearing the cache means that after re-enabling, every bar present is dumped again.
     */
    @Override public void onDisable() { this.enabled = false; this.logged.clear(); }

    @Override public boolean isEnabled() { return this.enabled; }

    @Override
    public void onTick() {
        boolean debugEnabled = DebugMode.isEnabled("bossbar-probe");

        if (enabled && debugEnabled) {
            lastDebugEnabled = true;
            class_310 client = class_310.method_1551();
            // With no HUD there are no boss bars to read, so the tick does nothing and the cache
            // keeps its entries.
            if (client.field_1705 == null) {
                return;
            }

            Map<UUID, class_345> bars = ((BossBarHudAccessor) client.field_1705.method_1740()).getBossBars();
            // An empty bar map means every bar is gone; dropping the cache lets bars that come
            // back be dumped again.
            if (bars.isEmpty()) {
                if (!logged.isEmpty()) {
                    logged.clear();
                }
                return;
            }

            // Copy of the keys taken before the loop, used afterwards to prune cache entries for
            // bars that no longer exist.
            Set<UUID> present = new HashSet<>(bars.keySet());
            int newlyLogged = 0;
            int index = 0;
            int total = bars.size();
            for (Map.Entry<UUID, class_345> entry : bars.entrySet()) {
                index++;
                UUID uuid = entry.getKey();
                class_2561 name = entry.getValue().method_5414();
                String signature = signature(name);

                // A missing uuid yields null from the map, which never equals a signature, so
                // first sightings always dump.
                if (!signature.equals(logged.get(uuid))) {
                    // New bar, or its title text changed — dump it once.
                    logged.put(uuid, signature);
                    logBar(uuid, entry.getValue(), index, total);
                    newlyLogged++;
                }
            }
            // Drops removed bars, so a bar that disappears and returns with the same uuid and
            // title is logged again.
            logged.keySet().retainAll(present);

            // The player can be null while the HUD exists; in that case the chat hint is skipped
            // and only the log is written.
            if (newlyLogged > 0 && client.field_1724 != null) {
                client.field_1724.method_7353(
                        class_2561.method_43470("[6kua] bossbar-probe: " + newlyLogged + " bar(s) -> log"), true);
            }
            return;
        }

        // Only the on-to-off transition clears the cache, so each new debug session dumps every
        // bar again.
        if (lastDebugEnabled) {
            logged.clear();
        }
        lastDebugEnabled = false;
    }

    // ── dump ────────────────────────────────────────────────────────────────

    private void logBar(UUID uuid, class_345 bar, int index, int total) {
        class_2561 name = bar.method_5414();
        StringBuilder log = new StringBuilder();
        log.append("\n========== [BossBarProbe] bar ").append(index).append('/').append(total)
                .append("  ").append(uuid)
                .append("  color=").append(bar.method_5420())
                .append("  progress=").append(String.format(Locale.ROOT, "%.3f", bar.method_5412()))
                .append(" ==========\n");

        // Both the string view and the serialized view, so a reader can see whether the title carries
        // color/font that getString() flattens away.
        log.append("  plain=\"").append(name.getString()).append("\"\n");
        log.append("  json:\n").append(prettyJson(name)).append('\n');

        // Parse every run by style only. Do NOT merge — runs that share a style but carry different
        // content must stay separate rows.
        int[] run = {0};
        // One-element arrays, because the lambda cannot reassign locals; the cursor accumulates
        // integer advances, so x-ranges are contiguous (e.g. 0→12, then 12→30).
        float[] cursor = {0f};
        name.method_27658((style, str) -> {
            run[0]++;
            int runAdv = measureWidth(style, str);
            log.append("  run#").append(run[0])
                    .append("  font=").append(describeFont(style))
                    .append("  color=").append(style.method_10973())
                    .append("  len=").append(str.length())
                    .append("  advance=").append(signed(runAdv)).append("px")
                    .append("  x:").append(fmt(cursor[0])).append("→").append(fmt(cursor[0] + runAdv))
                    .append('\n');

            log.append("    chars: ").append(describeCodepoints(style, str)).append('\n');

            cursor[0] += runAdv;
            // Returning empty continues the visit, so every run is reported instead of stopping at
            // the first one.
            return Optional.empty();
        }, class_2583.field_24360);

        // Zero callbacks means the title has no visible text at all.
        if (run[0] == 0) {
            log.append("  (empty text tree)\n");
        }

        log.append("==========================================================\n");
        LOGGER.info("{}", log);
    }

    // ── introspection ───────────────────────────────────────────────────────

    /** The component as the text codec serializes it, pretty-printed. */
    private String prettyJson(class_2561 text) {
        try {
            // A codec failure is reported inline rather than thrown, so one odd title cannot abort
            // the whole dump.
            JsonElement json = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, text).getOrThrow();
            return GSON.toJson(json);
        } catch (Exception e) {
            return "<encode failed: " + e.getClass().getSimpleName() + ": " + e.getMessage() + ">";
        }
    }

    /** A comparable signature of each run's font and codepoints, without any flattening API. */
    private String signature(class_2561 name) {
        StringBuilder sb = new StringBuilder();
        name.method_27658((style, str) -> {
            sb.append('|').append(describeFont(style)).append(':');
            // Codepoints are hex-encoded with separators, so titles differing only in font or in
            // visually identical characters get different signatures; colour is not included, so a
            // colour-only change does not re-dump.
            str.codePoints().forEach(cp -> sb.append(Integer.toHexString(cp)).append(','));
            return Optional.empty();
        }, class_2583.field_24360);
        return sb.toString();
    }

    /** Namespaced font id, or the font's string form otherwise. */
    private String describeFont(class_2583 style) {
        class_11719 font = style.method_27708();
        if (font instanceof class_11719.class_11721 f) {
            return f.comp_4590().toString();
        }
        return String.valueOf(font);
    }

    /** Each codepoint with a readable form and its advance. */
    private String describeCodepoints(class_2583 style, String str) {
        StringBuilder sb = new StringBuilder();
        str.codePoints().forEach(cp -> {
            String ch = new String(Character.toChars(cp));
            int adv = measureWidth(style, ch);
            sb.append(String.format(Locale.ROOT, "U+%04X", cp));
            // Only printable ASCII, 0x20–0x7E, is shown literally; control and non-ASCII
            // characters appear as U+ codes only.
            if (cp >= 0x20 && cp < 0x7F) {
                sb.append("('").append((char) cp).append("')");
            }
            sb.append('[').append(signed(adv)).append("px]").append(' ');
        });
        return sb.toString().trim();
    }

    /** Advance for a string under a style, in integer px. */
    private int measureWidth(class_2583 style, String str) {
        // Each character is measured on its own, so kerning or context effects between characters
        // are not reflected in the per-char numbers.
        return class_310.method_1551().field_1772.method_27525(class_2561.method_43470(str).method_10862(style));
    }

    /**
     * Adds a '+' to zero and positive values, so zero and negative advances stand out in the log.
     */
    private static String signed(int v) { return (v >= 0 ? "+" : "") + v; }

    private static String fmt(float v) { return String.format(Locale.ROOT, "%.0f", v); }
}
