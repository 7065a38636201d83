// Stand-in for Minecraft's vertex rendering helpers (class_9974): an outline becomes line vertices (two per box edge).
package net.minecraft;

public final class class_9974 {
    private class_9974() {
    }

    /** drawOutline: every edge of every box of the shape, offset, as a line (two vertices with colour and normal). */
    public static void method_62296(class_4587 matrices, class_4588 consumer, class_265 shape, double offsetX, double offsetY,
                                    double offsetZ, int color, float lineWidth) {
        class_4587.class_4665 entry = matrices.method_23760();
        // Each box's twelve edges are emitted on their own here, so an edge that two boxes share
        // gives two lines, unlike Minecraft, which walks the shape's edges once through VoxelShape
        // edge iteration.
        for (class_238 box : shape.method_1090()) {
            double[] xs = {box.field_1323, box.field_1320};
            double[] ys = {box.field_1322, box.field_1325};
            double[] zs = {box.field_1321, box.field_1324};
            for (int a = 0; a < 2; a++) {
                for (int b = 0; b < 2; b++) {
                    line(consumer, entry, xs[0], ys[a], zs[b], xs[1], ys[a], zs[b], offsetX, offsetY, offsetZ, color);
                    line(consumer, entry, xs[a], ys[0], zs[b], xs[a], ys[1], zs[b], offsetX, offsetY, offsetZ, color);
                    line(consumer, entry, xs[a], ys[b], zs[0], xs[a], ys[b], zs[1], offsetX, offsetY, offsetZ, color);
                }
            }
        }
    }

    private static void line(class_4588 consumer, class_4587.class_4665 entry, double x1, double y1, double z1,
                             double x2, double y2, double z2, double offsetX, double offsetY, double offsetZ, int color) {
        float dx = (float) (x2 - x1);
        float dy = (float) (y2 - y1);
        float dz = (float) (z2 - z1);
        float length = (float) Math.sqrt(dx * dx + dy * dy + dz * dz);
        if (length > 0) {
            dx /= length;
            dy /= length;
            dz /= length;
        }
        consumer.method_56824(entry, (float) (x1 + offsetX), (float) (y1 + offsetY), (float) (z1 + offsetZ))
                .method_39415(color).method_60831(entry, dx, dy, dz);
        consumer.method_56824(entry, (float) (x2 + offsetX), (float) (y2 + offsetY), (float) (z2 + offsetZ))
                .method_39415(color).method_60831(entry, dx, dy, dz);
    }
}
