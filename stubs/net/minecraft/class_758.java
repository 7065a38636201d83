// Stand-in for Minecraft's fog renderer (class_758): hands out a fog uniform buffer slice per fog type.
package net.minecraft;

import com.mojang.blaze3d.buffers.GpuBuffer;
import com.mojang.blaze3d.buffers.GpuBufferSlice;

public class class_758 {
    private final GpuBuffer buffer = new GpuBuffer(() -> "Fog UBO", 0, 64L * class_4596.values().length);

    /** getFogBuffer */
    public GpuBufferSlice method_71109(class_4596 type) {
        return new GpuBufferSlice(buffer, 64L * type.ordinal(), 64L);
    }

    /** Stand-in for FogRenderer.FogType. */
    public enum class_4596 {
        /** NONE */
        field_60101,
        /** WORLD */
        field_60102
    }
}
