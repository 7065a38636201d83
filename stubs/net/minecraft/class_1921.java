// Stand-in for Minecraft's render layer (class_1921): a name and its render setup.
package net.minecraft;

public class class_1921 {
    private final String name;
    public final class_12247 setup;

    public class_1921(String name, class_12247 setup) {
        this.name = name;
        this.setup = setup;
    }

    /** of(name, setup) */
    public static class_1921 method_75940(String name, class_12247 setup) {
        return new class_1921(name, setup);
    }

    public String name() {
        return name;
    }

    @Override
    public String toString() {
        return "RenderLayer[" + name + "]";
    }
}
