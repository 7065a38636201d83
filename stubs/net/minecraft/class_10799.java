// Stand-in for Minecraft's render pipelines (class_10799): the pipelines and snippets the mod names.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public final class class_10799 {
    /** The position-colour snippet. */
    public static final RenderPipeline.Snippet field_56860 = new RenderPipeline.Snippet("position_color");
    /** GUI_TEXTURED */
    public static final RenderPipeline field_56883 = method_67887(
            RenderPipeline.builder().withLocation(class_2960.method_60655("minecraft", "pipeline/gui_textured")).build());

    private class_10799() {
    }

    /** register */
    public static RenderPipeline method_67887(RenderPipeline pipeline) {
        // Not stored here, unlike Minecraft.
        return pipeline;
    }
}
