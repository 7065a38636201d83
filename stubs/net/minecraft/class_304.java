// Stand-in for Minecraft's key binding (class_304): a name and a count of pending presses.
package net.minecraft;

public class class_304 {
    public String name;
    /** Presses not yet consumed by method_1436 (tests/the start add to it). */
    public int timesPressed;

    public class_304(String name) {
        this.name = name;
    }

    /** wasPressed: consumes one pending press. */
    public boolean method_1436() {
        if (timesPressed == 0) {
            return false;
        }
        timesPressed--;
        return true;
    }
}
