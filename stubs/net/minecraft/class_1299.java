// Stand-in for Minecraft's EntityType (class_1299): identifies a kind of entity by its registry id string.
package net.minecraft;

public class class_1299<T extends class_1297> {
    public static final class_1299<class_1657> field_6097 = new class_1299<>("minecraft:player");
    public static final class_1299<class_1531> field_6131 = new class_1299<>("minecraft:armor_stand");
    public static final class_1299<class_8113.class_8122> field_42456 = new class_1299<>("minecraft:item_display");
    public static final class_1299<class_8113.class_8123> field_42457 = new class_1299<>("minecraft:text_display");
    public static final class_1299<class_1297> field_6083 = new class_1299<>("minecraft:area_effect_cloud");
    public static final class_1299<class_1309> field_6051 = new class_1299<>("minecraft:zombie");

    /** Registry id, e.g. "minecraft:item_display". */
    public final String id;

    public class_1299(String id) {
        this.id = id;
    }

    /** The id's path, e.g. "item_display". */
    public String path() {
        int colon = id.indexOf(':');
        return colon < 0 ? id : id.substring(colon + 1);
    }

    @Override
    public String toString() { return id; }
}
