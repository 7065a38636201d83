// Stand-in for Minecraft's typed character input (class_11905, 1.21.9 CharInput): code point and modifier bits.
package net.minecraft;

public record class_11905(int comp_4793, int comp_4794) {

    /** True unless the character is a control character or the section sign, as chat input allows. */
    public boolean method_74227() {
        return comp_4793 >= 32 && comp_4793 != 127 && comp_4793 != 0xA7 && Character.isValidCodePoint(comp_4793);
    }

    /** The typed character as a string. */
    public String method_74226() {
        return Character.toString(comp_4793);
    }
}
