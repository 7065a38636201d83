// Stand-in for Minecraft's simple option (class_7172): one value in a plain public field.
package net.minecraft;

public class class_7172<T> {
    public T value;

    public class_7172(T value) {
        this.value = value;
    }

    /** getValue */
    public T method_41753() {
        return value;
    }
}
