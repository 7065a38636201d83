// Stand-in for blaze3d's GPU buffer: a plain byte buffer in memory (little-endian, as the GPU lays it out).
package com.mojang.blaze3d.buffers;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.util.function.Supplier;

public class GpuBuffer implements AutoCloseable {
    public final ByteBuffer data;

    public GpuBuffer(Supplier<String> label, int usage, long size) {
        this.data = ByteBuffer.allocate(Math.toIntExact(size)).order(ByteOrder.LITTLE_ENDIAN);
    }

    @Override
    public void close() {
    }

    /** A mapped view of the buffer's bytes. */
    public static class MappedView implements AutoCloseable {
        private final ByteBuffer data;

        public MappedView(ByteBuffer data) {
            this.data = data;
        }

        public ByteBuffer data() {
            return data;
        }

        @Override
        public void close() {
        }
    }
}
