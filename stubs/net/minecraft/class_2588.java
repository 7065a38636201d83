// Stand-in for Minecraft's TranslatableTextContent (class_2588): key, fallback and arguments. With no language
// loaded here, the shown string is the fallback (or else the key) with %s / %n$s filled from the arguments.
package net.minecraft;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Objects;
import java.util.Optional;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class class_2588 implements class_7417 {
    private static final Pattern ARG_FORMAT = Pattern.compile("%(?:(\\d+)\\$)?([A-Za-z%]|$)");

    private final String key;
    private final String fallback;
    private final Object[] args;

    public class_2588(String key, String fallback, Object[] args) {
        this.key = key;
        this.fallback = fallback;
        this.args = args != null ? args : new Object[0];
    }

    /** getKey */
    public String method_11022() { return key; }

    /** getFallback */
    public String method_48323() { return fallback; }

    /** getArgs */
    public Object[] method_11023() { return args; }

    /** The parts of the formatted translation: Strings and argument texts, in order. */
    private List<class_5348> parts() {
        String format = fallback != null ? fallback : key;
        List<class_5348> parts = new ArrayList<>();
        try {
            Matcher m = ARG_FORMAT.matcher(format);
            int last = 0;
            int next = 0;
            while (m.find(last)) {
                // Minecraft's class throws when a '%' is left in a literal piece such as "%-", so
                // the whole format shows raw with no arguments filled. This stub keeps that piece
                // as text and still fills the other arguments.
                if (m.start() > last) parts.add(class_5348.method_29430(format.substring(last, m.start())));
                String type = m.group(2);
                // Minecraft takes '%' as a literal percent only in the exact match "%%" and
                // rejects "%1$%". This stub accepts any match whose type is '%'.
                if ("%".equals(type)) {
                    parts.add(class_5348.method_29430("%"));
                } else if ("s".equals(type)) {
                    String index = m.group(1);
                    int i = index != null ? Integer.parseInt(index) - 1 : next++;
                    parts.add(argAt(i));
                } else {
                    throw new IllegalArgumentException("Unsupported format: '" + m.group() + "'");
                }
                last = m.end();
            }
            if (last < format.length()) parts.add(class_5348.method_29430(format.substring(last)));
        } catch (RuntimeException e) {
            return List.of(class_5348.method_29430(format));
        }
        return parts;
    }

    private class_5348 argAt(int i) {
        if (i < 0 || i >= args.length) throw new IllegalArgumentException("Invalid index " + i);
        Object arg = args[i];
        if (arg instanceof class_2561 text) return text;
        return class_5348.method_29430(arg == null ? "null" : String.valueOf(arg));
    }

    @Override
    public <T> Optional<T> method_27659(class_5348.class_5245<T> visitor) {
        for (class_5348 part : parts()) {
            Optional<T> r = part.method_27657(visitor);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
        for (class_5348 part : parts()) {
            Optional<T> r = part.method_27658(visitor, style);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof class_2588 t && key.equals(t.key) && Objects.equals(fallback, t.fallback)
                && Arrays.equals(args, t.args);
    }

    @Override
    public int hashCode() { return Objects.hash(key, fallback, Arrays.hashCode(args)); }

    @Override
    public String toString() {
        return "translation{key='" + key + "'" + (fallback != null ? ", fallback='" + fallback + "'" : "")
                + ", args=" + Arrays.toString(args) + "}";
    }
}
