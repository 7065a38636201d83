// Stand-in for Minecraft's book model GUI element renderer (class_11234): built with the immediate provider; draws nothing here.
package net.minecraft;

public class class_11234 extends class_11239 {
    public class_11234(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }
}
