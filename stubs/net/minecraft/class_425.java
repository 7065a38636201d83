// Stand-in for Minecraft's resource-loading splash overlay (class_425): holds whether it is a reload.
package net.minecraft;

public class class_425 extends class_4071 {

    /** True when this overlay is shown for a resource reload (not the first load). */
    public boolean field_18219;

    public class_425(boolean reloading) {
        this.field_18219 = reloading;
    }

    /**
     * Draws nothing in this stub, unlike the game's overlay, which draws the logo and progress
     * bar.
     */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }
}
