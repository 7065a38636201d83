// Stand-in for Minecraft's display entity renderer (class_8138) and its item display renderer (class_8140).
package net.minecraft;

public abstract class class_8138 {

    /** Stand-in for DisplayEntityRenderer.ItemDisplayEntityRenderer. */
    public static class class_8140 extends class_8138 {
        /** Overlay "no overlay" packed uv (OverlayTexture.DEFAULT_UV). */
        public static final int DEFAULT_OVERLAY = 655360;

        public class_8140() {
        }

        /** updateRenderState: the game fills the state from the entity; nothing to copy here. */
        public void method_62408(class_8113.class_8122 entity, class_10038 state, float tickProgress) {
        }

        /** render: the item render state is submitted to the queue. */
        public void method_49055(class_10038 state, class_4587 matrices, class_11659 queue, int light, float tickProgress) {
            state.itemRenderState.method_65604(matrices, queue, light, DEFAULT_OVERLAY, 0);
        }
    }
}
