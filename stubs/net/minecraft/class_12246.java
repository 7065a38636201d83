// Stand-in for Minecraft's render setup layering transform (class_12246).
package net.minecraft;

public enum class_12246 {
    /** Offsets the view slightly along Z so the layer draws over coplanar geometry. */
    field_63980
}
