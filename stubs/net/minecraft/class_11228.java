// Stand-in for Minecraft's GUI renderer (class_11228): turns the GUI state's items into textured quads on an item atlas.
package net.minecraft;

import java.util.List;

import com.mojang.blaze3d.buffers.GpuBufferSlice;
import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

import org.joml.Matrix3x2f;

public class class_11228 implements AutoCloseable {
    /** Item atlas side in pixels, and pixels per item slot. */
    public static final int ATLAS_SIZE = 512;
    public static final int SLOT_SIZE = 16;

    public final class_11246 state;
    public final class_4597.class_4598 vertexConsumers;
    public final class_11661 commandQueue;
    public final class_11684 dispatcher;
    public final List<class_11239> specialRenderers;
    public final GpuTexture itemAtlas;
    public final GpuTextureView itemAtlasView;

    public class_11228(class_11246 state, class_4597.class_4598 vertexConsumers, class_11661 commandQueue,
                       class_11684 dispatcher, List<class_11239> specialRenderers) {
        this.state = state;
        this.vertexConsumers = vertexConsumers;
        this.commandQueue = commandQueue;
        this.dispatcher = dispatcher;
        this.specialRenderers = specialRenderers;
        this.itemAtlas = RenderSystem.getDevice().createTexture("UI items atlas", TextureFormat.RGBA8, ATLAS_SIZE, ATLAS_SIZE);
        this.itemAtlasView = RenderSystem.getDevice().createTextureView(itemAtlas);
    }

    /** render: every item of the state is prepared as a textured quad in its own atlas slot (row by row). */
    public void method_70890(GpuBufferSlice fogBuffer) {
        int perRow = ATLAS_SIZE / SLOT_SIZE;
        for (int i = 0; i < state.items.size(); i++) {
            float u = (float) (i % perRow * SLOT_SIZE) / ATLAS_SIZE;
            float v = 1.0F - (float) (i / perRow * SLOT_SIZE) / ATLAS_SIZE;
            method_70887(state.items.get(i), u, v, SLOT_SIZE, ATLAS_SIZE);
        }
    }

    /** incrementFrame */
    public void method_70879() {
    }

    /** prepareItem: the item's atlas slot as a 16x16 textured quad at its position, colour white. */
    public void method_70887(class_11245 item, float u1, float v1, int pixelsPerSlot, int atlasSize) {
        float u2 = u1 + (float) pixelsPerSlot / atlasSize;
        float v2 = v1 + (float) (-pixelsPerSlot) / atlasSize;
        class_12137 sampler = RenderSystem.getSamplerCache().method_75293(
                AddressMode.CLAMP_TO_EDGE, AddressMode.CLAMP_TO_EDGE, FilterMode.NEAREST, FilterMode.NEAREST, false);
        state.preparedItems.add(new class_11241(class_10799.field_56883, new class_11231(itemAtlasView, sampler),
                new Matrix3x2f(item.pose), item.x, item.y, item.x + SLOT_SIZE, item.y + SLOT_SIZE, u1, u2, v1, v2, -1,
                item.scissorArea, null));
    }

    @Override
    public void close() {
        for (class_11239 renderer : specialRenderers) {
            renderer.close();
        }
        itemAtlasView.close();
        itemAtlas.close();
    }
}
