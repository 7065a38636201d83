// Stand-in for blaze3d's render pipeline: a location; the settings it is built with are not kept here.
package com.mojang.blaze3d.pipeline;

import net.minecraft.class_2960;

public class RenderPipeline {
    public final class_2960 location;

    public RenderPipeline(class_2960 location) {
        this.location = location;
    }

    public static Builder builder(Snippet... snippets) {
        return new Builder();
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }

    /** A shared piece of pipeline settings that builders start from. */
    public record Snippet(String name) {
    }

    public static class Builder {
        private class_2960 location;

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withCull(boolean cull) {
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location);
        }
    }
}
