// Stand-in for Minecraft's NbtCompound (class_2487): named NBT values; getters return Optional as in 1.21.5+.
package net.minecraft;

import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Optional;
import java.util.Set;
import java.util.regex.Pattern;

public class class_2487 implements class_2520 {
    private static final Pattern SIMPLE_KEY = Pattern.compile("[A-Za-z0-9._+-]+");

    /** The entries, in insertion order. */
    public final Map<String, class_2520> entries = new LinkedHashMap<>();

    /**
     * Keys keep insertion order here; the game's compound stores them in a HashMap, so its key
     * order is not insertion order.
     */
    public class_2487() {}

    // ── reads ───────────────────────────────────────────────────────────────

    /** contains */
    public boolean method_10545(String key) { return entries.containsKey(key); }

    /** isEmpty */
    public boolean method_33133() { return entries.isEmpty(); }

    /** getKeys */
    public Set<String> method_10541() { return entries.keySet(); }

    /** getCompound */
    public Optional<class_2487> method_10562(String key) {
        return entries.get(key) instanceof class_2487 c ? Optional.of(c) : Optional.empty();
    }

    /** getList */
    public Optional<class_2499> method_10554(String key) {
        return entries.get(key) instanceof class_2499 l ? Optional.of(l) : Optional.empty();
    }

    /** getString */
    public Optional<String> method_10558(String key) {
        class_2520 e = entries.get(key);
        return e == null ? Optional.empty() : e.method_68658();
    }

    private Optional<Number> number(String key) {
        class_2520 e = entries.get(key);
        return e == null ? Optional.empty() : e.asNumber();
    }

    /** getInt */
    public Optional<Integer> method_10550(String key) { return number(key).map(Number::intValue); }

    // ── writes ──────────────────────────────────────────────────────────────

    /** put */
    public class_2520 method_10566(String key, class_2520 value) { return entries.put(key, value); }

    /** putString */
    public void method_10582(String key, String value) { entries.put(key, new class_2519(value)); }

    /** putInt */
    public void method_10569(String key, int value) { entries.put(key, new class_2497(value)); }

    @Override
    public class_2487 method_10707() {
        class_2487 copy = new class_2487();
        entries.forEach((k, v) -> copy.entries.put(k, v.method_10707()));
        return copy;
    }

    @Override
    public boolean equals(Object o) {
        return this == o || o instanceof class_2487 c && entries.equals(c.entries);
    }

    @Override
    public int hashCode() { return entries.hashCode(); }

    /** SNBT with the keys sorted, as Minecraft writes it: {a:1,b:"x"} */
    @Override
    public String toString() {
        List<String> keys = new ArrayList<>(entries.keySet());
        Collections.sort(keys);
        StringBuilder sb = new StringBuilder("{");
        for (String k : keys) {
            if (sb.length() > 1) sb.append(',');
            sb.append(SIMPLE_KEY.matcher(k).matches() ? k : class_2520.quote(k)).append(':').append(entries.get(k));
        }
        return sb.append('}').toString();
    }
}
