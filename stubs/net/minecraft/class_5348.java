// Stand-in for Minecraft's StringVisitable (class_5348): something that can be walked as (style, string) runs.
package net.minecraft;

import java.util.Optional;

public interface class_5348 {
    /** visit(Visitor): plain runs in order; stops at the first non-empty result. */
    <T> Optional<T> method_27657(class_5245<T> visitor);

    /** visit(StyledVisitor, Style): runs with their styles resolved over {@code style}. */
    <T> Optional<T> method_27658(class_5246<T> visitor, class_2583 style);

    /** getString: every run joined. */
    default String getString() {
        StringBuilder sb = new StringBuilder();
        method_27657(s -> {
            sb.append(s);
            return Optional.empty();
        });
        return sb.toString();
    }

    /** plain(String) */
    static class_5348 method_29430(String s) {
        return new class_5348() {
            @Override public <T> Optional<T> method_27657(class_5245<T> v) { return v.accept(s); }
            @Override public <T> Optional<T> method_27658(class_5246<T> v, class_2583 style) { return v.accept(style, s); }
        };
    }

    /** StringVisitable.Visitor */
    @FunctionalInterface
    interface class_5245<T> {
        Optional<T> accept(String asString);
    }

    /** StringVisitable.StyledVisitor */
    @FunctionalInterface
    interface class_5246<T> {
        Optional<T> accept(class_2583 style, String asString);
    }
}
