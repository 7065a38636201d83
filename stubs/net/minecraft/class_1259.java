// Stand-in for Minecraft's boss bar (class_1259): name, progress and color as plain public fields.
package net.minecraft;

import java.util.UUID;

public class class_1259 {
    public UUID uuid;
    public class_2561 name;
    public float percent;
    public class_1260 color;

    public class_1259(UUID uuid, class_2561 name, float percent, class_1260 color) {
        this.uuid = uuid;
        this.name = name;
        this.percent = percent;
        this.color = color;
    }

    /** getName */
    public class_2561 method_5414() {
        return name;
    }

    /** getPercent */
    public float method_5412() {
        return percent;
    }

    /** getColor */
    public class_1260 method_5420() {
        return color;
    }

    /** Boss bar colors. */
    public enum class_1260 {
        field_5788
    }
}
