// Stand-in for blaze3d's GPU texture: size, format and its pixel bytes held in memory (little-endian, RGBA byte order).
package com.mojang.blaze3d.textures;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

public class GpuTexture implements AutoCloseable {
    public final TextureFormat format;
    public final int width;
    public final int height;
    /** The texel bytes, width * height * pixelSize, row 0 first. */
    public final ByteBuffer pixels;
    public boolean closed;

    public GpuTexture(String label, TextureFormat format, int width, int height) {
        this.format = format;
        this.width = width;
        this.height = height;
        this.pixels = ByteBuffer.allocate(width * height * format.pixelSize()).order(ByteOrder.LITTLE_ENDIAN);
    }

    public TextureFormat getFormat() {
        return format;
    }

    public int getWidth(int mipLevel) {
        return width >> mipLevel;
    }

    public int getHeight(int mipLevel) {
        return height >> mipLevel;
    }

    @Override
    public void close() {
        closed = true;
    }
}
