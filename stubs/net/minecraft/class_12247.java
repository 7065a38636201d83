// Stand-in for Minecraft's render setup (class_12247): the pipeline and layering a render layer is built from.
package net.minecraft;

import com.mojang.blaze3d.pipeline.RenderPipeline;

public class class_12247 {
    public final RenderPipeline pipeline;
    public final class_12246 layering;

    public class_12247(RenderPipeline pipeline, class_12246 layering) {
        this.pipeline = pipeline;
        this.layering = layering;
    }

    /** builder(pipeline) */
    public static class_12248 method_75927(RenderPipeline pipeline) {
        return new class_12248(pipeline);
    }

    /** Stand-in for RenderSetup.Builder. */
    public static class class_12248 {
        public final RenderPipeline pipeline;
        public class_12246 layering;

        public class_12248(RenderPipeline pipeline) {
            this.pipeline = pipeline;
        }

        /** layeringTransform */
        public class_12248 method_75931(class_12246 layering) {
            this.layering = layering;
            return this;
        }

        /** build */
        public class_12247 method_75938() {
            return new class_12247(pipeline, layering);
        }
    }
}
