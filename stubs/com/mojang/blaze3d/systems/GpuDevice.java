// Stand-in for blaze3d's GPU device: creates in-memory buffers, textures and command encoders.
package com.mojang.blaze3d.systems;

import java.util.function.Supplier;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class GpuDevice {
    /** The largest texture side the device allows. */
    public int maxTextureSize = 16384;

    /**
     * Fixed here, whereas the game asks the graphics driver.
     */
    public int getMaxTextureSize() {
        return maxTextureSize;
    }

    public CommandEncoder createCommandEncoder() {
        return new CommandEncoder();
    }

    public GpuBuffer createBuffer(Supplier<String> label, int usage, long size) {
        return new GpuBuffer(label, usage, size);
    }

    public GpuTexture createTexture(String label, TextureFormat format, int width, int height) {
        return new GpuTexture(label, format, width, height);
    }

    public GpuTextureView createTextureView(GpuTexture texture) {
        return new GpuTextureView(texture);
    }
}
