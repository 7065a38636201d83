// Stand-in for Minecraft's oversized item GUI element renderer (class_11527): submits the wrapped item state to its command queue.
package net.minecraft;

public class class_11527 extends class_11239 {
    /** Full-bright packed light, as GUI items use. */
    public static final int FULL_BRIGHT = 15728880;
    /** The queue the item states are submitted to. */
    public class_11661 queue = new class_11661();

    public class_11527(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }

    /** render */
    public void method_72111(class_11528 state, class_4587 matrices) {
        state.comp_4401().state.method_65604(matrices, queue, FULL_BRIGHT, class_8138.class_8140.DEFAULT_OVERLAY, 0);
    }
}
