// Stand-in for blaze3d's texture format: the formats and their bytes per pixel.
package com.mojang.blaze3d.textures;

public enum TextureFormat {
    RGBA8(4),
    DEPTH32(4);

    private final int pixelSize;

    TextureFormat(int pixelSize) {
        this.pixelSize = pixelSize;
    }

    public int pixelSize() {
        return pixelSize;
    }
}
