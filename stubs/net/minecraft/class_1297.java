// Stand-in for Minecraft's Entity (class_1297): plain public state (id, type, position, size, names, tags, riding, data).
package net.minecraft;

import java.util.ArrayList;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;

public class class_1297 implements class_9015 {
    private static int nextId = 1;

    public int id = nextId++;
    public class_1299<?> type;
    /**
     * Built from the id counter, not random as in Minecraft.
     */
    public UUID uuid = new UUID(0L, id);
    public double x;
    public double y;
    public double z;
    /** Bounding box width (x and z) and height, as the entity type's dimensions. */
    public float width = 0.6F;
    public float height = 1.8F;
    public class_2561 customName;
    public final Set<String> tags = new LinkedHashSet<>();
    public boolean invisible;
    public boolean removed;
    public class_1297 vehicle;
    public final List<class_1297> passengers = new ArrayList<>();
    /** Ticks the entity has existed (field_6012 is the game's age field). */
    public int field_6012;
    /** The data the entity writes when serialized (method_5786); null writes an empty compound. */
    public class_2487 nbt;

    public class_1297(class_1299<?> type) {
        this.type = type;
    }

    public class_1297(class_1299<?> type, double x, double y, double z) {
        this(type);
        method_5814(x, y, z);
    }

    public int method_5628() { return id; }
    public class_1299<?> method_5864() { return type; }
    public String method_5845() { return uuid.toString(); }

    public double method_23317() { return x; }
    public double method_23318() { return y; }
    public double method_23321() { return z; }
    public class_243 method_73189() { return new class_243(x, y, z); }

    public void method_5814(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Box of width x height standing on the entity's position. */
    public class_238 method_5829() {
        double hw = width / 2.0;
        return new class_238(x - hw, y, z - hw, x + hw, y + height, z + hw);
    }

    public double method_5649(double ox, double oy, double oz) {
        double dx = x - ox, dy = y - oy, dz = z - oz;
        return dx * dx + dy * dy + dz * dz;
    }

    public double method_5858(class_1297 other) { return method_5649(other.x, other.y, other.z); }
    public float method_5739(class_1297 other) { return (float) Math.sqrt(method_5858(other)); }

    public boolean method_16914() { return customName != null; }
    public class_2561 method_5797() { return customName; }
    public void method_5665(class_2561 name) { this.customName = name; }

    /** Display name: the custom name if any, else the type's path. */
    public class_2561 method_5477() {
        return customName != null ? customName : class_2561.method_43470(type == null ? "entity" : type.path());
    }

    @Override
    public String method_5820() { return method_5845(); }

    public Set<String> method_5752() { return tags; }
    public boolean method_5780(String tag) { return tags.add(tag); }

    public boolean method_5767() { return invisible; }
    /**
     * Ignores the viewer; Minecraft lets spectators and teammates see invisible entities.
     */
    public boolean method_5756(class_1657 player) { return invisible; }
    public boolean method_31481() { return removed; }

    public class_1297 method_5854() { return vehicle; }
    public List<class_1297> method_5685() { return passengers; }

    /** Serializes the entity's data into the view. */
    public void method_5786(class_11362 view) {
        // Writes only the preset data; Minecraft writes position, UUID and other state.
        if (nbt != null) view.nbt = nbt;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "[" + type + "#" + id + " @ " + x + ", " + y + ", " + z + "]";
    }
}
