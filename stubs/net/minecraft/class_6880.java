// Stand-in for Minecraft's RegistryEntry (class_6880): a holder of a registered value.
package net.minecraft;

public interface class_6880<T> {
    /** value */
    T comp_349();

    /** of(value): a direct entry. */
    static <T> class_6880<T> method_40223(T value) {
        return new class_6881<>(value);
    }

    /** A direct entry holding its value. */
    record class_6881<T>(T comp_349) implements class_6880<T> {}
}
