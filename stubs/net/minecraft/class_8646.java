// Stand-in for Minecraft's ScoreboardDisplaySlot (class_8646).
package net.minecraft;

public enum class_8646 {
    field_45155("list"),
    field_45157("sidebar"),
    field_45156("below_name");

    private final String name;

    class_8646(String name) {
        this.name = name;
    }

    public String method_15434() { return name; }
}
