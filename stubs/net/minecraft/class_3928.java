// Stand-in for Minecraft's "loading terrain" screen (class_3928, DownloadingTerrainScreen).
package net.minecraft;

public class class_3928 extends class_437 {

    public class_3928() {
        super(class_2561.method_43470(""));
    }

    @Override
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        super.method_25394(context, mouseX, mouseY, delta);
    }
}
