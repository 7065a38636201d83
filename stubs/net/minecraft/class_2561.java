// Stand-in for Minecraft's Text (class_2561): a content, a style and a list of sibling texts.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

public interface class_2561 extends class_5348 {
    /** getStyle */
    class_2583 method_10866();

    /** getContent */
    class_7417 method_10851();

    /** getSiblings */
    List<class_2561> method_10855();

    /** asOrderedText: each run's code points with its resolved style ('§' codes applied). */
    default class_5481 method_30937() {
        return visitor -> this.<Boolean>method_27658((style, s) ->
                class_5481.visitFormatted(s, style, visitor) ? Optional.empty() : Optional.of(Boolean.FALSE),
                class_2583.field_24360).isEmpty();
    }

    /** getLiteralString: the string of a plain literal node with no style and no siblings, else null. */
    default String method_54160() {
        if (method_10851() instanceof class_8828 plain && method_10855().isEmpty() && method_10866().method_10967()) {
            return plain.comp_737();
        }
        return null;
    }

    /** copy: same content, style and siblings, in a new mutable text. */
    default class_5250 method_27661() {
        return new class_5250(method_10851(), new ArrayList<>(method_10855()), method_10866());
    }

    @Override
    default <T> Optional<T> method_27657(class_5348.class_5245<T> visitor) {
        Optional<T> r = method_10851().method_27659(visitor);
        if (r.isPresent()) return r;
        for (class_2561 sibling : method_10855()) {
            r = sibling.method_27657(visitor);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    @Override
    default <T> Optional<T> method_27658(class_5348.class_5246<T> visitor, class_2583 style) {
        class_2583 merged = method_10866().method_27702(style);
        Optional<T> r = method_10851().method_27660(visitor, merged);
        if (r.isPresent()) return r;
        for (class_2561 sibling : method_10855()) {
            r = sibling.method_27658(visitor, merged);
            if (r.isPresent()) return r;
        }
        return Optional.empty();
    }

    // ── factories ───────────────────────────────────────────────────────────

    /** literal */
    static class_5250 method_43470(String s) {
        return class_5250.method_43477(class_8828.method_54155(s));
    }

    /** empty */
    static class_5250 method_43473() {
        return class_5250.method_43477(class_8828.field_46625);
    }

    /** translatable(key) */
    static class_5250 method_43471(String key) {
        return class_5250.method_43477(new class_2588(key, null, new Object[0]));
    }
}
