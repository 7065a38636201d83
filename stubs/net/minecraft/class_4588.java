// Stand-in for Minecraft's vertex consumer (class_4588): the element setters, the game's default helpers, and a recording consumer for tests.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public interface class_4588 {

    /** vertex(x, y, z): starts a vertex. */
    class_4588 method_22912(float x, float y, float z);

    /** color(red, green, blue, alpha), each 0..255. */
    class_4588 method_1336(int red, int green, int blue, int alpha);

    /** texture(u, v) */
    class_4588 method_22913(float u, float v);

    /** overlay(u, v) */
    class_4588 method_60796(int u, int v);

    /** light(u, v) */
    class_4588 method_22921(int u, int v);

    /** normal(x, y, z) */
    class_4588 method_22914(float x, float y, float z);

    /** color(argb) */
    default class_4588 method_39415(int argb) {
        return method_1336(class_9848.method_27765(argb), class_9848.method_27766(argb), class_9848.method_27767(argb), class_9848.method_27762(argb));
    }

    /** overlay(packed uv) */
    default class_4588 method_22922(int uv) {
        return method_60796(uv & 0xFFFF, uv >> 16 & 0xFFFF);
    }

    /** light(packed uv) */
    default class_4588 method_60803(int uv) {
        return method_22921(uv & 0xFFFF, uv >> 16 & 0xFFFF);
    }

    /** vertex(x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ): a whole vertex at once. */
    default void method_23919(float x, float y, float z, int color, float u, float v, int overlay, int light,
                              float normalX, float normalY, float normalZ) {
        method_22912(x, y, z);
        method_39415(color);
        method_22913(u, v);
        method_22922(overlay);
        method_60803(light);
        method_22914(normalX, normalY, normalZ);
    }

    /** vertex(entry, x, y, z): the position transformed by the entry's position matrix. */
    default class_4588 method_56824(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f pos = entry.method_23761().transformPosition(x, y, z, new Vector3f());
        return method_22912(pos.x(), pos.y(), pos.z());
    }

    /** normal(entry, x, y, z): the normal transformed by the entry's normal matrix. */
    default class_4588 method_60831(class_4587.class_4665 entry, float x, float y, float z) {
        Vector3f normal = entry.method_23762().transform(x, y, z, new Vector3f());
        return method_22914(normal.x(), normal.y(), normal.z());
    }

    /** quad(entry, quad, red, green, blue, alpha, light, overlay): the quad's four vertices, tinted, through method_23919. */
    default void method_22919(class_4587.class_4665 entry, class_777 quad, float red, float green, float blue, float alpha,
                              int light, int overlay) {
        float[] p = quad.positions();
        float[] uv = quad.uvs();
        // This stub takes the normal from the cross product of two edges; the game takes it from
        // the quad's face direction.
        Vector3f normal = new Vector3f(p[3] - p[0], p[4] - p[1], p[5] - p[2])
                .cross(p[9] - p[0], p[10] - p[1], p[11] - p[2]);
        if (normal.lengthSquared() > 0) {
            normal.normalize();
        }
        entry.method_23762().transform(normal);
        int color = class_9848.method_27764(
                Math.round(alpha * 255.0F), Math.round(red * 255.0F), Math.round(green * 255.0F), Math.round(blue * 255.0F));
        Matrix4f matrix = entry.method_23761();
        for (int i = 0; i < 4; i++) {
            Vector3f pos = matrix.transformPosition(p[i * 3], p[i * 3 + 1], p[i * 3 + 2], new Vector3f());
            method_23919(pos.x(), pos.y(), pos.z(), color, uv[i * 2], uv[i * 2 + 1], overlay, light,
                    normal.x(), normal.y(), normal.z());
        }
    }

    /** One recorded vertex; elements not given stay 0 (colour 0 means none was set). */
    final class Vertex {
        public float x;
        public float y;
        public float z;
        public int color;
        public float u;
        public float v;
        public int overlay;
        public int light;
        public float normalX;
        public float normalY;
        public float normalZ;

        public int alpha() {
            return class_9848.method_27762(color);
        }

        @Override
        public String toString() {
            return String.format("Vertex[%.3f %.3f %.3f color=%08X uv=%.3f,%.3f overlay=%08X light=%08X normal=%.2f %.2f %.2f]",
                    x, y, z, color, u, v, overlay, light, normalX, normalY, normalZ);
        }
    }

    /**
     * A consumer that records every vertex it receives in {@link #vertices}; each vertex call starts a
     * new entry and the following element calls fill it in.
     */
    class Recording implements class_4588 {
        public final List<Vertex> vertices = new ArrayList<>();

        private Vertex last() {
            if (vertices.isEmpty()) {
                throw new IllegalStateException("Not building a vertex");
            }
            return vertices.get(vertices.size() - 1);
        }

        @Override
        public class_4588 method_22912(float x, float y, float z) {
            Vertex vertex = new Vertex();
            vertex.x = x;
            vertex.y = y;
            vertex.z = z;
            vertices.add(vertex);
            return this;
        }

        @Override
        public class_4588 method_1336(int red, int green, int blue, int alpha) {
            last().color = class_9848.method_27764(alpha, red, green, blue);
            return this;
        }

        @Override
        public class_4588 method_22913(float u, float v) {
            Vertex vertex = last();
            vertex.u = u;
            vertex.v = v;
            return this;
        }

        @Override
        public class_4588 method_60796(int u, int v) {
            last().overlay = (v & 0xFFFF) << 16 | (u & 0xFFFF);
            return this;
        }

        @Override
        public class_4588 method_22921(int u, int v) {
            last().light = (v & 0xFFFF) << 16 | (u & 0xFFFF);
            return this;
        }

        @Override
        public class_4588 method_22914(float x, float y, float z) {
            Vertex vertex = last();
            vertex.normalX = x;
            vertex.normalY = y;
            vertex.normalZ = z;
            return this;
        }
    }
}
