// Stand-in for Minecraft's key input (class_11908, 1.21.9 KeyInput): GLFW key, scancode and modifier bits.
package net.minecraft;

public record class_11908(int comp_4795, int comp_4796, int comp_4797) {

    private static final int MOD_SHIFT = 1;
    private static final int MOD_CONTROL = 2;
    private static final int MOD_ALT = 4;

    /**
     * Checks the control bit only; Minecraft takes Cmd instead on macOS.
     */
    private boolean ctrlOnly(int key) {
        return comp_4795 == key && (comp_4797 & MOD_CONTROL) != 0
                && (comp_4797 & MOD_SHIFT) == 0 && (comp_4797 & MOD_ALT) == 0;
    }

    /** Ctrl+A (select all). */
    public boolean method_74241() {
        return ctrlOnly(65);
    }

    /** Ctrl+C (copy). */
    public boolean method_74242() {
        return ctrlOnly(67);
    }

    /** Ctrl+V (paste). */
    public boolean method_74243() {
        return ctrlOnly(86);
    }

    /** Ctrl+X (cut). */
    public boolean method_74244() {
        return ctrlOnly(88);
    }
}
