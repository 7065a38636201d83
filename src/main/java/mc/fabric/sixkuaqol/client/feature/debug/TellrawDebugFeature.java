/*
 * Logs a structured dump of incoming game and chat messages for debugging. inspectGameMessage
 * drops overlay messages and inspectChatMessage passes every message on, and both lead into
 * inspect. inspect checks the enabled flag and the "tellraw" debug switch, then applies
 * looksLikeTellraw as a filter. dumpText walks the message tree recursively and appends indented
 * lines to one shared list, resolving each node's style against its parent's. The joined lines and
 * prettyJson's encoding go out as a single log entry, and enabled, toggled by onEnable and
 * onDisable, is the only mutable state.
 */
package mc.fabric.sixkuaqol.client.feature.debug;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.mojang.serialization.JsonOps;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import mc.fabric.sixkuaqol.client.component.debug.DebugMode;
import mc.fabric.sixkuaqol.client.feature.Feature;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_2568;
import net.minecraft.class_2583;
import net.minecraft.class_2588;
import net.minecraft.class_5251;
import net.minecraft.class_7417;
import net.minecraft.class_8824;
import net.minecraft.class_8828;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@Environment(EnvType.CLIENT)
public class TellrawDebugFeature implements Feature {
    private static final Logger LOGGER = LoggerFactory.getLogger("6kua/TellrawDebug");
    /**
     * HTML escaping is off so characters such as <, > and = appear literally in the logged JSON,
     * and pretty printing spreads it over several lines.
     */
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().setPrettyPrinting().create();

    /**
     * Starts true, so dumps begin as soon as the debug switch is on, without onEnable being called
     * first.
     */
    private boolean enabled = true;

