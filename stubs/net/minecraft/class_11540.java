// Stand-in for Minecraft's keyed item render state (class_11540): an item render state used by the GUI.
package net.minecraft;

public class class_11540 extends class_10444 {
    public class_11540() {
    }
}
