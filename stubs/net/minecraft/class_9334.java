// Stand-in for Minecraft's DataComponentTypes (class_9334): the component types the mod reads.
package net.minecraft;

public final class class_9334 {
    private class_9334() {}

    /**
     * These types carry only an id, with none of the codecs the game's component types have, and
     * only the types listed below exist.
     */
    private static <T> class_9331<T> type(String path) {
        return new class_9331<>(class_2960.method_60656(path));
    }

    /** CUSTOM_DATA */
    public static final class_9331<class_9279> field_49628 = type("custom_data");
    /** CUSTOM_NAME */
    public static final class_9331<class_2561> field_49631 = type("custom_name");
    /** ITEM_NAME */
    public static final class_9331<class_2561> field_50239 = type("item_name");
    /** LORE */
    public static final class_9331<class_9290> field_49632 = type("lore");
    /** CUSTOM_MODEL_DATA */
    public static final class_9331<class_9280> field_49637 = type("custom_model_data");
    /** DYED_COLOR */
    public static final class_9331<class_9282> field_49644 = type("dyed_color");
    /** PROFILE */
    public static final class_9331<class_9296> field_49617 = type("profile");
    /** USE_COOLDOWN */
    public static final class_9331<class_10130> field_53966 = type("use_cooldown");
    /** ITEM_MODEL */
    public static final class_9331<class_2960> field_54199 = type("item_model");
}
