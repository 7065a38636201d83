// Stand-in for Minecraft's NbtString (class_2519): an NBT string value.
package net.minecraft;

import java.util.Optional;

public record class_2519(String comp_3831) implements class_2520 {
    @Override public Optional<String> method_68658() { return Optional.of(comp_3831); }

    @Override public class_2519 method_10707() { return this; }

    @Override public String toString() { return class_2520.quote(comp_3831); }
}
