// Stand-in for Minecraft's player skin GUI element renderer (class_11238): built with the immediate provider; draws nothing here.
package net.minecraft;

public class class_11238 extends class_11239 {
    public class_11238(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }
}
