// Stand-in for Minecraft's HoverEvent (class_2568), 1.21.5+ shape: one record per action.
package net.minecraft;

public interface class_2568 {
    /** getAction */
    class_5247 method_10892();

    /** HoverEvent.Action */
    enum class_5247 {
        SHOW_TEXT("show_text"),
        /**
         * The game also has SHOW_ENTITY, which this stub leaves out.
         */
        SHOW_ITEM("show_item");

        /** The JSON name ("show_text"). */
        public final String id;

        class_5247(String id) { this.id = id; }
    }

    /** ShowText(Text value) */
    record class_10613(class_2561 comp_3510) implements class_2568 {
        @Override public class_5247 method_10892() { return class_5247.SHOW_TEXT; }
    }

    /** ShowItem(ItemStack item) */
    record class_10612(class_1799 item) implements class_2568 {
        @Override public class_5247 method_10892() { return class_5247.SHOW_ITEM; }
    }
}
