// Stand-in for Minecraft's NbtWriteView (class_11362): the compound an entity writes its data into.
package net.minecraft;

public class class_11362 {
    public final class_8942 errorReporter;
    public final class_5455 registries;
    public class_2487 nbt = new class_2487();

    public class_11362(class_8942 errorReporter, class_5455 registries) {
        this.errorReporter = errorReporter;
        this.registries = registries;
    }

    public static class_11362 method_71459(class_8942 errorReporter, class_5455 registries) {
        return new class_11362(errorReporter, registries);
    }

    public class_2487 method_71475() { return nbt; }
}
