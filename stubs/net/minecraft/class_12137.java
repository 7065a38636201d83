// Stand-in for Minecraft's GPU sampler (class_12137): the address and filter modes a texture is sampled with.
package net.minecraft;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

public record class_12137(AddressMode addressModeU, AddressMode addressModeV, FilterMode minFilter, FilterMode magFilter,
                          boolean useMipmaps) {
}
