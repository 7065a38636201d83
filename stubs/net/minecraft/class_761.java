// Stand-in for Minecraft's world renderer (class_761): counts reload requests.
package net.minecraft;

public class class_761 {
    public int reloads;

    /** reload */
    public void method_3279() {
        reloads++;
    }
}
