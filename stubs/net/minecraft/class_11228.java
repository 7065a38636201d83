// Stand-in for Minecraft's GUI renderer (class_11228): built with the GUI state and its special renderers; draws nothing here.
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.buffers.GpuBufferSlice;

import org.joml.Matrix3x2f;

public class class_11228 implements AutoCloseable {

    public class_11228(class_11246 state, class_4597.class_4598 vertexConsumers, class_11661 commandQueue,
                       class_11684 dispatcher, List<class_11239> specialRenderers) {
    }

    /** render */
    public void method_70890(GpuBufferSlice fogBuffer) {
    }

    /** incrementFrame */
    public void method_70879() {
    }

    /** prepareItem: the item's atlas slot as a 16x16 textured quad at its position, colour white. */
    public void method_70887(class_11245 item, float u1, float v1, int pixelsPerSlot, int atlasSize) {
        // Built and discarded here; nothing is drawn.
        new class_11241(class_10799.field_56883, null, new Matrix3x2f(item.pose), item.x, item.y, item.x + 16, item.y + 16,
                u1, u1 + (float) pixelsPerSlot / atlasSize, v1, v1 - (float) pixelsPerSlot / atlasSize, -1, item.scissorArea, null);
    }

    @Override
    public void close() {
    }
}
