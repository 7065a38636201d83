// Stand-in for Minecraft's BlockRenderView (class_1920): the face brightness the block renderer asks for.
package net.minecraft;

public interface class_1920 {
    /** Face shading as the game's overworld uses it: up 1.0, down 0.5, north/south 0.8, east/west 0.6; 1.0 unshaded. */
    default float method_24852(class_2350 direction, boolean shaded) {
        if (!shaded) return 1.0F;
        return switch (direction) {
            case field_11033 -> 0.5F;
            case field_11036 -> 1.0F;
            case field_11043, field_11035 -> 0.8F;
            case field_11039, field_11034 -> 0.6F;
        };
    }
}
