// Stand-in for Minecraft's Registries (class_7923): the item and entity type registries the mod reads.
package net.minecraft;

public final class class_7923 {
    private class_7923() {}

    /** ITEM (default minecraft:air) */
    public static final class_7922<class_1792> field_41178 = new class_7922<>(class_2960.method_60656("air"));

    /** ENTITY_TYPE: every entity type is known here by the id it carries (as all vanilla types are registered). */
    public static final class_7922<class_1299<?>> field_41177 = new class_7922<>(class_2960.method_60656("pig")) {
        @Override
        public class_2960 method_10221(class_1299<?> type) {
            class_2960 id = ids.get(type);
            return id != null ? id : type != null ? class_2960.method_60654(type.id) : defaultId;
        }
    };

    /** STATUS_EFFECT */
    public static final class_7922<class_1291> field_41174 = new class_7922<>(class_2960.method_60656("speed"));
}
