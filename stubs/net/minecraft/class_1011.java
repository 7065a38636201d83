// Stand-in for Minecraft's NativeImage (class_1011): really holds the pixels (ARGB ints, row by row).
package net.minecraft;

public class class_1011 implements AutoCloseable {
    public final int width;
    public final int height;
    /** Pixels as ARGB, index y * width + x. */
    public final int[] pixels;
    public boolean closed;

    public class_1011(int width, int height, boolean useStb) {
        this(class_1012.field_4997, width, height, useStb);
    }

    /**
     * The stub ignores format and useStb and keeps the pixels in a Java int array; Minecraft
     * allocates native memory for them.
     */
    public class_1011(class_1012 format, int width, int height, boolean useStb) {
        if (width <= 0 || height <= 0) {
            throw new IllegalArgumentException("Invalid texture size: " + width + "x" + height);
        }
        this.width = width;
        this.height = height;
        this.pixels = new int[width * height];
    }

    /** getWidth */
    public int method_4307() {
        return width;
    }

    /** getHeight */
    public int method_4323() {
        return height;
    }

    /** setColorArgb */
    public void method_61941(int x, int y, int argb) {
        checkBounds(x, y);
        // The ARGB value is stored unchanged; Minecraft converts it to ABGR before storing it.
        pixels[y * width + x] = argb;
    }

    private void checkBounds(int x, int y) {
        if (closed) {
            throw new IllegalStateException("Image is not allocated.");
        }
        if (x < 0 || x >= width || y < 0 || y >= height) {
            throw new IllegalArgumentException(String.format("(%s, %s) outside of image bounds (%s, %s)", x, y, width, height));
        }
    }

    @Override
    public void close() {
        // This only sets the flag, and Minecraft frees the native memory here; after it,
        // method_61941 throws IllegalStateException, but pixels can still be read directly.
        closed = true;
    }

    /** Stand-in for NativeImage.Format. */
    public enum class_1012 {
        /** RGBA */
        field_4997
    }
}
