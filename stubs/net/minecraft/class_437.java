// Stand-in for Minecraft's screen base (class_437, Screen): title, size and client.
package net.minecraft;

public abstract class class_437 {

    /** GLFW escape key. */
    private static final int KEY_ESCAPE = 256;

    /** title */
    public class_2561 field_22785;
    /** client (set by init) */
    public class_310 field_22787;
    /** width (scaled GUI pixels, set by init) */
    public int field_22789;
    /** height (scaled GUI pixels, set by init) */
    public int field_22790;
    /** textRenderer (set by init) */
    public class_327 field_22793;

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** getTitle */
    public class_2561 method_25440() {
        return field_22785;
    }

    /** init(client, width, height): stores them, then runs the screen's own init. */
    public void method_25423(class_310 client, int width, int height) {
        this.field_22787 = client;
        // A null client gets a fresh text renderer in this stub; the game's Screen reads the
        // client's renderer and would throw on null.
        this.field_22793 = client == null ? new class_327() : client.field_1772;
        this.field_22789 = width;
        this.field_22790 = height;
        method_25426();
    }

    /** init(): the screen's own setup. */
    protected void method_25426() {
    }

    /** removed(): called when the screen is replaced or closed. */
    public void method_25432() {
    }

    /** close(): goes back to no screen. */
    public void method_25419() {
        if (field_22787 != null) {
            field_22787.method_1507(null);
        }
    }

    /** shouldPause */
    public boolean method_25421() {
        return true;
    }

    /** shouldCloseOnEsc */
    public boolean method_25422() {
        return true;
    }

    /** render */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
    }

    /** mouseClicked */
    public boolean method_25402(class_11909 click, boolean doubled) {
        return false;
    }

    /** mouseDragged */
    public boolean method_25403(class_11909 click, double offsetX, double offsetY) {
        return false;
    }

    /** mouseReleased */
    public boolean method_25406(class_11909 click) {
        return false;
    }

    /** mouseScrolled */
    public boolean method_25401(double mouseX, double mouseY, double horizontalAmount, double verticalAmount) {
        return false;
    }

    /** keyPressed: Escape closes the screen when it allows that. */
    public boolean method_25404(class_11908 input) {
        // Only Escape is handled in this stub; the game's screen also moves focus with Tab and the
        // arrow keys.
        if (input.comp_4795() == KEY_ESCAPE && method_25422()) {
            method_25419();
            return true;
        }
        return false;
    }

    /** charTyped */
    public boolean method_25400(class_11905 input) {
        return false;
    }
}
