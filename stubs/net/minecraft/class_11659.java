// Stand-in for Minecraft's ordered render command queue (class_11659): a render command queue with batching queues per order index.
package net.minecraft;

public interface class_11659 extends class_11785 {

    /** submitCustom (layered): a custom command that draws into the vertex consumer provider itself. */
    void method_74315(class_11947 layeredCustom);

    /** getBatchingQueue */
    class_11785 method_73529(int order);

    /** Stand-in for OrderedRenderCommandQueue.Custom: draws into one layer's vertex consumer. */
    @FunctionalInterface
    interface class_11660 {
        void render(class_4587.class_4665 entry, class_4588 vertexConsumer);
    }

    /** Stand-in for OrderedRenderCommandQueue.LayeredCustom: draws into any layers of the provider. */
    @FunctionalInterface
    interface class_11947 {
        void render(class_4597 vertexConsumers);
    }
}
