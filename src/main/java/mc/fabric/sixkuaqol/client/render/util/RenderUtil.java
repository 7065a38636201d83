/*
 * Provides one static helper that wraps an axis-aligned box as a shape and writes its edges to a
 * vertex consumer with the given colour and line width. The box is offset by the negated camera
 * position.
 */
package mc.fabric.sixkuaqol.client.render.util;

import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_238;
import net.minecraft.class_243;
import net.minecraft.class_259;
import net.minecraft.class_4587;
import net.minecraft.class_4588;
import net.minecraft.class_9974;

/**
 * 渲染小工具。
 */
@Environment(EnvType.CLIENT)
public class RenderUtil {

    /**
     * 繪製世界中的線框包圍盒，座標相對於 {@code camPos}，
     * 經 {@link class_9974#method_62296} 寫入 {@code consumer}。
     */
    public static void drawWireBox(
            class_4587 matrices,
            class_4588 consumer,
            class_238 box,
            class_243 camPos,
            int argb,
            float lineWidth) {
        // Passing -camPos as the offset turns world-space box corners into camera-relative
        // vertices.
        class_9974.method_62296(
                matrices, consumer,
                class_259.method_1078(box),
                -camPos.field_1352, -camPos.field_1351, -camPos.field_1350,
                argb, lineWidth);
    }
}
