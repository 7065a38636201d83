// Stand-in for Minecraft's VoxelShape (class_265): a shape made of one or more boxes.
package net.minecraft;

import java.util.List;

public class class_265 {
    public final List<class_238> boxes;

    public class_265(List<class_238> boxes) {
        this.boxes = List.copyOf(boxes);
    }

    /** getBoundingBoxes: the boxes that make up the shape. */
    public List<class_238> method_1090() { return boxes; }
}
