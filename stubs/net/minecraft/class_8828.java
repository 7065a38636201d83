// Stand-in for Minecraft's PlainTextContent (class_8828): literal text content; class_2585 is the Literal record.
package net.minecraft;

import java.util.Optional;

public interface class_8828 extends class_7417 {
    /** EMPTY */
    class_8828 field_46625 = new class_2585("");

    /** string() */
    String comp_737();

    /** of(String) */
    static class_8828 method_54155(String s) {
        return s.isEmpty() ? field_46625 : new class_2585(s);
    }

    @Override
    default <T> Optional<T> method_27659(class_5348.class_5245<T> visitor) { return visitor.accept(comp_737()); }

    @Override
    default <T> Optional<T> method_27660(class_5348.class_5246<T> visitor, class_2583 style) {
        return visitor.accept(style, comp_737());
    }

    /** Literal(String string) */
    record class_2585(String comp_737) implements class_8828 {
        @Override
        public String toString() { return "literal{" + comp_737 + "}"; }
    }
}
