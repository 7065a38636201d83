// Stand-in for blaze3d's command encoder: clears and copies the in-memory texture bytes; a copy's callback runs at once.
package com.mojang.blaze3d.systems;

import java.nio.ByteBuffer;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;

public class CommandEncoder {

    /** Fills the colour texture with the clear colour (ABGR int as the GPU stores it); depth is not kept. */
    public void clearColorAndDepthTextures(GpuTexture colorTexture, int clearColor, GpuTexture depthTexture, double clearDepth) {
        clearColorTexture(colorTexture, clearColor);
    }

    public void clearColorTexture(GpuTexture texture, int clearColor) {
        if (texture == null) {
            return;
        }
        ByteBuffer pixels = texture.pixels;
        int pixelSize = texture.getFormat().pixelSize();
        for (int i = 0; i + pixelSize <= pixels.capacity(); i += pixelSize) {
            if (pixelSize == 4) {
                pixels.putInt(i, clearColor);
            } else {
                pixels.put(i, (byte) clearColor);
            }
        }
    }

    /** Copies the texture's bytes into the buffer at the offset, then runs the callback (the readback is done). */
    public void copyTextureToBuffer(GpuTexture texture, GpuBuffer buffer, long offset, Runnable callback, int mipLevel) {
        // mipLevel is ignored here and all texture bytes are copied. The game copies only that mip
        // level.
        ByteBuffer src = texture.pixels;
        int at = Math.toIntExact(offset);
        int length = Math.min(src.capacity(), buffer.data.capacity() - at);
        for (int i = 0; i < length; i++) {
            buffer.data.put(at + i, src.get(i));
        }
        callback.run();
    }

    public GpuBuffer.MappedView mapBuffer(GpuBuffer buffer, boolean read, boolean write) {
        return new GpuBuffer.MappedView(buffer.data);
    }
}
