// Stand-in for Minecraft's NbtComponent (class_9279): the custom_data component, an NBT compound.
package net.minecraft;

public final class class_9279 {
    private final class_2487 nbt;

    public class_9279(class_2487 nbt) {
        this.nbt = nbt;
    }

    /** of(NbtCompound): keeps a copy. */
    public static class_9279 method_57456(class_2487 nbt) {
        return new class_9279(nbt.method_10707());
    }

    /** copyNbt */
    public class_2487 method_57461() { return nbt.method_10707(); }

    @Override
    public boolean equals(Object o) { return o instanceof class_9279 c && nbt.equals(c.nbt); }

    @Override
    public int hashCode() { return nbt.hashCode(); }

    @Override
    public String toString() { return nbt.toString(); }
}
