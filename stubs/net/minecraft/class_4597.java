// Stand-in for Minecraft's vertex consumer provider (class_4597): one consumer per render layer; the immediate one records vertices per layer.
package net.minecraft;

import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

@FunctionalInterface
public interface class_4597 {

    /** getBuffer: the consumer for a render layer. */
    class_4588 method_73477(class_1921 layer);

    /**
     * Stand-in for VertexConsumerProvider.Immediate: hands out one recording consumer per render layer
     * (kept in {@link #buffers}).
     */
    class class_4598 implements class_4597 {
        public final Map<class_1921, class_4588.Recording> buffers = new LinkedHashMap<>();

        public class_4598() {
        }

        @Override
        public class_4588 method_73477(class_1921 layer) {
            // Recordings are never drawn or cleared in this stub, unlike the game's provider.
            return buffers.computeIfAbsent(layer, l -> new class_4588.Recording());
        }

        /** The vertices recorded for a layer so far (empty if none). */
        public List<class_4588.Vertex> vertices(class_1921 layer) {
            class_4588.Recording recording = buffers.get(layer);
            return recording == null ? List.of() : recording.vertices;
        }
    }
}
