// Stand-in for Minecraft's model command renderer (class_11683): only its crumbling overlay command type is used.
package net.minecraft;

public class class_11683 {

    /** Stand-in for ModelCommandRenderer.CrumblingOverlayCommand: the break progress and the pose. */
    public record class_11792(int progress, class_4587.class_4665 entry) {
    }
}
