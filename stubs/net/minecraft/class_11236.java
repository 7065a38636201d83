// Stand-in for Minecraft's sign GUI element renderer (class_11236): built with the immediate provider; draws nothing here.
package net.minecraft;

public class class_11236 extends class_11239 {
    public class_11236(class_4597.class_4598 vertexConsumers) {
        super(vertexConsumers);
    }
}
