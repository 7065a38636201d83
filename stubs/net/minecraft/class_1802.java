// Stand-in for Minecraft's Items (class_1802): a few vanilla items, plus register(...) for tests.
package net.minecraft;

public final class class_1802 {
    private class_1802() {}

    /** AIR */
    public static final class_1792 field_8162 = register("air");
    /** STONE */
    public static final class_1792 field_20391 = register("stone");
    /** PAPER */
    public static final class_1792 field_8407 = register("paper");
    /** BOOK */
    public static final class_1792 field_8529 = register("book");
    /** DIAMOND_SWORD */
    public static final class_1792 field_8802 = register("diamond_sword");
    /** LEATHER_HORSE_ARMOR */
    public static final class_1792 field_18138 = register("leather_horse_armor");

    /** Registers a new item under an id ("stone" means minecraft:stone), or returns the one already there. */
    public static class_1792 register(String id) {
        class_2960 identifier = class_2960.method_60654(id);
        class_1792 existing = class_7923.field_41178.byId.get(identifier);
        return existing != null ? existing : new class_1792(identifier);
    }
}
