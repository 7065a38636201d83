package mc.fabric.sixkuaqol.client.feature.modelvfx;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_4588;

/**
 * Wraps another vertex consumer and forwards every call to it, scaling the alpha of each vertex
 * colour by a fixed factor so the whole model draws translucent. The colour channels are left as
 * they are.
 */
@Environment(EnvType.CLIENT)
public class AlphaVertexConsumer implements class_4588 {
    private final class_4588 delegate;
    /**
     * The factor as a 0-255 byte, rounded once here so every vertex is scaled the same way.
     */
    private final int alphaByte;

    public AlphaVertexConsumer(class_4588 delegate, float alpha) {
        this.delegate = delegate;
        // Adding 0.5 before the cast rounds to nearest: 0.5 * 255 + 0.5 = 128. The clamp keeps any
        // factor within a byte, so 2 gives 255 and -1 gives 0.
        this.alphaByte = Math.max(0, Math.min(255, (int) (alpha * 255.0F + 0.5F)));
    }

    // Each channel is scaled by alphaByte over 255, so with alpha 0.5 (128) an alpha of 255
    // becomes 255 * 128 / 255 = 128.
    protected int scale(int channel) {
        // The mask lets callers pass a shifted ARGB value directly. The result is never above the
        // input channel.
        return (channel & 0xff) * alphaByte / 255;
    }

    protected int scaleArgb(int argb) {
        // The unsigned shift keeps an alpha of 255 from sign-extending into a negative channel.
        return (scale(argb >>> 24) << 24) | (argb & 0x00ffffff);
    }

    // Every setter returns this wrapper, not the delegate, so chained calls such as
    // vertex(...).color(...) keep going through the alpha scaling.
    @Override
    public class_4588 method_22912(float x, float y, float z) {
        delegate.method_22912(x, y, z);
        return this;
    }

    @Override
    public class_4588 method_1336(int red, int green, int blue, int alpha) {
        // Packed into one ARGB int so a subclass overriding scaleArgb also changes this path.
        int argb = scaleArgb(alpha << 24 | red << 16 | green << 8 | blue);
        // Unpacked back into the delegate's red, green, blue, alpha argument order.
        delegate.method_1336(argb >> 16 & 0xff, argb >> 8 & 0xff, argb & 0xff, argb >>> 24);
        return this;
    }

    @Override
    public class_4588 method_39415(int argb) {
        delegate.method_39415(scaleArgb(argb));
        return this;
    }

    @Override
    public class_4588 method_22913(float u, float v) {
        delegate.method_22913(u, v);
        return this;
    }

    @Override
    public class_4588 method_60796(int u, int v) {
        delegate.method_60796(u, v);
        return this;
    }

    @Override
    public class_4588 method_22921(int u, int v) {
        delegate.method_22921(u, v);
        return this;
    }

    @Override
    public class_4588 method_22914(float x, float y, float z) {
        delegate.method_22914(x, y, z);
        return this;
    }
}
