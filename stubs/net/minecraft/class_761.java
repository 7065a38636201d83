// Stand-in for Minecraft's world renderer (class_761): only reload is called, and does nothing here.
package net.minecraft;

public class class_761 {
    /** reload */
    public void method_3279() {
    }
}
