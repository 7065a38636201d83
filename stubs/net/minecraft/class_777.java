// Stand-in for Minecraft's baked quad (class_777): four corner positions (x, y, z each), their texture uvs, and the tint index.
package net.minecraft;

public record class_777(float[] positions, float[] uvs, int tintIndex) {

    /** A quad from four corners (12 floats) with uvs (8 floats) and a tint index (-1: untinted). */
    public class_777 {
        if (positions.length != 12 || uvs.length != 8) {
            throw new IllegalArgumentException("A quad has 4 corners: 12 position floats and 8 uv floats");
        }
    }
}
