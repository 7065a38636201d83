// Stand-in for Minecraft's TextCodecs (class_8824): CODEC turns a text into its JSON shape (as /tellraw takes it).
package net.minecraft;

import java.net.URI;
import java.util.List;
import java.util.Map;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonPrimitive;
import com.mojang.serialization.Codec;
import com.mojang.serialization.DataResult;
import com.mojang.serialization.DynamicOps;
import com.mojang.serialization.JsonOps;

public final class class_8824 {
    private class_8824() {}

    /**
     * CODEC. A plain literal with no style and no siblings is a bare string; any other text is an object:
     * content ("text", or "translate"/"fallback"/"with"), "extra" (siblings), then the style
     * ("color", "shadow_color", "bold", "italic", "underlined", "strikethrough", "obfuscated",
     * "click_event", "hover_event", "insertion", "font").
     */
    public static final Codec<class_2561> field_46597 = new Codec<>() {
        @Override
        public <T> DataResult<T> encodeStart(DynamicOps<T> ops, class_2561 input) {
            try {
                return DataResult.success(JsonOps.INSTANCE.convertTo(ops, toJson(input)));
            } catch (RuntimeException e) {
                return DataResult.error(() -> "Failed to encode text: " + e.getMessage());
            }
        }
    };

    /** The text's JSON tree. */
    public static JsonElement toJson(class_2561 text) {
        if (text == null) throw new IllegalArgumentException("null text");
        String literal = text.method_54160();
        if (literal != null) return new JsonPrimitive(literal);

        JsonObject o = new JsonObject();
        class_7417 content = text.method_10851();
        if (content instanceof class_8828 plain) {
            o.addProperty("text", plain.comp_737());
        } else if (content instanceof class_2588 tr) {
            o.addProperty("translate", tr.method_11022());
            if (tr.method_48323() != null) o.addProperty("fallback", tr.method_48323());
            if (tr.method_11023().length > 0) {
                JsonArray with = new JsonArray();
                for (Object arg : tr.method_11023()) with.add(argToJson(arg));
                o.add("with", with);
            }
        } else {
            // Content other than a plain literal or a translatable one (keybind, score, selector
            // or NBT content in the game) throws here, and encodeStart turns that into an error
            // result, while the game's text codec encodes those kinds too.
            throw new IllegalArgumentException("Unsupported text content: " + content);
        }

        List<class_2561> siblings = text.method_10855();
        if (!siblings.isEmpty()) {
            JsonArray extra = new JsonArray();
            for (class_2561 s : siblings) extra.add(toJson(s));
            o.add("extra", extra);
        }
        writeStyle(text.method_10866(), o);
        return o;
    }

    private static JsonElement argToJson(Object arg) {
        if (arg instanceof class_2561 t) return toJson(t);
        if (arg instanceof Number n) return new JsonPrimitive(n);
        if (arg instanceof Boolean b) return new JsonPrimitive(b);
        return new JsonPrimitive(String.valueOf(arg));
    }

    private static void writeStyle(class_2583 style, JsonObject o) {
        if (style.method_10973() != null) o.addProperty("color", style.method_10973().method_27721());
        if (style.method_65301() != null) o.addProperty("shadow_color", style.method_65301());
        if (style.boldOrNull() != null) o.addProperty("bold", style.boldOrNull());
        if (style.italicOrNull() != null) o.addProperty("italic", style.italicOrNull());
        if (style.underlinedOrNull() != null) o.addProperty("underlined", style.underlinedOrNull());
        if (style.strikethroughOrNull() != null) o.addProperty("strikethrough", style.strikethroughOrNull());
        if (style.obfuscatedOrNull() != null) o.addProperty("obfuscated", style.obfuscatedOrNull());
        if (style.method_10970() != null) o.add("click_event", clickToJson(style.method_10970()));
        if (style.method_10969() != null) o.add("hover_event", hoverToJson(style.method_10969()));
        if (style.method_10955() != null) o.addProperty("insertion", style.method_10955());
        if (style.method_27708() instanceof class_11719.class_11721 font) {
            o.addProperty("font", font.comp_4590().toString());
        }
    }

    private static JsonObject clickToJson(class_2558 click) {
        JsonObject o = new JsonObject();
        o.addProperty("action", click.method_10845().id);
        if (click instanceof class_2558.class_10608(URI uri)) o.addProperty("url", uri.toString());
        else if (click instanceof class_2558.class_10607 f) o.addProperty("path", f.path());
        else if (click instanceof class_2558.class_10609 r) o.addProperty("command", r.command());
        else if (click instanceof class_2558.class_10610 s) o.addProperty("command", s.command());
        else if (click instanceof class_2558.class_10605 p) o.addProperty("page", p.page());
        else if (click instanceof class_2558.class_10606 c) o.addProperty("value", c.value());
        return o;
    }

    private static JsonObject hoverToJson(class_2568 hover) {
        JsonObject o = new JsonObject();
        o.addProperty("action", hover.method_10892().id);
        if (hover instanceof class_2568.class_10613 t) {
            o.add("value", toJson(t.comp_3510()));
        } else if (hover instanceof class_2568.class_10612 item) {
            JsonElement stack = class_1799.field_24671.encodeStart(JsonOps.INSTANCE, item.item()).result().orElse(null);
            if (stack instanceof JsonObject so) {
                for (Map.Entry<String, JsonElement> e : so.entrySet()) o.add(e.getKey(), e.getValue());
            }
        }
        return o;
    }
}
