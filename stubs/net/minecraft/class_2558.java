// Stand-in for Minecraft's ClickEvent (class_2558), 1.21.5+ shape: one record per action.
package net.minecraft;

import java.net.URI;

public interface class_2558 {
    /** getAction */
    class_2559 method_10845();

    /** ClickEvent.Action */
    enum class_2559 {
        OPEN_URL("open_url"),
        OPEN_FILE("open_file"),
        RUN_COMMAND("run_command"),
        SUGGEST_COMMAND("suggest_command"),
        CHANGE_PAGE("change_page"),
        COPY_TO_CLIPBOARD("copy_to_clipboard");

        /** The JSON name ("open_url"). */
        public final String id;

        class_2559(String id) { this.id = id; }
    }

    /** ChangePage */
    record class_10605(int page) implements class_2558 {
        @Override public class_2559 method_10845() { return class_2559.CHANGE_PAGE; }
    }

    /** CopyToClipboard */
    record class_10606(String value) implements class_2558 {
        @Override public class_2559 method_10845() { return class_2559.COPY_TO_CLIPBOARD; }
    }

    /** OpenFile */
    record class_10607(String path) implements class_2558 {
        @Override public class_2559 method_10845() { return class_2559.OPEN_FILE; }
    }

    /** OpenUrl(URI uri) */
    record class_10608(URI comp_3505) implements class_2558 {
        @Override public class_2559 method_10845() { return class_2559.OPEN_URL; }
    }

    /** RunCommand */
    record class_10609(String command) implements class_2558 {
        @Override public class_2559 method_10845() { return class_2559.RUN_COMMAND; }
    }

    /** SuggestCommand */
    record class_10610(String command) implements class_2558 {
        @Override public class_2559 method_10845() { return class_2559.SUGGEST_COMMAND; }
    }
}
