// Stand-in for blaze3d's RenderSystem: the one in-memory device and the sampler cache.
package com.mojang.blaze3d.systems;

import net.minecraft.class_12136;

public final class RenderSystem {
    public static GpuDevice device = new GpuDevice();
    public static class_12136 samplerCache = new class_12136();

    private RenderSystem() {
    }

    public static GpuDevice getDevice() {
        return device;
    }

    public static class_12136 getSamplerCache() {
        return samplerCache;
    }
}
