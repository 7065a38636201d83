// Stand-in for Minecraft's client boss bar (class_345).
package net.minecraft;

import java.util.UUID;

public class class_345 extends class_1259 {
    public class_345(UUID uuid, class_2561 name, float percent, class_1259.class_1260 color) {
        super(uuid, name, percent, color);
    }
}
