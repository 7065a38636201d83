// Stand-in for Minecraft's GUI texture setup (class_11231): the texture view and sampler a GUI element is drawn with.
package net.minecraft;

import com.mojang.blaze3d.textures.GpuTextureView;

public record class_11231(GpuTextureView texture, class_12137 sampler) {
}
