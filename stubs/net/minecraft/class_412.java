// Stand-in for Minecraft's "connecting to server" screen (class_412, ConnectScreen).
package net.minecraft;

public class class_412 extends class_437 {

    public class_412() {
        super(class_2561.method_43470("Connecting to the server..."));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
