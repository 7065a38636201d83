// Stand-in for Minecraft's profiles (player heads) GUI element renderer (class_11237): built with the immediate provider and the atlas manager.
package net.minecraft;

public class class_11237 extends class_11239 {
    public class_11237(class_4597.class_4598 vertexConsumers, class_11701 atlasManager) {
        super(vertexConsumers);
    }
}
