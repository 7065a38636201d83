// Stand-in for Minecraft's Team (class_268): a named team with a prefix text.
package net.minecraft;

public class class_268 {
    public final String name;
    public class_2561 prefix;

    public class_268(String name) {
        this.name = name;
    }

    /**
     * Null until set here; the game's team starts with an empty prefix.
     */
    public class_2561 method_1144() { return prefix; }
    public void method_1138(class_2561 prefix) { this.prefix = prefix; }

    @Override
    public String toString() { return "Team[" + name + "]"; }
}
