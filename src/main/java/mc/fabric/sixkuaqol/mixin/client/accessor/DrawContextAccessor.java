/*
 * Lets callers invoke the private method method_70847 of class_332 through a Mixin invoker. It
 * draws a quad from a pipeline, a texture view and a class_12137, using explicit corner
 * coordinates, UV bounds and an int color.
 */
package mc.fabric.sixkuaqol.mixin.client.accessor;

import com.mojang.blaze3d.pipeline.RenderPipeline;
import com.mojang.blaze3d.textures.GpuTextureView;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_12137;
import net.minecraft.class_332;

import org.spongepowered.asm.mixin.Mixin;
import org.spongepowered.asm.mixin.gen.Invoker;

@Environment(EnvType.CLIENT)
@Mixin(class_332.class)
public interface DrawContextAccessor {
    /**
     * Arguments pass straight through in this order: corners x1,y1 then x2,y2, then u0,u1 and
     * v0,v1. The U and V bounds are grouped by axis, not by corner.
     */
    @Invoker("method_70847")
    void invokeDrawTexturedQuad(
        RenderPipeline pipeline,
        GpuTextureView textureView,
        class_12137 sprite,
        int x1,
        int y1,
        int x2,
        int y2,
        float u0,
        float u1,
        float v0,
        float v1,
        int color
    );
}
