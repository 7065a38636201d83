// Stand-in for Minecraft's Team (class_268): a named team with prefix/suffix texts and its members' names.
package net.minecraft;

import java.util.LinkedHashSet;
import java.util.Set;

public class class_268 {
    public final class_269 scoreboard;
    public final String name;
    public class_2561 prefix;
    public class_2561 suffix;
    public final Set<String> members = new LinkedHashSet<>();

    public class_268(class_269 scoreboard, String name) {
        this.scoreboard = scoreboard;
        this.name = name;
    }

    public String method_1197() { return name; }
    public class_2561 method_1144() { return prefix; }
    public void method_1138(class_2561 prefix) { this.prefix = prefix; }
    public class_2561 method_1136() { return suffix; }
    public void method_1139(class_2561 suffix) { this.suffix = suffix; }
    public Set<String> method_1204() { return members; }

    @Override
    public String toString() { return "Team[" + name + "]"; }
}
