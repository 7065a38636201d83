// Stand-in for Minecraft's LivingEntity (class_1309): equipment per slot and the active status effects.
package net.minecraft;

import java.util.EnumMap;
import java.util.LinkedHashSet;
import java.util.Map;
import java.util.Set;

public class class_1309 extends class_1297 {
    public final Map<class_1304, class_1799> equipment = new EnumMap<>(class_1304.class);
    /** Status effects the entity currently has. */
    public final Set<class_6880<class_1291>> statusEffects = new LinkedHashSet<>();

    public class_1309(class_1299<?> type) {
        super(type);
    }

    public class_1309(class_1299<?> type, double x, double y, double z) {
        super(type, x, y, z);
    }

    public class_1799 method_6118(class_1304 slot) {
        class_1799 stack = equipment.get(slot);
        return stack != null ? stack : class_1799.field_8037;
    }

    public boolean method_6059(class_6880<class_1291> effect) {
        return statusEffects.contains(effect);
    }
}
