// Stand-in for Minecraft's NativeImageBackedTexture (class_1043): keeps the image, a texture view and a sampler.
package net.minecraft;

import java.util.function.Supplier;

import com.mojang.blaze3d.systems.RenderSystem;
import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;
import com.mojang.blaze3d.textures.GpuTexture;
import com.mojang.blaze3d.textures.GpuTextureView;
import com.mojang.blaze3d.textures.TextureFormat;

public class class_1043 implements AutoCloseable {
    public final String name;
    public class_1011 image;
    public final GpuTexture texture;
    public final GpuTextureView textureView;
    public class_12137 sampler;
    public boolean closed;

    public class_1043(Supplier<String> nameSupplier, class_1011 image) {
        this.name = nameSupplier.get();
        this.image = image;
        // Minecraft uploads the image's pixels as soon as it creates the texture, but this stub
        // only creates the texture and its view, so the pixel data never reaches the GPU texture.
        this.texture = RenderSystem.getDevice().createTexture(name, TextureFormat.RGBA8, image.method_4307(), image.method_4323());
        this.textureView = RenderSystem.getDevice().createTextureView(texture);
        this.sampler = RenderSystem.getSamplerCache().method_75293(
                AddressMode.REPEAT, AddressMode.REPEAT, FilterMode.NEAREST, FilterMode.NEAREST, false);
    }

    /** getGlTextureView */
    public GpuTextureView method_71659() {
        return textureView;
    }

    /** getSampler */
    public class_12137 method_75484() {
        return sampler;
    }

    @Override
    public void close() {
        closed = true;
        if (image != null) {
            image.close();
        }
        textureView.close();
        texture.close();
    }
}
