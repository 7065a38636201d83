// Stand-in for blaze3d's GPU buffer slice: a buffer with an offset and length.
package com.mojang.blaze3d.buffers;

public record GpuBufferSlice(GpuBuffer buffer, long offset, long length) {
}
