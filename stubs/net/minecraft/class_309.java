// Stand-in for Minecraft's keyboard (class_309): records the clipboard text the mod sets.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_309 {
    /** Every text the mod put on the clipboard, in order. */
    public final List<String> clipboardWrites = new ArrayList<>();
    public String clipboard = "";

    /** setClipboard */
    public void method_1455(String text) {
        clipboardWrites.add(text);
        clipboard = text;
    }

    /** getClipboard */
    public String method_1460() {
        return clipboard;
    }
}
