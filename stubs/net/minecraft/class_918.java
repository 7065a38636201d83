// Stand-in for Minecraft's item renderer (class_918): feeds an item's quads, tinted, to the layer's vertex consumer.
package net.minecraft;

import java.util.List;

public class class_918 {

    /**
     * renderItem: each quad goes to the render layer's consumer through the consumer's quad method, tinted
     * with the tint layer the quad names (white when it names none). The glint is not drawn.
     */
    public static void method_62476(class_811 displayContext, class_4587 matrices, class_4597 vertexConsumers, int light,
                                    int overlay, int[] tints, List<class_777> quads, class_1921 layer,
                                    class_10444.class_10445 glint) {
        class_4588 consumer = vertexConsumers.method_73477(layer);
        class_4587.class_4665 entry = matrices.method_23760();
        for (class_777 quad : quads) {
            int tint = quad.tintIndex() >= 0 && quad.tintIndex() < tints.length ? tints[quad.tintIndex()] : -1;
            float alpha = class_9848.method_27762(tint) / 255.0F;
            float red = class_9848.method_27765(tint) / 255.0F;
            float green = class_9848.method_27766(tint) / 255.0F;
            float blue = class_9848.method_27767(tint) / 255.0F;
            consumer.method_22919(entry, quad, red, green, blue, alpha, light, overlay);
        }
    }
}
