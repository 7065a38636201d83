// Stand-in for Minecraft's buffer builder storage (class_4599): hands out the shared immediate vertex consumer provider.
package net.minecraft;

public class class_4599 {
    public class_4597.class_4598 entityVertexConsumers;

    /** getEntityVertexConsumers */
    public class_4597.class_4598 method_23000() {
        // Created on first use in this stub; the game builds it with the storage.
        if (entityVertexConsumers == null) {
            entityVertexConsumers = new class_4597.class_4598();
        }
        return entityVertexConsumers;
    }
}
