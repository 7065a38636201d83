// Stand-in for Minecraft's entity GUI element renderer (class_11235): built with the immediate provider and the entity render dispatcher.
package net.minecraft;

public class class_11235 extends class_11239 {
    public class_11235(class_4597.class_4598 vertexConsumers, class_898 entityRenderDispatcher) {
        super(vertexConsumers);
    }
}
