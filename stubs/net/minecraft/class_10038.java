// Stand-in for Minecraft's item display entity render state (class_10038): the item render state to draw.
package net.minecraft;

public class class_10038 extends class_10017 {
    public class_10444 itemRenderState = new class_10444();

    public class_10038() {
    }
}
