// Stand-in for blaze3d's render pipeline: a location and the settings it was built with.
package com.mojang.blaze3d.pipeline;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2960;

public class RenderPipeline {
    public final class_2960 location;
    public final boolean cull;
    public final List<Snippet> snippets;

    public RenderPipeline(class_2960 location, boolean cull, List<Snippet> snippets) {
        this.location = location;
        this.cull = cull;
        this.snippets = snippets;
    }

    public static Builder builder(Snippet... snippets) {
        Builder builder = new Builder();
        for (Snippet snippet : snippets) {
            builder.snippets.add(snippet);
            if (snippet.cull() != null) {
                builder.cull = snippet.cull();
            }
        }
        return builder;
    }

    @Override
    public String toString() {
        return "RenderPipeline[" + location + "]";
    }

    /** A shared piece of pipeline settings that builders start from. */
    public record Snippet(String name, Boolean cull) {
    }

    public static class Builder {
        public final List<Snippet> snippets = new ArrayList<>();
        public class_2960 location;
        public boolean cull = true;

        public Builder withLocation(class_2960 location) {
            this.location = location;
            return this;
        }

        public Builder withCull(boolean cull) {
            this.cull = cull;
            return this;
        }

        public RenderPipeline build() {
            return new RenderPipeline(location, cull, List.copyOf(snippets));
        }
    }
}
