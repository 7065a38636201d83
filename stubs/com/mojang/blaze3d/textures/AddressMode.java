// Stand-in for blaze3d's texture address (wrap) mode.
package com.mojang.blaze3d.textures;

public enum AddressMode {
    REPEAT,
    CLAMP_TO_EDGE
}
