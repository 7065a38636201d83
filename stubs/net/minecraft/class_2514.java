// Stand-in for Minecraft's NBT number type (class_2514): the common side of the numeric NBT values.
package net.minecraft;

import java.util.Optional;

public interface class_2514 extends class_2520 {
    Number numberValue();

    @Override
    default Optional<Number> asNumber() { return Optional.of(numberValue()); }
}
