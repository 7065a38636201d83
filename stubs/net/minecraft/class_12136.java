// Stand-in for Minecraft's sampler cache (class_12136): one sampler per combination of settings.
package net.minecraft;

import java.util.HashMap;
import java.util.Map;

import com.mojang.blaze3d.textures.AddressMode;
import com.mojang.blaze3d.textures.FilterMode;

public class class_12136 {
    private final Map<class_12137, class_12137> samplers = new HashMap<>();

    /** get(addressModeU, addressModeV, minFilter, magFilter, useMipmaps) */
    public class_12137 method_75293(AddressMode addressModeU, AddressMode addressModeV, FilterMode minFilter,
                                    FilterMode magFilter, boolean useMipmaps) {
        class_12137 key = new class_12137(addressModeU, addressModeV, minFilter, magFilter, useMipmaps);
        return samplers.computeIfAbsent(key, k -> k);
    }
}