    @Override
    public String getId() {
        return "tellraw_debug";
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

    /**
     * Overlay messages return before inspect, so only non-overlay game messages are ever dumped.
     */
    public void inspectGameMessage(class_2561 message, boolean overlay) {
        if (overlay) {
            return;
        }
        inspect("game", message);
    }

    public void inspectChatMessage(class_2561 message) {
        inspect("chat", message);
    }

    /**
     * Dumps only when both this feature and the "tellraw" debug switch are on: the text tree lines,
     * then the message's JSON, in one log entry.
     */
    private void inspect(String source, class_2561 message) {
        if (!enabled || !DebugMode.isEnabled("tellraw")) {
            return;
        }
        if (!looksLikeTellraw(message)) {
            return;
        }
        List<String> lines = new ArrayList<>();
        // The root starts from class_2583.field_24360 as its inherited style, with path "root" and
        // depth 0, and every recursive call appends to this same list.
        dumpText(message, class_2583.field_24360, "root", 0, lines);
        LOGGER.info("[TellrawDebug] {} message\n{}\njson:\n{}", source, String.join("\n", lines), prettyJson(message));
    }

    /**
     * A message counts only when method_54160() is null. That same value is printed as "literal="
     * in the dump, so any message where it returns a string is skipped entirely.
     */
    private boolean looksLikeTellraw(class_2561 message) {
        return message.method_54160() == null;
    }

    /**
     * Each call writes a header line and the raw style, then the content details, then recurses
     * into children. Depth sets a two-space indent per level and the path grows by suffix, so
     * root.siblings[1].args[0] sits four spaces in.
     */
    private void dumpText(class_2561 text, class_2583 inheritedStyle, String path, int depth, List<String> lines) {
        class_2583 rawStyle = text.method_10866();
        // resolvedStyle is what gets passed down to arguments and siblings, so each descendant
        // sees the accumulated inheritance from every ancestor.
        class_2583 resolvedStyle = rawStyle.method_27702(inheritedStyle);
        class_7417 content = text.method_10851();
        String indent = "  ".repeat(depth);

        lines.add(indent + path
                + " type=" + content.getClass().getSimpleName()
                + ", string=" + quote(text.getString())
                + ", literal=" + nullableQuote(text.method_54160())
                + ", siblings=" + text.method_10855().size());
        lines.add(indent + "  rawStyle=" + describeStyle(rawStyle));
        // The resolved line is printed only when merging changed something, which keeps nodes
        // without inherited styling to a single style line.
        if (!resolvedStyle.equals(rawStyle)) {
            lines.add(indent + "  resolvedStyle=" + describeStyle(resolvedStyle));
        }

        if (content instanceof class_8828.class_2585 literal) {
            lines.add(indent + "  content.literal=" + quote(literal.comp_737()));
        } else if (content instanceof class_2588 translatable) {
            Object[] args = translatable.method_11023();
            lines.add(indent + "  content.translatable key=" + quote(translatable.method_11022())
                    + ", fallback=" + nullableQuote(translatable.method_48323())
                    + ", args=" + args.length);
            // Argument values that are texts recurse with an ".args[i]" path and the resolved
            // style. Any other value, including null, is printed inline through describeValue.
            for (int i = 0; i < args.length; i++) {
                Object arg = args[i];
                if (arg instanceof class_2561 argText) {
                    dumpText(argText, resolvedStyle, path + ".args[" + i + "]", depth + 1, lines);
                } else {
                    lines.add(indent + "    arg[" + i + "]=" + describeValue(arg));
                }
            }
        } else {
            lines.add(indent + "  content=" + sanitize(String.valueOf(content)));
        }

        // Only the node's own raw style is checked, so an inherited hover is not dumped again
        // under every descendant. The hover text starts from class_2583.field_24360, so the
        // surrounding styling does not enter its resolved style.
        if (rawStyle.method_10969() instanceof class_2568.class_10613 showText) {
            lines.add(indent + "  hover.show_text:");
            dumpText(showText.comp_3510(), class_2583.field_24360, path + ".hover.show_text", depth + 1, lines);
        }

        List<class_2561> siblings = text.method_10855();
        for (int i = 0; i < siblings.size(); i++) {
            dumpText(siblings.get(i), resolvedStyle, path + ".siblings[" + i + "]", depth + 1, lines);
        }
    }

    /**
     * getOrThrow raises on an encoding error, and the catch turns that into an inline marker, so
     * the text-tree part of the log entry is still printed.
     */
    private String prettyJson(class_2561 text) {
        try {
            JsonElement json = class_8824.field_46597.encodeStart(JsonOps.INSTANCE, text).getOrThrow();
            return GSON.toJson(json);
        } catch (Exception e) {
            return "<encode failed: " + sanitize(e.getClass().getSimpleName() + ": " + e.getMessage()) + ">";
        }
    }

    /**
     * Returns "{}" when method_10967() is true; otherwise only the attributes that are set are
     * listed. For example, a bold node with a color gives {color=…(…), bold=true}.
     */
    private String describeStyle(class_2583 style) {
        if (style.method_10967()) {
            return "{}";
        }
        List<String> parts = new ArrayList<>();
        class_5251 color = style.method_10973();
        if (color != null) {
            parts.add("color=" + color.method_27723() + "(" + color.method_27721() + ")");
        }
        Integer shadowColor = style.method_65301();
        if (shadowColor != null) {
            // Eight uppercase hex digits, so an Integer of 255 prints as 0x000000FF.
            parts.add(String.format(Locale.ROOT, "shadowColor=0x%08X", shadowColor));
        }
        if (style.method_10984()) parts.add("bold=true");
        if (style.method_10966()) parts.add("italic=true");
        if (style.method_10965()) parts.add("underlined=true");
        if (style.method_10986()) parts.add("strikethrough=true");
        if (style.method_10987()) parts.add("obfuscated=true");
        if (style.method_10970() != null) {
            parts.add("clickAction=" + style.method_10970().method_10845());
            parts.add("click=" + sanitize(String.valueOf(style.method_10970())));
        }
        if (style.method_10969() != null) {
            parts.add("hoverAction=" + style.method_10969().method_10892());
            parts.add("hover=" + sanitize(String.valueOf(style.method_10969())));
        }
        if (style.method_10955() != null) {
            parts.add("insertion=" + quote(style.method_10955()));
        }
        if (style.method_27708() != null) {
            parts.add("font=" + style.method_27708());
        }
        return "{" + String.join(", ", parts) + "}";
    }

    /**
     * A non-null value prints as its simple class name plus its quoted string form, so an Integer
     * 5 becomes Integer("5").
     */
    private String describeValue(Object value) {
        if (value == null) {
            return "null";
        }
        return value.getClass().getSimpleName() + "(" + quote(String.valueOf(value)) + ")";
    }

    /**
     * The null check is needed because sanitize calls replace on its argument directly.
     */
    private String nullableQuote(String value) {
        return value == null ? "null" : quote(value);
    }

    private String quote(String value) {
        return "\"" + sanitize(value) + "\"";
    }

    /**
     * Backslashes are escaped first, so the backslashes added for CR, LF and tab are not doubled.
     * This keeps every dumped value on one log line: a line break becomes the two characters \n.
     */
    private String sanitize(String value) {
        return value.replace("\\", "\\\\").replace("\r", "\\r").replace("\n", "\\n").replace("\t", "\\t");
    }
}
