// Stand-in for Minecraft's GUI render state (class_11246): the GUI item elements of a frame, in the order added.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public class class_11246 {
    /** Item elements added this frame. */
    public final List<class_11245> items = new ArrayList<>();
    /** Textured quads the GUI renderer prepared for the items, in order. */
    public final List<class_11241> preparedItems = new ArrayList<>();

    public class_11246() {
    }
}
