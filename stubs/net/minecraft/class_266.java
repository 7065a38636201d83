// Stand-in for Minecraft's ScoreboardObjective (class_266): a named objective with a display name.
package net.minecraft;

public class class_266 {
    public final class_269 scoreboard;
    public final String name;
    public class_2561 displayName;

    public class_266(class_269 scoreboard, String name, class_2561 displayName) {
        this.scoreboard = scoreboard;
        this.name = name;
        this.displayName = displayName;
    }

    public class_269 method_1117() { return scoreboard; }
    public String method_1113() { return name; }
    public class_2561 method_1114() { return displayName; }

    @Override
    public String toString() { return "Objective[" + name + "]"; }
}
