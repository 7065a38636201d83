// Stand-in for Minecraft's framebuffer (class_276): size and in-memory colour/depth textures.
package net.minecraft;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_276 {
    public final String name;
    public final boolean useDepth;
    /** textureWidth */
    public int field_1482;
    /** textureHeight */
    public int field_1481;
    public GpuTexture colorAttachment;
    public GpuTexture depthAttachment;

    public class_276(String name, boolean useDepth) {
        this.name = name;
        this.useDepth = useDepth;
    }

    /** resize: new attachments of the given size. */
    public void method_1234(int width, int height) {
        field_1482 = width;
        field_1481 = height;
        // Minecraft's resize closes the old attachments before creating new ones; this stub only
        // replaces the references.
        colorAttachment = RenderSystem.getDevice().createTexture(name + " / Color", TextureFormat.RGBA8, width, height);
        depthAttachment = useDepth
                ? RenderSystem.getDevice().createTexture(name + " / Depth", TextureFormat.DEPTH32, width, height)
                : null;
    }

    /** getColorAttachment */
    public GpuTexture method_30277() {
        return colorAttachment;
    }

    /** getDepthAttachment */
    public GpuTexture method_30278() {
        return depthAttachment;
    }
}
