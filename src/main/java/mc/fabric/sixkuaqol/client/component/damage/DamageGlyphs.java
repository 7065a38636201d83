package mc.fabric.sixkuaqol.client.component.damage;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;

/**
 * Decodes the value text of damage indicators. The digits {@code '0'-'9'} are encoded in the
 * Private Use Area range {@code U+E01B..U+E024}: {@code E01B='0', E01C='1', ..., E024='9'} - i.e.
 * {@code '0' + (c - 0xE01B)} for {@code c in [0xE01B, 0xE024]}. Plain digits, {@code '.'} and
 * {@code ','} are kept as well. {@code U+F801} is a spacing glyph and is ignored, like whitespace.
 *
 * Any other codepoint is recorded as unknown.
 */
@Environment(EnvType.CLIENT)
public final class DamageGlyphs {

    /** Entity custom name marking a hologram as a damage indicator. */
    public static final String INDICATOR_NAME = "damageIndicator";

    private static final int DIGIT_BASE = 0xE01B;
    private static final int DIGIT_MAX = 0xE024;
    private static final int SPACING_GLYPH = 0xF801;

    private DamageGlyphs() {}

    /** Decoded value text. {@code value} is null when no number could be read. */
    @Environment(EnvType.CLIENT)
    public record Decoded(Double value, List<String> unknown) {}

    public static Decoded decode(String raw) {
        StringBuilder digits = new StringBuilder();
        List<String> unknown = new ArrayList<>();
        raw.codePoints().forEach(cp -> {
            if (cp >= DIGIT_BASE && cp <= DIGIT_MAX) {
                // Maps the code point offset to an ASCII digit, e.g. U+E01E is offset 3 and gives
                // '3'.
                digits.append((char) ('0' + (cp - DIGIT_BASE)));
            } else if (cp >= '0' && cp <= '9') { // already-plain digits
                digits.append((char) cp);
            } else if (cp == '.' || cp == ',') {
                digits.append((char) cp);
            } else if (cp == SPACING_GLYPH || Character.isWhitespace(cp)) {
                // ignore spacing
            } else {
                // Recorded as "U+XXXX" with Locale.ROOT so the hex form does not depend on the
                // default locale.
                unknown.add(String.format(Locale.ROOT, "U+%04X", cp));
            }
        });
        // Commas are dropped as thousands separators before parsing, so "1,234.5" reads as 1234.5.
        String numeric = digits.toString().replace(",", "");
        Double value = null;
        // Input with no digits or separators gives a null value and skips parsing entirely.
        if (!numeric.isEmpty()) {
            try {
                // Text such as "1.2.3" passes the filter but fails to parse; the value then stays
                // null.
                value = Double.parseDouble(numeric);
            } catch (NumberFormatException ignored) {
                // leave null
            }
        }
        return new Decoded(value, unknown);
    }
}
