// Stand-in for Minecraft's NbtElement (class_2520): one NBT value; toString gives SNBT.
package net.minecraft;

import java.util.Optional;

public interface class_2520 {
    /** asString: the value of an NBT string, empty for every other type. */
    default Optional<String> method_68658() { return Optional.empty(); }

    /** The number of an NBT number, empty for every other type. */
    default Optional<Number> asNumber() { return Optional.empty(); }

    /** copy */
    class_2520 method_10707();

    /** Quotes an SNBT string or key, as Minecraft's NbtString.escape does. */
    static String quote(String value) {
        char q = value.indexOf('"') >= 0 && value.indexOf('\'') < 0 ? '\'' : '"';
        StringBuilder sb = new StringBuilder().append(q);
        for (int i = 0; i < value.length(); i++) {
            char c = value.charAt(i);
            if (c == '\\' || c == q) sb.append('\\');
            sb.append(c);
        }
        return sb.append(q).toString();
    }
}
