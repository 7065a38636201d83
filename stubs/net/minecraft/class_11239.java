// Stand-in for Minecraft's special GUI element renderer (class_11239): the base of the GUI's special renderers.
package net.minecraft;

public abstract class class_11239 {

    protected class_11239(class_4597.class_4598 vertexConsumers) {
    }

    public void close() {
    }
}
